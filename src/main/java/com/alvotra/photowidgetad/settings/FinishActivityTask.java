package com.alvotra.photowidgetad.settings;

import java.util.TimerTask;

/**
 * Timer callback that closes the host's activity when the timer fires; it runs on the timer's
 * thread, not the UI thread.
 */
class FinishActivityTask extends TimerTask {

    final TutorialFinishListener host;

    FinishActivityTask(TutorialFinishListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.finish();
    }

}
