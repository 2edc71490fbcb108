/*
 * RemoteViewsService that supplies widget stack items through PhotoFrameStackFactory. It also owns
 * a process-wide background Handler for scheduling work. The static register methods wrap alarm,
 * ad, environment and cancel tasks as Runnables and post them to that handler; getHandler creates
 * or replaces its HandlerThread on demand. registerSetAlbumService instead sends a CHANGE_ALBUM
 * broadcast from a Timer. onDestroy stops the thread, and a later getHandler starts a new one.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.google.firebase.FirebaseApp;

import java.util.Timer;

public class PhotoFrameWidgetService extends RemoteViewsService {
    /**
     * Constant false, so every guarded log call in this class is skipped.
     */
    static final boolean logEnabled = false;

    private static Handler handler;
    /**
     * Not started here. The first getHandler call gets a null looper from this unstarted thread
     * and replaces it with a started one.
     */
    private static HandlerThread handlerThread = new HandlerThread("HandlerThread");

    @Override
    public void onCreate() {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((onCreate))");
        super.onCreate();
        // Initialization exceptions are swallowed so the service still finishes onCreate.
        try {
            FirebaseApp.initializeApp(this.getApplicationContext());
        } catch (Exception ignored) {
        }
    }

    public static void stopHandlerThread() {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "stopHandlerThread()");
        // Both fields are nulled so the next getHandler builds a new thread and handler.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static Handler getHandler() {
        if (handlerThread == null) {
            if (logEnabled) Log.d("[AD]PhotoWidgetService", "new HandlerThread 11111");
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
        } else if (handlerThread.getLooper() == null) {
            if (logEnabled) Log.d("[AD]PhotoWidgetService", "new HandlerThread 22222");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
        }
        // The handler is created once on handlerThread's looper and reused by later calls while
        // the field stays non-null.
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((onDestroy))");
        super.onDestroy();
        stopHandlerThread();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((onUnbind)) intent " + intent.getData().toString());
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((onBind)) intent " + intent.getData().toString());
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((onGetViewFactory))");
        // The factory receives the application context rather than the service instance.
        return new PhotoFrameStackFactory(getApplicationContext(), intent);
    }

    public static void registerService(Context ctxt, PendingIntent pi, int interval, int count,
                                       boolean allowWhileIdle, long nextPlayTime, int id) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((registerService))");
        // All register methods post to the same handler thread, so their tasks run one at a time
        // in posting order.
        getHandler().post(
                new NextPhotoAlarm(ctxt, pi, allowWhileIdle, nextPlayTime, interval, id));
    }

    public static void registerAdService(Context ctxt, int id, int interval) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((registerAdService)) id = " + id);
        getHandler().post(new RequestAdAlarm(id, ctxt, interval));
    }

    public static void registerSetEnvironmentService(Context ctxt, int id, int interval) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((registerSetEnviromentService)) interval = " + interval);
        // interval is the delay in ms: 100 from PhotoCommandHandler, 0 from PhotoDataHandler.
        getHandler().postDelayed(new SetEnvironmentBroadcast(id, ctxt), interval);
    }

    /**
     * Uses a java.util.Timer rather than the shared handler, so stopHandlerThread() does not
     * cancel it. Each call creates its own Timer thread.
     */
    public static void registerSetAlbumService(Context ctxt, int widgetId, int interval) {
        if (logEnabled) Log.d("[AD]PhotoWidgetService", "((registerSetAlbumService))");
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Intent intent = new Intent("com.alvotra.photowidgetad.widgets.CHANGE_ALBUM");
        intent.putExtras(extras);
        intent.setClass(ctxt, PhotoFrameWidgetProvider.class);
        // FLAG_RECEIVER_FOREGROUND (API 16+) lets the receiver run at foreground priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        // interval is the delay in ms before DelayedBroadcast runs.
        new Timer().schedule(new DelayedBroadcast(ctxt, intent), interval);
    }

    public static void registerPendingIntent(Context ctxt, PendingIntent pi) {
        // Posts a CancelAlarmTask for pi to the shared handler.
        getHandler().post(new CancelAlarmTask(pi, ctxt));
    }
}
