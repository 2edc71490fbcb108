/*
 * Runs the app on a simulated phone and drives it as a user and a launcher would. phone() always
 * calls reset() first, which clears the app's singletons and the storage; addWidget, configure,
 * bind and show then act on the widget id in that order. The Launcher shadow is the state they
 * share: its factory map, its service and its update queue. bind fills the factory map, show wires
 * it into the widget's flipper, and save draws the laid-out view to a PNG. settle is the only way
 * time passes, so every step that posts work is followed by it.
 */
package com.alvotra.photowidgetad;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidgetad.settings.IntroActivity;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import mediastore.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a phone with a home screen, hosting the app in Robolectric.
 * {@code mvn -o -q test -Dtest=AppHost -Dphotos=/path/to/folder} copies the folder's pictures into the
 * phone's storage, adds the photo widget and saves what the home screen shows in target/screens/.
 * The static methods are the phone's and the launcher's parts, shared with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** The phone's storage: one place for the whole run, as a device's /sdcard. */
    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    /**
     * Keeps the launcher of the latest bind, so that reset can still reach it after launcher()
     * returns a newer one.
     */
    static Launcher bound;

    @Test
    public void start() throws Exception {
        // The empty default names no directory, so a run without -Dphotos fails with the message
        // below.
        File photos = new File(System.getProperty("photos", ""));
        if (!photos.isDirectory()) {
            throw new IllegalArgumentException("name a folder of pictures: -Dphotos=/path/to/folder (got '" + photos + "')");
        }
        // phone resets the storage and singletons first, so the intro and widget steps start from
        // a fresh phone with the album copied in.
        File album = phone(photos);
        intro();
        widget(album);
    }

    /** The user taps the app's icon: the launcher activity opens; its picture goes to target/screens/intro.png. */
    static void intro() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        Activity screen = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Duration.ZERO runs what is already due without moving the clock.
        settle(Duration.ZERO);
        save(screen.getWindow().getDecorView(), "intro");
    }

    /** The home screen gets a photo widget showing the album; its picture goes to target/screens/widget.png. */
    static void widget(File album) throws Exception {
        int id = addWidget(R.layout.noframe_fade);
        configure(id, album);
        settle(Duration.ofSeconds(1));
        bind(id);
        settle(Duration.ofSeconds(2));
        // show lays the view out at a fixed size, which save needs to get a non-zero bitmap.
        save(show(id), "widget");
    }

    /**
     * The launcher opens the widget's configure screen (the provider XML's android:configure) for the new
     * id; its picture goes to target/screens/configure.png. The user opens the photo chooser, picks the album
     * (the answer the chooser hands back) and taps Done.
     */
    static void configure(int id, File album) throws Exception {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        PhotoFragmentActivity screen = Robolectric.buildActivity(PhotoFragmentActivity.class, intent).setup().get();
        settle(Duration.ofSeconds(1));
        save(screen.getWindow().getDecorView(), "configure");
        // The dialog's positive button starts the chooser activity. Its intent is taken from the
        // started-activities queue and answered directly with an album result, so the chooser
        // itself never runs.
        screen.findViewById(R.id.choose_photo_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(Duration.ZERO);
        // album-path carries the media store bucket id of the copied folder, not its file path.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("album-mode", true)
                .putExtra("album-path", bucketOf(album)).putExtra("album-name", album.getName()));
        screen.findViewById(R.id.done_button).performClick();
        // Done may finish the screen only after posted work has run, so this waits 50 ms of real
        // time and then runs the loopers again. The loop never ends if the screen never finishes.
        while (!screen.isFinishing()) {
            Thread.sleep(50);
            settle(Duration.ZERO);
        }
    }

    /** A fresh phone: empty storage, the media store, storage permissions granted; the pictures of photos copied in. */
    public static File phone(File photos) throws Exception {
        reset();
        Application app = app();
        // Granted up front so that the app's storage permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreStandIn under the authority "media", so the app's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // With null, the result is an empty fresh phone. Tests then make their own pictures with
        // photos(...).
        if (photos == null) {
            return null;
        }
        File album = new File(Environment.getExternalStorageDirectory(), photos.getName());
        album.mkdirs();
        File[] files = photos.listFiles();
        // listFiles gives null for a non-directory or on an I/O error; that is treated as an empty
        // folder. Only top-level files are copied.
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(album, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return album;
    }

    /** Solid-colour PNG pictures 0.png, 1.png ... in a folder of the phone's storage, picture 0 the newest. */
    public static File photos(String folder, int... colors) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // With two colours, picture 0 gets 2,000,000 ms and picture 1 gets 1,000,000 ms, so a
            // lower index is always newer.
            file.setLastModified(1000000L * (colors.length - i));
        }
        return dir;
    }

    /** The media store's bucket id of a folder, as a picker reads it. */
    public static String bucketOf(File folder) {
        // Each file is looked up by its absolute path. The first one the media store knows yields
        // the bucket id; an empty folder, or one the store does not know, throws.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"bucket_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null);
            try {
                if (c != null && c.moveToFirst()) {
                    return c.getString(0);
                }
            } finally {
                if (c != null) c.close();
            }
        }
        throw new IllegalArgumentException("no pictures in " + folder);
    }

    /** The user drops a photo widget on the home screen: the host makes an id and the provider's onUpdate runs. */
    public static int addWidget(int layout) {
        // settle runs whatever the provider's update posted before the id is returned.
        int id = launcher().createWidget(PhotoFrameWidgetProvider.class, layout);
        settle(Duration.ZERO);
        return id;
    }

    /** The launcher binds the widget's RemoteViewsService and loads its factory, as for a collection view. */
    public static RemoteViewsFactory bind(int id) {
        Launcher launcher = launcher();
        // The widget id travels in the data URI; id 5, for example, gives "content:5".
        Intent intent = new Intent(app(), PhotoFrameWidgetService.class)
                .setData(Uri.fromParts("content", String.valueOf(id), null));
        // One service instance per launcher: created on the first bind and reused for later
        // widgets.
        if (launcher.service == null) {
            launcher.service = Robolectric.buildService(PhotoFrameWidgetService.class, intent).create().get();
        }
        RemoteViewsFactory factory = launcher.service.onGetViewFactory(intent);
        // onCreate comes before onDataSetChanged, the order a host follows before asking for any
        // views.
        factory.onCreate();
        factory.onDataSetChanged();
        launcher.factories.put(id, factory);
        // Recorded so that reset can later clear this launcher's factories.
        bound = launcher;
        show(id);
        return factory;
    }

    /** The widget's view as the home screen shows it, the factory's item views in its flipper, laid out at 2x2 cells. */
    public static View show(int id) {
        View view = launcher().getViewFor(id);
        RemoteViewsFactory factory = launcher().factories.get(id);
        AdapterViewFlipper flipper = view.findViewById(R.id.my_viewflipper);
        // The adapter is replaced only when the flipper does not already hold an Items wrapping
        // this exact factory, so repeated show calls keep the adapter and the shown photo. If no
        // factory is bound, the flipper stays as the provider built it.
        if (factory != null && !(flipper.getAdapter() instanceof Items && ((Items) flipper.getAdapter()).factory == factory)) {
            // setAdapter resets the displayed child, so it is saved here and restored afterwards.
            int child = flipper.getDisplayedChild();
            flipper.setAdapter(new Items(factory));
            flipper.setDisplayedChild(child);
            // the launcher restores the shown photo without playing the effect
            flipper.getInAnimation().end();
            flipper.getOutAnimation().end();
        }
        // 180 dp square for 2x2 cells. At density 2.0 this is 360 px.
        int size = (int) (180 * view.getResources().getDisplayMetrics().density);
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }

    public static File save(View view, String name) throws Exception {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so screens land under the build's target
        // folder.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file.getAbsolutePath());
        return file;
    }

    /** Lets time pass on the phone: every looper runs what is due, after the clock moved by time. */
    public static void settle(Duration time) {
        // idleFor moves the main clock and runs what falls due. The three rounds over all loopers
        // then let work that one thread posts to another run too; chains longer than three hops
        // stay queued. Loopers of threads that have ended are skipped.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Launcher launcher() {
        // The cast holds only in tests whose @Config registers Launcher as AppWidgetManager's
        // shadow.
        return (Launcher) shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * A phone keeps one process and one storage; a test run shares one JVM. The app's process-wide
     * singletons are dropped, and the storage is emptied, so each test starts as a freshly booted phone.
     */
    public static void reset() throws Exception {
        // an earlier phone's launcher no longer reloads its factories when their timers fire
        if (bound != null) {
            bound.factories.clear();
        }
        PhotoFrameWidgetService.stopHandlerThread();
        String w = "com.alvotra.photowidgetad.widgets.";
        // Nulled singletons are built anew on next use, against the new storage.
        // serviceConnections gets an empty map, not null.
        ReflectionHelpers.setStaticField(Class.forName(w + "PhotoFrameWidgetProvider"), "environment", null);
        ReflectionHelpers.setStaticField(Class.forName(w + "PhotoFrameWidgetProvider"), "screenReceiver", null);
        ReflectionHelpers.setStaticField(Class.forName(w + "PhotoFrameWidgetProvider"), "serviceConnections", new HashMap());
        ReflectionHelpers.setStaticField(Class.forName(w + "PhotoCommandManager"), "instance", null);
        ReflectionHelpers.setStaticField(Class.forName(w + "PhotoDataManager"), "instance", null);
        Class<?> provider = Class.forName("com.alvotra.photowidgetad.picker.PhotoFrameProvider");
        ReflectionHelpers.setStaticField(provider, "databaseHelper", null);
        ReflectionHelpers.setStaticField(provider, "database", null);
        // Environment.getExternalStorageDirectory then returns SDCARD, and every path under it
        // starts out empty.
        delete(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
    }

    /**
     * Recursive. A plain file has no children (listFiles gives null), and a failed delete is
     * ignored.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (File child : files == null ? new File[0] : files) {
            delete(child);
        }
        file.delete();
    }

    /** The item views of a widget's collection, from the app's factory, as the launcher's adapter gives them. */
    static class Items extends BaseAdapter {
        /**
         * show compares this by identity to decide whether the flipper's adapter is current.
         */
        final RemoteViewsFactory factory;

        Items(RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public Object getItem(int position) {
            // The position itself stands in for the item; nothing reads it as data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call applies the factory's RemoteViews afresh. convertView is never reused.
            return factory.getViewAt(position).apply(parent.getContext(), parent);
        }
    }

    /**
     * The home screen's widget host: Robolectric's, plus the launcher's answer to a widget whose data
     * changed: its factory reloads and the flipper gets the new items.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Keyed by widget id. bind fills it; show and the data-changed notice read it.
         */
        public final Map<Integer, RemoteViewsFactory> factories = new HashMap<>();
        PhotoFrameWidgetService service;
        private final ArrayDeque<Runnable> updates = new ArrayDeque<>();
        private boolean applying;

        /**
         * A launcher applies a widget's updates one at a time, in the order they were sent. Robolectric's
         * apply may run the main looper (a new remote adapter creates the widget's service, which idles
         * it), so an update posted meanwhile would be applied inside this one and then overwritten by it.
         */
        @Implementation
        protected void updateAppWidget(int id, RemoteViews views) {
            // Every update is queued first. A nested call during an apply only queues it and
            // returns, and the outer loop applies it afterwards. So if update A idles the looper
            // and the provider sends B, B runs after A and its views remain.
            updates.add(() -> super.updateAppWidget(id, views));
            if (applying) {
                return;
            }
            applying = true;
            try {
                for (Runnable update; (update = updates.poll()) != null; ) {
                    update.run();
                }
            } finally {
                // If an update throws, the flag is cleared and the updates still queued run on the
                // next call.
                applying = false;
            }
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(final int id, int viewId) {
            // A widget that was never bound has no factory, so its notice is dropped. viewId is
            // not used.
            final RemoteViewsFactory factory = factories.get(id);
            if (factory != null) {
                // The reload is posted to the main looper, so it runs at the next settle on the
                // main thread rather than on the calling thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // a late notice of an earlier phone (a Timer thread of its app) reaches no widget of this one
                    if (launcher() != this) {
                        return;
                    }
                    factory.onDataSetChanged();
                    ((BaseAdapter) ((AdapterViewFlipper) show(id).findViewById(R.id.my_viewflipper)).getAdapter()).notifyDataSetChanged();
                });
            }
        }
    }
}
