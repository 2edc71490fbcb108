/*
 * Refreshes the AlbumPicker list adapter when run, doing nothing if no adapter is set yet; it
 * signals invalidation first, then a data change.
 */
package com.alvotra.photowidgetad.picker;

class AlbumPickerAdapterRefreshRunnable implements Runnable {
    final AlbumPicker picker;

    AlbumPickerAdapterRefreshRunnable(AlbumPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        if (this.picker.adapter != null) {
            this.picker.adapter.notifyDataSetInvalidated();
            this.picker.adapter.notifyDataSetChanged();
        }
    }
}
