/*
 * Mutable holder for the widget id PhotoCommandManager's commands target.
 */
package com.alvotra.photowidgetad.widgets;

public class PhotoCommandConfig {
    public int widgetId;
    final PhotoCommandManager manager;

    public PhotoCommandConfig(PhotoCommandManager manager) {
        this.manager = manager;
    }
}
