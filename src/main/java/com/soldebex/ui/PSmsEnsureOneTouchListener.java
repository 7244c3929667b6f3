/*
 * On finger release, disables the button so further taps are ignored, passes action 2 to the
 * dialog's listener and dismisses the dialog; other touch actions do nothing.
 */
package com.soldebex.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class PSmsEnsureOneTouchListener implements View.OnTouchListener {

    private final PSmsEnsureOneDialog dialog;

    private final Button button;

    PSmsEnsureOneTouchListener(PSmsEnsureOneDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            button.setClickable(false);
            PSmsEnsureOneDialog.getListener(dialog).onAction(2);
            dialog.dismiss();
        default:
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
