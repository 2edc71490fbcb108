/*
 * Turns every notification on the observed URI into a MSG_MEDIA_TYPE command; PhotoCommandManager
 * delays and coalesces these.
 */
package com.alvotra.photowidgetad.widgets;

import android.database.ContentObserver;
import android.os.Handler;

class PhotoAlbumObserver extends ContentObserver {
    final PhotoCommandManager manager;

    PhotoAlbumObserver(PhotoCommandManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.sendCommand(PhotoDataManager.MSG_MEDIA_TYPE);
    }
}
