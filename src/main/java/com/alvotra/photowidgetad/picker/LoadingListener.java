/*
 * A callback interface that reports, as a single boolean, whether loading is in progress.
 */
package com.alvotra.photowidgetad.picker;

public interface LoadingListener {

    void onLoadingChanged(boolean loading);
}
