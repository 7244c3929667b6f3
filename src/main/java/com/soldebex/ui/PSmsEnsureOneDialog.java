/*
 * Portrait first confirmation: a dialog that can't be cancelled, showing SMS content and price.
 * Confirm dismisses it and reports 1 to the listener. Cancel has no click listener; its touches go
 * to a PSmsEnsureOneTouchListener, which reaches the listener through the static getListener.
 */
package com.soldebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 竖屏第一次确认框：确定(1)；取消按钮松开时回调2并关闭
class PSmsEnsureOneDialog extends Dialog implements View.OnClickListener {

    private final SmsActionListener listener;

    PSmsEnsureOneDialog(Context context, String buttonText, String price, String smsContent, SmsActionListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(smsContent + "\n" + price);
        layout.addView(text);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(buttonText);
        ok.setOnClickListener(this);
        layout.addView(ok);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        // Touches only: the cancel button never calls onClick, so its whole behaviour lies in
        // PSmsEnsureOneTouchListener.
        cancel.setOnTouchListener(new PSmsEnsureOneTouchListener(this, cancel));
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the next confirmation does not open on top of this
        // one.
        dismiss();
        listener.onAction(1);
    }

    static SmsActionListener getListener(PSmsEnsureOneDialog dialog) {
        return dialog.listener;
    }
}
