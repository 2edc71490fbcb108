/*
 * A Gallery subclass with only the AttributeSet constructor, so it can be inflated from layout XML
 * such as frame_gallery.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of frames; its callers use Gallery's own members.
 */
public class GalleryFlow extends Gallery {
    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
