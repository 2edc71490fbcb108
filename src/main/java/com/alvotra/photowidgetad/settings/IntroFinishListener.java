/*
 * Action of the last intro slide's button; finishing the activity leaves the intro without setting
 * a result.
 */
package com.alvotra.photowidgetad.settings;

import com.intro.slides.listener.SlideActionListener;

/**
 * Slide action that closes the intro activity.
 */
class IntroFinishListener implements SlideActionListener {

    final IntroActivity activity;

    IntroFinishListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }
}
