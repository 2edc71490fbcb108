/*
 * Receives the ad SDK's initialization-complete callback and does nothing with it; the picker
 * passed to the constructor is stored but not read by the callback.
 */
package com.alvotra.photowidgetad.picker;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AlbumPickerInitListener implements OnInitializationCompleteListener {

  final AlbumPicker picker;

  AlbumPickerInitListener(AlbumPicker picker) {
    this.picker = picker;
  }

  @Override
  public void onInitializationComplete(InitializationStatus initializationStatus) {
  }
}
