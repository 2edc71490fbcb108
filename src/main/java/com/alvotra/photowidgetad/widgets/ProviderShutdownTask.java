/*
 * Deletes the provider's cache files, then ends the whole process with System.exit(0).
 */
package com.alvotra.photowidgetad.widgets;

class ProviderShutdownTask implements Runnable {
    final PhotoFrameWidgetProvider provider;

    ProviderShutdownTask(PhotoFrameWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.deleteCacheFiles();
        System.exit(0);
    }
}
