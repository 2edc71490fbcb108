/*
 * Singleton that runs widget data commands one at a time on a background HandlerThread.
 * setAlbumPath and setPhotoPath record a widget's album or photo list in PhotoWidgetDatabase, set
 * config.widgetId and queue MSG_PHOTO_TYPE. PhotoDataHandler then reads config and queryAllWidgets
 * to decide what to refresh. It registers no content observer. release() stops the thread and
 * clears the singleton, so the next getInstance call builds a fresh manager.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import java.util.ArrayList;

public class PhotoDataManager {
    Context context;
    PhotoDataConfig config;
    boolean queryAllWidgets;

    private PhotoWidgetDatabase photoStore;
    private String albumBucketId;
    private String albumTitle;

    private HandlerThread workerThread;
    private Handler workerHandler;

    private static PhotoDataManager instance;

    /**
     * Only the first Context passed is stored. After release(), the next call creates a new
     * manager with the Context it receives.
     */
    public static PhotoDataManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PhotoDataManager.class) {
                if (instance == null) {
                    instance = new PhotoDataManager(ctx);
                    return instance;
                }
            }
        }
        return instance;
    }

    private PhotoDataManager(Context ctx) {
        context = ctx;
        config = new PhotoDataConfig(this);
        photoStore = PhotoWidgetDatabase.getInstance(context.getApplicationContext());
        workerThread = new HandlerThread("PhotoFrameThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new PhotoDataHandler(this, workerThread.getLooper());
    }

    /**
     * Drops queued commands, delayed ones included, but keeps the worker thread running.
     */
    public void cancelPending() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            // quitSafely (API 18+) lets messages already due finish before the looper stops; quit
            // discards them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
        }
        // Clearing instance makes the next getInstance build a new manager and thread.
        instance = null;
    }

    private void sendCommand(int cmd) {
        Log.w("PhotoData", "addCommand, cmd:" + commandName(cmd));
        // The pending message of the same command is dropped first, so a burst collapses to one.
        // For MSG_MEDIA_TYPE each call restarts the 8000 ms wait.
        workerHandler.removeMessages(cmd);
        Message msg = Message.obtain();
        msg.what = cmd;
        if (cmd == MSG_MEDIA_TYPE) {
            workerHandler.sendMessageDelayed(msg, 8000);
        } else if (cmd == MSG_BUTTON_TYPE) {
            workerHandler.sendMessageDelayed(msg, 3000);
        } else {
            workerHandler.sendMessage(msg);
        }
    }

    /**
     * The handler returns without acting when this gives false, as it does for MSG_ALL_TYPE and
     * unknown values.
     */
    final boolean queryData(int cmd) {
        Log.w("PhotoData", "--- queryData is called cmd = " + commandName(cmd));
        queryAllWidgets = false;
        switch (cmd) {
            case MSG_MEDIA_TYPE:
                queryAllWidgets = true;
                break;
            case MSG_MISC_TYPE:
                break;
            case MSG_PHOTO_TYPE:
                queryAllWidgets = true;
                break;
            case MSG_BUTTON_TYPE:
                queryAllWidgets = false;
                break;
            default:
                return false;
        }
        return true;
    }

    public void setAlbumPath(String bucketId, String title, int widgetId) {
        // A null bucketId returns before any store write, so no command is queued.
        if (bucketId == null) {
            Log.w("PhotoData", "setAlbumPath:press cancel");
            return;
        }
        photoStore.setAlbum(widgetId, 1);
        photoStore.updateAlbumTitle(widgetId, title);
        photoStore.setAlbumId(widgetId, bucketId);
        albumBucketId = bucketId;
        albumTitle = title;
        // The handler reads this id from config, since the queued message has no arg1.
        config.widgetId = widgetId;
        Log.w("PhotoData", "setAlbumPath mAlbumBucketId = " + albumBucketId);
        Log.w("PhotoData", "setAlbumPath mAlbumTitle = " + albumTitle + " ,title = " + title);
        sendCommand(MSG_PHOTO_TYPE);
    }

    public void setPhotoPath(ArrayList<String> photos, String title, int widgetId) {
        // A null list ends the call before the store changes, and nothing is queued.
        if (photos == null) {
            Log.d("PhotoData", "setPhotoPath:press cancel");
            return;
        }
        Log.d("PhotoData", "setting PhotoPath title = " + title);
        photoStore.setAlbum(widgetId, 0);
        photoStore.setAlbumPaths(widgetId, photos);
        // The stored count is the list size; for example, three paths give 3.
        photoStore.setCount(widgetId, photos.size());
        photoStore.updateAlbumTitle(widgetId, title);
        photoStore.setAlbumId(widgetId, "");
        albumTitle = title;
        albumBucketId = null;
        config.widgetId = widgetId;
        sendCommand(MSG_PHOTO_TYPE);
    }

    public PhotoWidgetDatabase getPhotoStore() {
        return photoStore;
    }

    /**
     * Only used for log text. MSG_MISC_TYPE has no case and prints as MSG_NO_TYPE, the same as
     * unknown values.
     */
    final String commandName(int cmd) {
        String ret = null;
        switch (cmd) {
            case MSG_ALL_TYPE:
                ret = "MSG_ALL_TYPE";
                break;
            case MSG_MEDIA_TYPE:
                ret = "MSG_MEDIA_TYPE";
                break;
            case MSG_PHOTO_TYPE:
                ret = "MSG_PHOTO_TYPE";
                break;
            case MSG_BUTTON_TYPE:
                ret = "MSG_BUTTON_TYPE";
                break;
            default:
                ret = "MSG_NO_TYPE";
                break;
        }
        return ret;
    }

    // command
    // 1 -> media content changed
    // 3 -> album or photos picked
    /* package */
    static final int MSG_MISC_TYPE = 2;
    /* package */
    static final int MSG_ALL_TYPE = 0;
    /* package */
    static final int MSG_MEDIA_TYPE = 1;
    /* package */
    static final int MSG_PHOTO_TYPE = 3;
    /* package */
    static final int MSG_BUTTON_TYPE = 4;
}
