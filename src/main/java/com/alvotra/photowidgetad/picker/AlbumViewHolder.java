/*
 * Caches a row's title and thumbnail views so recycled rows skip findViewById lookups.
 */
package com.alvotra.photowidgetad.picker;

import android.widget.ImageView;

class AlbumViewHolder {

    EllipsizingTextView title;
    ImageView thumbnail;
    final AlbumPickerAdapter adapter;

    AlbumViewHolder(AlbumPickerAdapter adapter) {
        this.adapter = adapter;
    }
}
