package com.alvotra.photowidgetad.dialog;

import java.util.TimerTask;

/**
 * Runs on the main thread and closes the dialog.
 */
class OptionFinishTaskE extends TimerTask {
    final OptionDialog dialog;
    OptionFinishTaskE(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.finish();
    }
}
