/*
 * Listener for the ads SDK initialization callback; it takes no action when initialization
 * completes.
 */
package com.alvotra.photowidgetad.picker;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class PhotoPickerInitializationListener implements OnInitializationCompleteListener {
    final PhotoPicker picker;

    PhotoPickerInitializationListener(PhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus status) {}
}
