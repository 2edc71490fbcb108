/*
 * Row view cache stored as a row's tag, holding the thumbnail, the root view and the position last
 * bound.
 */
package com.alvotra.photowidgetad.picker;

import android.view.ViewGroup;
import android.widget.ImageView;

class PhotoViewHolder {
    final PhotoAdapter adapter;
    ImageView thumbnail;
    int position;
    ViewGroup root;

    PhotoViewHolder(PhotoAdapter adapter) {
        this.adapter = adapter;
    }
}
