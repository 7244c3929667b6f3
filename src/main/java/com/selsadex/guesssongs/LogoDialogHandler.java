/*
 * Cancels its dialog when a message with code 2 arrives and ignores every other code; it runs on
 * the looper of the thread that created the dialog.
 */
package com.selsadex.guesssongs;

import android.os.Handler;
import android.os.Message;

class LogoDialogHandler extends Handler {
    final LogoDialog dialog;

    LogoDialogHandler(LogoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                this.dialog.cancel();
                return;
            default:
        }
    }
}
