/*
 * Mutable holder for the widget id PhotoDataManager commands target.
 */
package com.alvotra.photowidgetad.widgets;

public class PhotoDataConfig {
    public int widgetId;
    final PhotoDataManager manager;

    public PhotoDataConfig(PhotoDataManager manager) {
        this.manager = manager;
    }
}
