package com.selsadex.guesssongs;

/**
 * Runs off the main thread. It waits the splash time, then sends message 2 to the dialog's handler, which
 * closes the logo dialog.
 */
class LogoDialogTask implements Runnable {
    static final long SPLASH_TIME = 2000;
    final LogoDialog dialog;

    LogoDialogTask(LogoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DeviceHelper.getInstance().sleep(SPLASH_TIME);
        dialog.handler.sendEmptyMessage(2);
    }
}
