/*
 * Action of the first intro slide's button. Index 1 is the second and last slide in
 * IntroActivity's two-slide list.
 */
package com.alvotra.photowidgetad.settings;

import com.intro.slides.listener.SlideActionListener;

/**
 * Slide action that moves the intro pager to its second page, index 1.
 */
class IntroNextListener implements SlideActionListener {

    final IntroActivity activity;

    IntroNextListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.getPager().setCurrentItem(1);
    }
}
