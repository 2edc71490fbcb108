package com.alvotra.photowidgetad.dialog;

import java.util.TimerTask;

/**
 * Runs on the main thread and closes the dialog.
 */
class OptionFinishTaskC extends TimerTask {
    final OptionDialog dialog;
    OptionFinishTaskC(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.finish();
    }
}
