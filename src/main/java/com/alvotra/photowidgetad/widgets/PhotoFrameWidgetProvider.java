/*
 * Runs a home-screen photo frame widget. It takes the widget lifecycle callbacks and its own
 * broadcasts (next or previous photo, slideshow toggle, control-panel toggle, ad request or open,
 * album change, redraw) and turns each into a write to the per-widget photo store, a posted
 * RemoteViews update, or both. All state is static and shared by every widget: a lazily built
 * PhotoCommandManager whose store holds each widget's index, count, interval, next play time and
 * flags, plus a main-thread handler and a lazily started work thread. updateViews maps an action
 * name onto view changes for one widget and reads the static manager directly, so initEnvironment
 * has to run before it. Slideshow timing goes through scheduleAlarms, which builds one
 * NEXTPHOTO_ACTION PendingIntent per widget and passes it to PhotoFrameWidgetService.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.OptionDialog;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import java.io.File;
import java.util.HashMap;

public class PhotoFrameWidgetProvider extends AppWidgetProvider
{
    /**
     * Bound to the main looper, so update tasks posted from the receiver or from the work thread
     * always run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only by getWorkHandler. Nothing in this class quits the thread, so it lasts for the
     * process once started.
     */
    private static Handler subHandler;
    private static HandlerThread subThread;
    /**
     * A non-null value means the receiver is registered. Both register and unregister test it so
     * the receiver is never registered twice or unregistered when absent.
     */
    private static BroadcastReceiver screenReceiver;
    /**
     * Scratch values shared by all widgets. updateViews reloads both from the store before each
     * use, so they carry no per-widget meaning between calls.
     */
    private static int currentPhotoIndex = 0;
    private static int photoCount = 0;
    private static int placeholderCount = 0;
    private static boolean placeholderFlag = false;
    /**
     * Indexed by the background value stored for a widget. Callers only apply it when frame > 0,
     * so index 0 is never set as a background here.
     */
    static final int[] frameDrawables = {
            R.drawable.no_frame_1,
            R.drawable.frame_polaroid,
            R.drawable.cute_love,
            R.drawable.mm_heart,
            R.drawable.mm_wood,
            R.drawable.white_wood,
            R.drawable.glass_black,
            R.drawable.glass_blue,
            R.drawable.glass_skyblue,
            R.drawable.glass_pink,
            R.drawable.thick_gold,
            R.drawable.frame_wood_black,
            R.drawable.frame_wood_blue,
            R.drawable.frame_wood_red,
            R.drawable.frame_wood_gray,
            R.drawable.frame_wood_green,
            R.drawable.frame_gold,
            R.drawable.frame_iron,
            R.drawable.frame_american,
            R.drawable.class_green,
            R.drawable.classic_blue,
            R.drawable.white_classical,
            R.drawable.black_classical,
            R.drawable.mm_wood_1,
            R.drawable.new_pattern,
            R.drawable.black_1
    };
    /**
     * Seven entries, kept as a parallel list to noFrameLayouts below, so one transition index
     * picks the matching layout from either array.
     */
    static final int[] photoLayouts = {
            R.layout.photoframe_widget_none,
            R.layout.photoframe_widget,
            R.layout.photoframe_widget_slide,
            R.layout.photoframe_widget_scale,
            R.layout.photoframe_widget_rotate,
            R.layout.photoframe_widget_rotate_x,
            R.layout.photoframe_widget_down
    };
    static final int[] noFrameLayouts = {
            R.layout.noframe_none,
            R.layout.noframe_fade,
            R.layout.noframe_slide,
            R.layout.noframe_scale,
            R.layout.noframe_rotate,
            R.layout.noframe_rotate_x,
            R.layout.noframe_down
    };
    /**
     * Static copies of per-widget store flags. Each is overwritten from the store just before it
     * is read. slideshowPlaying is also written by onReceive and the scheduling methods.
     */
    private static boolean showButtons;
    static boolean slideshowPlaying;
    private static boolean adClicked;
    static Typeface typeface;
    /**
     * Keyed by widget id. The connection object stored at bind time is the one onDisabled passes
     * to unbindService, which needs the same instance that was bound.
     */
    private static HashMap<Integer, EmptyServiceConnection> serviceConnections = new HashMap<Integer, EmptyServiceConnection>();
    /**
     * Stays null until initEnvironment. Its being non-null is the one-time setup guard, and
     * updateViews reads it directly for the ad and empty-album checks.
     */
    static PhotoCommandManager environment;
    private static FirebaseAnalytics analytics;

    /**
     * Builds the manager once per process; every later call returns the cached instance with no
     * side effects. The first call binds PhotoFrameWidgetService for the first widget id only,
     * reschedules every widget's alarm and posts a full SET_ENVIRONMENT redraw. The field is
     * assigned before those steps, so nested calls made during the redraw or scheduling get the
     * instance back instead of repeating the setup.
     */
    public static PhotoCommandManager initEnvironment(Context context)
    {
        if (environment == null) {
            environment = PhotoCommandManager.getInstance(context.getApplicationContext());
            ComponentName widget = new ComponentName(context.getApplicationContext(), PhotoFrameWidgetProvider.class);
            int[] appWidgetIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(widget);
            try {
                if (appWidgetIds.length > 0) {
                    Intent intent = new Intent(context.getApplicationContext(), PhotoFrameWidgetService.class);
                    // The widget id becomes the data URI, e.g. id 42 gives content:42. Intents
                    // with different data are not equal, so each widget id yields a separate
                    // service binding.
                    intent.setData(Uri.fromParts("content", String.valueOf(appWidgetIds[0]), null));
                    EmptyServiceConnection connection;
                    // Both branches do the same thing: reuse the connection already recorded for
                    // this id or create one and record it. The map entry has to exist before
                    // binding, or onDisabled could not find it to unbind.
                    if ((serviceConnections != null) && (!serviceConnections.isEmpty())) {
                        connection = serviceConnections.get(appWidgetIds[0]);
                        if (connection == null) {
                            connection = new EmptyServiceConnection();
                            serviceConnections.put(appWidgetIds[0], connection);
                        }
                    } else {
                        connection = new EmptyServiceConnection();
                        serviceConnections.put(appWidgetIds[0], connection);
                    }
                    context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An analytics failure is ignored so the alarms and redraw below still run.
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
            }
            // smart=false and ensureNextPlayTime=true, so only play times already in the past are
            // moved to now plus the interval; future ones are kept.
            scheduleAlarmsWithEnvironment(context.getApplicationContext(), appWidgetIds, false, true, environment);
            broadcastActionWithEnvironment(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", environment);
        }
        return environment;
    }

    public static PhotoCommandManager getEnvironment()
    {
        return environment;
    }

    /**
     * For each new or updated widget, an empty album title is taken to mean the store has no row
     * yet, so the row is created. The ad timer is then armed for 600000 ms (10 minutes). A store
     * failure for one id is swallowed so the loop goes on to the rest. A NullPointerException
     * anywhere aborts the remaining work silently.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            environment = initEnvironment(context);
            for (int i = 0; i < appWidgetIds.length; i++) {
                try {
                    String title = environment.getPhotoStore().getAlbumTitle(appWidgetIds[i]);
                    if (title.equals("")) {
                        environment.getPhotoStore().ensureWidgetRows(new int[]{appWidgetIds[i]});
                    }
                } catch (Exception e) {

                }

                PhotoFrameWidgetService.registerAdService(context, appWidgetIds[i], 600000);
            }
            broadcastAction(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT");
        } catch (NullPointerException e) {
        }
    }

    /**
     * Clears the ad-click flag (0), so the next SET_ENVIRONMENT redraw shows the ad icon again. It
     * then re-arms the 10-minute ad timer and redraws only this widget.
     */
    static void requestAd(Context context, int widgetId)
    {
        PhotoCommandManager environment = initEnvironment(context);
        environment.getPhotoStore().setAdClick(widgetId, 0);
        PhotoFrameWidgetService.registerAdService(context, widgetId, 600000);
        broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
    }

    /**
     * The reverse of requestAd: it marks the ad as clicked (1), so the redraw hides the ad icon,
     * then starts the interstitial activity. NEW_TASK is required because the context here is not
     * an activity; CLEAR_TASK replaces any task already open for it. The 10-minute timer is
     * re-armed last.
     */
    private static void openAd(Context context, int widgetId)
    {
        PhotoCommandManager environment = initEnvironment(context);
        environment.getPhotoStore().setAdClick(widgetId, 1);
        broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
        ComponentName interstitial = new ComponentName("com.alvotra.photowidgetad", "com.alvotra.photowidgetad.dialog.InterstitialDialog");
        Intent adIntent = new Intent();
        adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        adIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adIntent.setComponent(interstitial);
        context.startActivity(adIntent);
        PhotoFrameWidgetService.registerAdService(context, widgetId, 600000);
    }

    /**
     * Unbinds the connection recorded for each id the manager still reports. Ids with no recorded
     * connection are skipped, and any exception from unbinding is printed rather than thrown.
     * ProviderShutdownTask is posted to the main thread only when no ids are left.
     */
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        Log.d("Jordan", "onDisabled");
        ComponentName widget = new ComponentName(context.getApplicationContext(), PhotoFrameWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(widget);
        try {
            if (appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    Intent intent = new Intent(context.getApplicationContext(), PhotoFrameWidgetService.class);
                    intent.setData(Uri.fromParts("content", String.valueOf(appWidgetIds[i]), null));
                    EmptyServiceConnection connection;
                    if ((serviceConnections != null) && (!serviceConnections.isEmpty())) {
                        connection = serviceConnections.get(appWidgetIds[i]);
                        if (connection != null) {
                            context.getApplicationContext().unbindService(connection);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appWidgetIds.length < 1) {
            mainHandler.post(new ProviderShutdownTask(this));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
        // Runs before the store row is removed, so the widget's NEXTPHOTO PendingIntent is still
        // built with its id and handed to registerPendingIntent.
        sendNextPhotoIfEnabled(context, new int[]{appWidgetIds[0]}, false);
        PhotoCommandManager environment = initEnvironment(context);
        // Only the first deleted id is passed to the store. Its row goes first, so the alarms
        // below find it no longer playing and cancel its slideshow alarm.
        environment.getPhotoStore().deleteWidgets(new int[]{appWidgetIds[0]});
        scheduleAlarms(context, appWidgetIds, false, false);
    }

    /**
     * super.onReceive runs first, so the standard lifecycle callbacks above have already run
     * before these branches. Deletion and disable broadcasts skip the initialisation here, so the
     * first-call side effects (service bind, full reschedule, redraw) are not started from this
     * point during tear-down.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (!action.equals("android.appwidget.action.APPWIDGET_DELETED")
                && !action.equals("android.appwidget.action.APPWIDGET_DISABLED")
                ) {
            environment = initEnvironment(context);
        }
        // A timer or button tick: redraws with the flipper moved on, then schedules the following
        // tick on the work thread through AlarmScheduleTask.
        if (action.equals("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION")) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION", widgetId);
            getWorkHandler().post(new AlarmScheduleTask(this, widgetId, context));
        } else if (action.equals("com.alvotra.photowidgetad.widgets.SHOW_BUTTON_ACTION")) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (initEnvironment(context).getPhotoStore().isShowButton(widgetId)) {
                environment.getPhotoStore().setShowButton(widgetId, 0);
            } else {
                environment.getPhotoStore().setShowButton(widgetId, 1);
            }
            broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SHOW_BUTTON_ACTION", widgetId);
        } else if (action.equals("com.alvotra.photowidgetad.widgets.SLIDESHOW_ACTION")) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (slideshowPlaying = environment.getPhotoStore().isSlideshow(widgetId)) {
                slideshowPlaying = false;
                environment.getPhotoStore().setSlideshow(widgetId, slideshowPlaying ? 1 : 0);
                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                Intent nextIntent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
                nextIntent.putExtras(extras);
                nextIntent.setClass(context, PhotoFrameWidgetProvider.class);
                // Request code = widget id, with the same action and component. Android treats
                // matching PendingIntents as one, so this object, the one built in scheduleAlarms
                // and the one in sendNextPhotoIfEnabled all refer to a single slot per widget.
                PendingIntent nextPending = PendingIntent.getBroadcast(context, widgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PhotoFrameWidgetService.registerPendingIntent(context, nextPending);
            } else {
                slideshowPlaying = true;
                environment.getPhotoStore().setSlideshow(widgetId, slideshowPlaying ? 1 : 0);
                int interval = environment.getPhotoStore().getInterval(widgetId);
                long nextPlayTime = System.currentTimeMillis() + interval;
                environment.getPhotoStore().setNextPlayTime(widgetId, nextPlayTime);
                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                Intent nextIntent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
                nextIntent.putExtras(extras);
                nextIntent.setClass(context, PhotoFrameWidgetProvider.class);
                PendingIntent nextPending = PendingIntent.getBroadcast(context, widgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PhotoCommandManager environment = initEnvironment(context);
                int count = environment.getPhotoStore().getCount(widgetId);
                // The fifth argument is the inverse of the stop-play-background flag, so true
                // means playback should continue in the background.
                PhotoFrameWidgetService.registerService(context, nextPending, (count == 1? 150000 : interval), count, !environment.getPhotoStore().isStopPlayBackground(widgetId), nextPlayTime, widgetId);
            }
            broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SLIDESHOW_ACTION", widgetId);
        } else if (!(action.equals("android.intent.action.PACKAGE_ADDED")
                || action.equals("android.intent.action.PACKAGE_REMOVED"))) {
            if (action.equals("com.alvotra.photowidgetad.widgets.LASTPHOTO_ACTION")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.LASTPHOTO_ACTION", widgetId);
            } else if (action.equals("com.alvotra.photowidgetad.widgets.CHANGE_ALBUM")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.CHANGE_ALBUM", widgetId);
                }
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
                }
            } else if (action.equals("com.alvotra.photowidgetad.widgets.REQUEST_AD_ACTION")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // A store or service failure while re-arming the ad is printed, so it does not
                    // crash the receiver.
                    try {
                        requestAd(context, widgetId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("com.alvotra.photowidgetad.widgets.OPEN_AD_ACTION")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                openAd(context, widgetId);
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
                }
            } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_PHOTO_POSITION")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_PHOTO_POSITION", widgetId);
            } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT")) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    broadcastActionForWidget(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT", widgetId);
                }
            } else if (action.equals("android.intent.action.MEDIA_BAD_REMOVAL")
                    || action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                refreshViews(context, appWidgetIds);
            } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                scheduleAlarms(context.getApplicationContext(), appWidgetIds, false, true);
            }
        } else {
            broadcastAction(context, "com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT");
        }
    }

    /**
     * Starts the work thread when the first widget appears, so the first NEXTPHOTO tick already
     * has a handler to post to.
     */
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        getWorkHandler();
    }

    /**
     * Both parts are lazy: the thread is started once and the handler is bound to its looper once.
     * HandlerThread.getLooper waits until the started thread has a looper, so the Handler is never
     * built on a null looper.
     */
    private static Handler getWorkHandler() {
        if (subThread == null) {
            subThread = new HandlerThread("Sub thread");
            subThread.start();
        }
        if ((subThread != null) && (subHandler == null)) {
            subHandler = new Handler(subThread.getLooper());
        }
        return subHandler;
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, hence registration
     * in code. The application context is used so the registration is not tied to the caller's
     * lifetime.
     */
    public static void registerScreenReceiver(Context context) {
        if (screenReceiver == null)
        {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            context.getApplicationContext().registerReceiver(screenReceiver, filter);
        }
    }

    public static void unregisterScreenReceiver(Context context) {
        if (screenReceiver != null)
        {
            context.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Reads the current widget ids at call time, then posts the work, so the update runs later on
     * the main thread whatever thread called this.
     */
    public static void broadcastAction(Context context, String action)
    {
        ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
        mainHandler.post(new WidgetUpdateTask(context, appWidgetIds, action));
    }

    /**
     * Same as broadcastAction, but the manager is passed in, which lets initEnvironment hand over
     * the instance it has just built.
     */
    public static void broadcastActionWithEnvironment(Context context, String action, PhotoCommandManager environment)
    {
        ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
        mainHandler.post(new CommandWidgetUpdateTask(environment, appWidgetIds, context, action));
    }

    public static void broadcastActionForWidget(Context context, String action, int appWidgetId)
    {
        mainHandler.post(new SingleWidgetUpdateTask(context, appWidgetId, action));
    }

    /**
     * The flipper's remote adapter is always pointed at the service with this widget's URI before
     * the action is applied; a null action sets only that. A NullPointerException is swallowed,
     * and any view changes already applied to views stay in place.
     */
    static void updateViews(Context context, RemoteViews views, int appWidgetId, String action, int frame, PhotoWidgetDatabase photoStore)
    {
        try
        {
            Intent intent = new Intent(context, PhotoFrameWidgetService.class);
            intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));
            views.setRemoteAdapter(appWidgetId, R.id.my_viewflipper, intent);
            if (action != null) {
                // Advances the stored index with wrap-around: with 5 photos, index 4 gives 4+1 >
                // 4, so it becomes -1 and 0 is stored; index 2 stores 3.
                if (action.equals("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION")) {
                    views.showNext(R.id.my_viewflipper);
                    currentPhotoIndex = photoStore.getPhotoAlpha(appWidgetId);
                    photoCount = photoStore.getCount(appWidgetId);
                    if (currentPhotoIndex + 1 > photoCount - 1) {
                        currentPhotoIndex = -1;
                    }
                    photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex + 1);
                } else if (action.equals("com.alvotra.photowidgetad.widgets.LASTPHOTO_ACTION")) {
                    views.showPrevious(R.id.my_viewflipper);
                    currentPhotoIndex = photoStore.getPhotoAlpha(appWidgetId);
                    photoCount = photoStore.getCount(appWidgetId);
                    if (currentPhotoIndex - 1 < 0) {
                        currentPhotoIndex = photoCount;
                    }
                    photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex - 1);
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SHOW_BUTTON_ACTION")) {
                    showButtons = photoStore.isShowButton(appWidgetId);
                    slideshowPlaying = photoStore.isSlideshow(appWidgetId);
                    updateControlPanel(views, showButtons, slideshowPlaying, appWidgetId, photoStore);
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_BACKGROUND")) {
                    if (frame > 0) {
                        setBackgroundFrame(views, frame);
                    }
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_ENVIRONMENT")) {
                    currentPhotoIndex = photoStore.getPhotoAlpha(appWidgetId);
                    photoCount = photoStore.getCount(appWidgetId);
                    if (currentPhotoIndex < photoCount) {
                        views.setDisplayedChild(R.id.my_viewflipper, currentPhotoIndex);
                        photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex);
                    } else {
                        currentPhotoIndex = 0;
                        views.setDisplayedChild(R.id.my_viewflipper, currentPhotoIndex);
                        photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex);
                    }

                    if (frame > 0) {
                        setBackgroundFrame(views, frame);
                    }
                    showButtons = photoStore.isShowButton(appWidgetId);
                    slideshowPlaying = photoStore.isSlideshow(appWidgetId);
                    updateControlPanel(views, showButtons, slideshowPlaying, appWidgetId, photoStore);
                    // Read through the static manager, not the photoStore argument, so
                    // initEnvironment must have run first.
                    adClicked = PhotoFrameWidgetProvider.environment.getPhotoStore().isAdClick(appWidgetId);
                    if (!adClicked) {
                        views.setInt(R.id.photo_ad, "setVisibility", View.VISIBLE);
                    } else {
                        views.setInt(R.id.photo_ad, "setVisibility", View.INVISIBLE);
                    }

                    // Every PendingIntent below uses the widget id as request code but a different
                    // action or target, so each button gets its own intent and widgets do not
                    // overwrite each other's.
                    Bundle extras = new Bundle();
                    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                    Intent showButtonIntent = new Intent("com.alvotra.photowidgetad.widgets.SHOW_BUTTON_ACTION").putExtras(extras);
                    showButtonIntent.setClass(context, PhotoFrameWidgetProvider.class);
                    PendingIntent showButtonPending = PendingIntent.getBroadcast(context, appWidgetId, showButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.hide_panel, showButtonPending);

                    Intent startPlayIntent = new Intent("com.alvotra.photowidgetad.widgets.SLIDESHOW_ACTION").putExtras(extras);
                    startPlayIntent.setClass(context, PhotoFrameWidgetProvider.class);
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, startPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.photo_start, actionPendingIntent);

                    Intent lastPhotoIntent = new Intent("com.alvotra.photowidgetad.widgets.LASTPHOTO_ACTION").putExtras(extras);
                    lastPhotoIntent.setClass(context, PhotoFrameWidgetProvider.class);
                    PendingIntent lastPhotoPending = PendingIntent.getBroadcast(context, appWidgetId, lastPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.photo_last, lastPhotoPending);

                    Intent openAdIntent = new Intent("com.alvotra.photowidgetad.widgets.OPEN_AD_ACTION").putExtras(extras);
                    openAdIntent.setClass(context, PhotoFrameWidgetProvider.class);
                    PendingIntent openAdPending = PendingIntent.getBroadcast(context, appWidgetId, openAdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.photo_ad, openAdPending);

                    Intent nextIntent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION").putExtras(extras);
                    // Makes the tap-driven next-photo broadcast run at foreground priority on API
                    // 16 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nextIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    nextIntent.setClass(context, PhotoFrameWidgetProvider.class);
                    PendingIntent nextPhotoPending = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.photo_next, nextPhotoPending);

                    // Photo Settings
                    ComponentName editActivity = new ComponentName(context, OptionDialog.class);
                    // Opens the settings dialog as the root of a new, cleared task.
                    Intent editIntent = Intent.makeRestartActivityTask(editActivity).putExtras(extras);
                    PendingIntent editPendingIntent = PendingIntent.getActivity(context, appWidgetId, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.photo_settings, editPendingIntent);

                    // Frame 1 gets the _dim icon variants and every other frame the regular ones;
                    // the same rule is used below and in updateControlPanel.
                    if (slideshowPlaying) {
                        if (frame != 1) {
                            views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
                        } else {
                            views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector_dim);
                        }
                    } else {
                        if (frame != 1) {
                            views.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
                        } else {
                            views.setImageViewResource(R.id.photo_start, R.drawable.play_selector_dim);
                        }
                    }
                    // With photos, the flipper is shown. Without them, the flipper is hidden and a
                    // rendered no-photos text bitmap at 24 dp is shown in its place.
                    if (!PhotoFrameWidgetProvider.environment.getPhotoStore().hasNoPhotos(appWidgetId)) {
                        views.setInt(R.id.photo_canvas_empty, "setVisibility", View.INVISIBLE);
                        views.setInt(R.id.my_viewflipper, "setVisibility", View.VISIBLE);
                    } else {
                        views.setInt(R.id.photo_canvas_empty, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.my_viewflipper, "setVisibility", View.INVISIBLE);
                        views.setImageViewBitmap(R.id.photo_canvas_empty, TextBitmapRenderer.createTextBitmap(context, context.getString(R.string.no_photos), dpToPx(24, context)));
                    }
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SLIDESHOW_ACTION")) {
                    slideshowPlaying = photoStore.isSlideshow(appWidgetId);
                    if (slideshowPlaying) {
                        views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                        views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);            } else {
                        if (photoStore.getCount(appWidgetId) > 1) {
                        views.setInt(R.id.photo_last, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_next, "setVisibility", View.VISIBLE);
                        } else {
                            views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                            views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
                        }
                    }

                    if (slideshowPlaying) {
                        if (frame != 1) {
                            views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
                        } else {
                            views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector_dim);
                        }
                    } else {
                        if (frame != 1) {
                            views.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
                        } else {
                            views.setImageViewResource(R.id.photo_start, R.drawable.play_selector_dim);
                        }
                    }
                } else if (action.equals("com.alvotra.photowidgetad.widgets.CHANGE_ALBUM")) {
                    currentPhotoIndex = 0;
                    photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex);
                    views.setDisplayedChild(R.id.my_viewflipper, currentPhotoIndex);
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_PHOTO_POSITION")) {
                    currentPhotoIndex = photoStore.getPhotoAlpha(appWidgetId);
                    photoCount = photoStore.getCount(appWidgetId);
                    if (currentPhotoIndex < photoCount) {
                        photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex);
                        views.setDisplayedChild(R.id.my_viewflipper, currentPhotoIndex);
                    } else {
                        currentPhotoIndex = 0;
                        photoStore.setPhotoAlpha(appWidgetId, currentPhotoIndex);
                        views.setDisplayedChild(R.id.my_viewflipper, currentPhotoIndex);
                    }
                } else if (action.equals("com.alvotra.photowidgetad.widgets.SET_EMPTYVIEW")) {
                    views.setInt(R.id.photo_canvas_empty, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.my_viewflipper, "setVisibility", View.INVISIBLE);
                    views.setImageViewBitmap(R.id.photo_canvas_empty, TextBitmapRenderer.createTextBitmap(context, context.getString(R.string.no_photos), dpToPx(24, context)));

                    Bundle extras = new Bundle();
                    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                    ComponentName editActivity = new ComponentName(context, OptionDialog.class);
                    Intent editIntent = Intent.makeRestartActivityTask(editActivity).putExtras(extras);
                    PendingIntent editPendingIntent = PendingIntent.getActivity(context, appWidgetId, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.hide_panel, editPendingIntent);
                } else if (action.equals("com.alvotra.photowidgetad.widgets.HIDE_EMPTYVIEW")) {
                    views.setInt(R.id.photo_canvas_empty, "setVisibility", View.INVISIBLE);
                    views.setInt(R.id.my_viewflipper, "setVisibility", View.VISIBLE);
                    views.setImageViewResource(R.id.photo_canvas_empty, R.drawable.no_frame);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 24 dp at 480 dpi gives 24 * 3 = 72 px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * An index outside frameDrawables is swallowed, so the background is left as it was.
     */
    public static void setBackgroundFrame(RemoteViews views, int frame)
    {
        try {
            views.setInt(R.id.background_image, "setBackgroundResource", frameDrawables[frame]);
        } catch(ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * The frame is read from the store, not passed in. With the panel shown and more than one
     * photo, settings and start are visible and the arrows show only when stopped. With one photo
     * or none, only settings is visible. A hidden panel just hides control_panel and leaves the
     * child views as they were.
     */
    public static void updateControlPanel(RemoteViews views, boolean showPanel, boolean playing, int widgetId, PhotoWidgetDatabase photoStore)
    {
        if (showPanel) {
            views.setInt(R.id.control_panel, "setVisibility", View.VISIBLE);
            int frame = photoStore.getBackground(widgetId);
            if (frame != 1) {
                views.setInt(R.id.photo_settings, "setImageResource", R.drawable.setting_selector);
                views.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector);
                views.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector);
                views.setInt(R.id.photo_ad, "setImageResource", R.drawable.ad_icon_selector);
            } else {
                views.setInt(R.id.photo_settings, "setImageResource", R.drawable.setting_selector_dim);
                views.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector_dim);
                views.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector_dim);
                views.setInt(R.id.photo_ad, "setImageResource", R.drawable.ad_icon_selector_dim);
            }

            if (playing) {
                if (frame != 1) {
                    views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
                } else {
                    views.setImageViewResource(R.id.photo_start, R.drawable.pause_selector_dim);
                }
            } else {
                if (frame != 1) {
                    views.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
                } else {
                    views.setImageViewResource(R.id.photo_start, R.drawable.play_selector_dim);
                }
            }

            if (photoStore.getCount(widgetId) > 1) {
                if (showPanel) {
                    if (playing) {
                        views.setInt(R.id.photo_settings, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_start, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                        views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
                    } else {
                        views.setInt(R.id.photo_settings, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_start, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_last, "setVisibility", View.VISIBLE);
                        views.setInt(R.id.photo_next, "setVisibility", View.VISIBLE);
                    }

                    if (frame != 1) {
                        views.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.panel_mask);
                    } else {
                        views.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.no_frame);
                    }
                }
            } else {
                if (showPanel) {
                    views.setInt(R.id.photo_settings, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.photo_start, "setVisibility", View.INVISIBLE);
                    views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                    views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
                    if (frame != 1) {
                        views.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.panel_mask);
                    } else {
                        views.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.no_frame);
                    }
                }
            }
        } else {
            views.setInt(R.id.control_panel, "setVisibility", View.INVISIBLE);
        }
    }

    /**
     * Each widget's NEXTPHOTO PendingIntent is passed to registerService when its slideshow is
     * playing, or to registerPendingIntent when it is not. ensureNextPlayTime lets the stored play
     * time be replaced; smart forces that even when it is still in the future. Example: stored
     * 1,000, now 5,000, interval 3,000 with ensure on gives 8,000, which is stored and passed on.
     * With ensure off, 1,000 is passed unchanged.
     */
    public static void scheduleAlarms(Context context, int[] appWidgetIds, boolean smart, boolean ensureNextPlayTime) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            slideshowPlaying = initEnvironment(context).getPhotoStore().isSlideshow(appWidgetIds[i]);
            long nextPhotoUpdate = initEnvironment(context).getPhotoStore().getNextPlayTime(appWidgetIds[i]);
            long currentTime = System.currentTimeMillis();
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            Intent intent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
            intent.putExtras(extras);
            intent.setClass(context, PhotoFrameWidgetProvider.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (slideshowPlaying) {
                int interval = initEnvironment(context).getPhotoStore().getInterval(appWidgetIds[i]);
                if ((ensureNextPlayTime) && ((nextPhotoUpdate < currentTime) || smart)) {
                    nextPhotoUpdate = currentTime + interval;
                    initEnvironment(context).getPhotoStore().setNextPlayTime(appWidgetIds[i], nextPhotoUpdate);
                }
                PhotoCommandManager environment = initEnvironment(context);
                int count = environment.getPhotoStore().getCount(appWidgetIds[i]);
                PhotoFrameWidgetService.registerService(context, pending, (count == 1? 150000 : interval), count, !initEnvironment(context).getPhotoStore().isStopPlayBackground(appWidgetIds[i]), nextPhotoUpdate, appWidgetIds[i]);
            } else {
                PhotoFrameWidgetService.registerPendingIntent(context, pending);
            }
        }
    }

    /**
     * Same logic as scheduleAlarms, but it reads everything from the given manager instead of
     * calling initEnvironment.
     */
    public static void scheduleAlarmsWithEnvironment(Context context, int[] appWidgetIds, boolean smart, boolean ensureNextPlayTime, PhotoCommandManager environment) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            slideshowPlaying = environment.getPhotoStore().isSlideshow(appWidgetIds[i]);
            long nextPhotoUpdate = environment.getPhotoStore().getNextPlayTime(appWidgetIds[i]);
            long currentTime = System.currentTimeMillis();
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            Intent intent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
            intent.putExtras(extras);
            intent.setClass(context, PhotoFrameWidgetProvider.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (slideshowPlaying) {
                int interval = environment.getPhotoStore().getInterval(appWidgetIds[i]);
                if ((ensureNextPlayTime) && ((nextPhotoUpdate < currentTime) || smart)) {
                    nextPhotoUpdate = currentTime + interval;
                    environment.getPhotoStore().setNextPlayTime(appWidgetIds[i], nextPhotoUpdate);
                }
                int count = environment.getPhotoStore().getCount(appWidgetIds[i]);
                PhotoFrameWidgetService.registerService(context, pending, (count == 1? 150000 : interval), count, !environment.getPhotoStore().isStopPlayBackground(appWidgetIds[i]), nextPhotoUpdate, appWidgetIds[i]);
            } else {
                PhotoFrameWidgetService.registerPendingIntent(context, pending);
            }
        }
    }

    /**
     * With playBackground true, widgets whose stop-play-background flag is off are skipped, so on
     * screen-off only widgets set to stop in the background are passed on. With false, every
     * widget's PendingIntent is passed to registerPendingIntent.
     */
    public static void sendNextPhotoIfEnabled(Context context, int[] appWidgetIds, boolean playBackground) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            if ((playBackground) && (!initEnvironment(context).getPhotoStore().isStopPlayBackground(appWidgetIds[i])))
                continue;
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            Intent intent = new Intent("com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION");
            intent.putExtras(extras);
            intent.setClass(context, PhotoFrameWidgetProvider.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PhotoFrameWidgetService.registerPendingIntent(context, pending);
        }
    }

    /**
     * Invalidates each widget's flipper data, sleeping 500 ms between widgets on the calling
     * thread (three widgets block for 1.5 s), then reschedules without moving play times.
     */
    public static void refreshViews(Context context, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.my_viewflipper);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        scheduleAlarms(context, appWidgetIds, false, false);
    }

    /**
     * Targets two folders at the external storage root, one with a leading dot and one without.
     * Each folder's files are removed and then the folder itself.
     */
    public void deleteCacheFiles() {
        String cacheFilePath = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidgetAd/";
        String oldCacheFilePath = Environment.getExternalStorageDirectory() + "/PhotoFrameWidgetAd/";
        deleteFilesIn(cacheFilePath, true);
        deleteFilesIn(oldCacheFilePath, true);
    }

    /**
     * Removes only direct children. File.delete returns false for a non-empty directory, so a
     * nested folder stays, and then so does this one; every result is ignored. listFiles returns
     * null when the path is not a readable directory, and in that case nothing is deleted.
     */
    private void deleteFilesIn(String location, boolean deleteFolder) {
        File folder = new File(location);
        if (!folder.exists()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File rmFile : files) {
                rmFile.delete();
            }
            if (deleteFolder) {
                folder.delete();
            }
        }
    }

    /**
     * Handles the screen and configuration broadcasts registered in registerScreenReceiver. Screen
     * on reschedules and queues a set-environment request per widget. Screen off stops playback
     * for widgets marked to stop in the background. A configuration or locale change does the same
     * as screen on and also re-requests ads.
     */
    public static class ScreenReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                PhotoFrameWidgetProvider.scheduleAlarms(context, appWidgetIds, false, false);
                for (int i = 0; i < appWidgetIds.length; i++) {
                    PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetIds[i], 300);
                }
            } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                PhotoFrameWidgetProvider.sendNextPhotoIfEnabled(context, appWidgetIds, true);
            } else if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                PhotoFrameWidgetProvider.scheduleAlarms(context, appWidgetIds, false, false);
                for (int i = 0; i < appWidgetIds.length; i++) {
                    PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetIds[i], 300);
                    PhotoFrameWidgetProvider.requestAd(context, appWidgetIds[i]);
                }
            } else if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                ComponentName widget = new ComponentName(context, PhotoFrameWidgetProvider.class);
                int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widget);
                // Blocks the receiver thread for 5 seconds before rescheduling and redrawing for
                // the new locale.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PhotoFrameWidgetProvider.scheduleAlarms(context, appWidgetIds, false, false);
                for (int i = 0; i < appWidgetIds.length; i++) {
                    PhotoFrameWidgetService.registerSetEnvironmentService(context, appWidgetIds[i], 300);
                    PhotoFrameWidgetProvider.requestAd(context, appWidgetIds[i]);
                }
            }
        }
    }
}
