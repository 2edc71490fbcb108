/*
 * A TimerTask with no state other than the OptionDialog it holds; when its timer fires, it calls
 * finish on that activity.
 */
package com.alvotra.photowidgetad.dialog;

import java.util.TimerTask;

/**
 * Runs on the main thread and closes the dialog.
 */
class OptionIntervalChosenFinishTask extends TimerTask {
    final OptionDialog dialog;
    OptionIntervalChosenFinishTask(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.finish();
    }
}
