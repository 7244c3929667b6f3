/*
 * On release, disables the button, shows the pressed image, passes action 5 to the dialog's
 * listener and dismisses the dialog. The case then falls through to default, which loads the
 * normal image again. Any other action except press-down, such as move or cancel, also restores
 * the normal image. Image load errors are only printed, so the listener is still called.
 */
package com.soldebex.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

class SmsEnsureOneTouchListener implements View.OnTouchListener {

    private final SmsEnsureOneDialog dialog;

    private final Button button;

    SmsEnsureOneTouchListener(SmsEnsureOneDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_UP:
            button.setClickable(false);
            try {
                InputStream in = SmsEnsureOneDialog.getContext(dialog).getAssets().open("btn_an_click.png");
                button.setBackgroundDrawable(BitmapDrawable.createFromStream(in, "btn_an_click.png"));
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SmsEnsureOneDialog.getListener(dialog).onAction(5);
            dialog.dismiss();
            // 继续执行，恢复按钮背景
        default:
            try {
                InputStream in = SmsEnsureOneDialog.getContext(dialog).getAssets().open("btn_an.png");
                button.setBackgroundDrawable(BitmapDrawable.createFromStream(in, "btn_an.png"));
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returning false leaves the event unconsumed for the view's own handling.
        return false;
    }
}
