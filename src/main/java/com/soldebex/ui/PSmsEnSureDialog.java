/*
 * Portrait second confirmation: a dialog that shows product name, SMS content and price, with a
 * confirm and a cancel button. Confirm dismisses it and reports 1 to the listener. Cancel's click
 * goes to a PSmsEnsureClickListener given this dialog, which reaches the listener through the
 * static getListener. setCancelable(false) means back and outside taps leave it open.
 */
package com.soldebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 竖屏第二次确认框：展示产品、资费和短信内容，确定(1)发送短信，取消(2)
class PSmsEnSureDialog extends Dialog implements View.OnClickListener {

    private final SmsActionListener listener;

    PSmsEnSureDialog(Context context, String productName, String smsContent, String title, String buttonText, String price,
            SmsActionListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(false);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(productName + "\n" + smsContent + "\n" + price);
        layout.addView(text);
        Button ok = new Button(context);
        // Framework ids button1 and button2 let click handlers tell the two buttons apart.
        ok.setId(android.R.id.button1);
        ok.setText(buttonText);
        ok.setOnClickListener(this);
        layout.addView(ok);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new PSmsEnsureClickListener(this));
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is gone before the listener runs, whatever the listener
        // then opens or throws.
        dismiss();
        listener.onAction(1);
    }

    /**
     * Static accessor through which the cancel button's listener class reaches this dialog's
     * private listener.
     */
    static SmsActionListener getListener(PSmsEnSureDialog dialog) {
        return dialog.listener;
    }
}
