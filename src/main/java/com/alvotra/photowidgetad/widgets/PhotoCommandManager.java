/*
 * Lazily created singleton that watches the album content URI and queues widget refresh commands
 * on a background HandlerThread. setAlbumPath and setPhotoPath write a widget's choice into
 * PhotoWidgetDatabase, set config.widgetId and queue MSG_PHOTO_TYPE. The observer queues
 * MSG_MEDIA_TYPE. PhotoCommandHandler then reads config.widgetId and queryAllWidgets from this
 * object on the worker looper, one message at a time.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.alvotra.photowidgetad.picker.AlbumLoader;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import java.util.ArrayList;

public class PhotoCommandManager {
    /**
     * Static, assigned by the constructor, and read directly by PhotoCommandHandler.
     */
    static PhotoWidgetDatabase photoStore;
    private ContentObserver observer;
    Context context;
    PhotoCommandConfig config;
    /**
     * Set by queryData and read right after by the handler on the same worker thread.
     */
    boolean queryAllWidgets;

    private String albumBucketId;
    private String albumTitle;

    private HandlerThread workerThread;
    private Handler workerHandler;

    private static PhotoCommandManager instance;

    /**
     * Only the first caller's Context is kept; later arguments are ignored.
     */
    public static PhotoCommandManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PhotoCommandManager.class) {
                if (instance == null) {
                    instance = new PhotoCommandManager(ctx);
                    return instance;
                }
            }
        }
        return instance;
    }

    private PhotoCommandManager(Context ctx) {
        // With a null handler, onChange runs on whichever thread delivers the notification.
        observer = new PhotoAlbumObserver(this, null);
        context = ctx;
        config = new PhotoCommandConfig(this);
        photoStore = PhotoWidgetDatabase.getInstance(context.getApplicationContext());
        // true also reports changes to descendants of the content URI.
        registerObserver(context.getContentResolver());
        workerThread = new HandlerThread("PhotoFrameCmdThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new PhotoCommandHandler(this, workerThread.getLooper());
    }

    private void registerObserver(final ContentResolver cr) {
        cr.registerContentObserver(AlbumLoader.getContentUri(), true, observer);
    }

    void sendCommand(int cmd) {
        // Dropping the pending message of the same kind first coalesces bursts. For example, ten
        // media changes within 15 s leave one MSG_MEDIA_TYPE, handled 15 s after the last.
        workerHandler.removeMessages(cmd);
        Message msg = Message.obtain();
        msg.what = cmd;
        if (cmd == PhotoDataManager.MSG_MEDIA_TYPE) {
            workerHandler.sendMessageDelayed(msg, 15000);
        } else if (cmd == PhotoDataManager.MSG_BUTTON_TYPE) {
            workerHandler.sendMessageDelayed(msg, 3000);
        } else {
            workerHandler.sendMessage(msg);
        }
    }

    /**
     * Returns false for MSG_ALL_TYPE and unknown values, and the handler then stops. MSG_MISC_TYPE
     * and MSG_BUTTON_TYPE leave queryAllWidgets false.
     */
    final boolean queryData(int cmd) {
        queryAllWidgets = false;
        switch (cmd) {
            case PhotoDataManager.MSG_MEDIA_TYPE:
                queryAllWidgets = true;
                break;
            case PhotoDataManager.MSG_MISC_TYPE:
                break;
            case PhotoDataManager.MSG_PHOTO_TYPE:
                queryAllWidgets = true;
                break;
            case PhotoDataManager.MSG_BUTTON_TYPE:
                queryAllWidgets = false;
                break;
            default:
                return false;
        }
        return true;
    }

    public void setAlbumPath(String bucketId, String title, int widgetId) {
        // A null bucketId returns before anything is stored or sent.
        if (bucketId == null) {
            return;
        }
        // Album flag 1 goes with a bucket id here; setPhotoPath stores 0 together with an explicit
        // list.
        photoStore.setAlbum(widgetId, 1);
        photoStore.updateAlbumTitle(widgetId, title);
        photoStore.setAlbumId(widgetId, bucketId);
        albumBucketId = bucketId;
        albumTitle = title;
        // The id must be in config before sendCommand, because the message carries no arg1 and the
        // handler reads the target from config.
        config.widgetId = widgetId;
        sendCommand(PhotoDataManager.MSG_PHOTO_TYPE);
    }

    public void setPhotoPath(ArrayList<String> photos, String title, int widgetId) {
        if (photos == null) {
            return;
        }
        photoStore.setAlbum(widgetId, 0);
        photoStore.setAlbumPaths(widgetId, photos);
        // The count is the list size. For example, three paths store 3, and a count of 1 makes
        // AlarmScheduleTask use 150000 ms.
        photoStore.setCount(widgetId, photos.size());
        photoStore.updateAlbumTitle(widgetId, title);
        photoStore.setAlbumId(widgetId, "");
        albumTitle = title;
        albumBucketId = null;
        config.widgetId = widgetId;
        sendCommand(PhotoDataManager.MSG_PHOTO_TYPE);
    }

    public PhotoWidgetDatabase getPhotoStore() {
        return photoStore;
    }
}
