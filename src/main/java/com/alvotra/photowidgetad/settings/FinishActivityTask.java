package com.alvotra.photowidgetad.settings;

import java.util.TimerTask;

/**
 * Delayed callback that closes the host's activity; it runs on the main thread.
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
