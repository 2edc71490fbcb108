/*
 * Posted from FrameAdapter.getView to set one frame cell's thumbnail drawable on a later turn of
 * the handler's thread.
 */
package com.alvotra.photowidgetad.settings;

import android.os.Build;

class ThumbnailLoadRunnable implements Runnable {

    final FrameAdapter adapter;
    final FrameViewHolder holder;
    final int position;

    ThumbnailLoadRunnable(FrameAdapter adapter, FrameViewHolder holder, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        // setBackground needs API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            holder.thumbnail.setBackground(PhotoFragmentActivity.settingBitmaps[position]);
        else
            holder.thumbnail.setBackgroundDrawable(PhotoFragmentActivity.settingBitmaps[position]);
    }
}
