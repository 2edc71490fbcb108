/*
 * Caches one grid cell's thumbnail and container views so getView can skip findViewById on
 * recycled cells.
 */
package com.alvotra.photowidgetad.settings;

import android.view.ViewGroup;
import android.widget.ImageView;

class FrameViewHolder {

    final FrameAdapter adapter;

    ImageView thumbnail;
    ViewGroup frameContainer;

    FrameViewHolder(FrameAdapter adapter)
    {
        this.adapter = adapter;
    }


}
