/*
 * Landscape first confirmation: a dialog that can't be cancelled, showing SMS content and price.
 * Confirm and cancel go through onClick, giving 1 and 2. A third "×" button has its touches
 * handled by a SmsEnsureOneTouchListener. The context and listener are kept in fields and handed
 * to that touch listener through static getters.
 */
package com.soldebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 横屏第一次确认框：确定(1)、取消(2)，以及图片按钮“×”，松开时透传状态5并关闭
class SmsEnsureOneDialog extends Dialog implements View.OnClickListener {

    /**
     * Dialog.getContext returns a themed wrapper, so the context as passed in is kept here.
     */
    private final Context context;

    private final SmsActionListener listener;

    SmsEnsureOneDialog(Context context, String buttonText, String price, String smsContent, SmsActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(smsContent + "\n" + price);
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(buttonText);
        ok.setOnClickListener(this);
        buttons.addView(ok);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this);
        buttons.addView(cancel);
        Button close = new Button(context);
        close.setId(android.R.id.button3);
        close.setText("×");
        try {
            // btn_an.png is read from the assets. If it is missing, the exception is printed and
            // the button keeps its default background with the × text.
            close.setBackgroundDrawable(BitmapDrawable.createFromStream(context.getAssets().open("btn_an.png"), "btn_an.png"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Touches only, with no click listener, so onClick never sees button3 and its 2 always
        // comes from cancel.
        close.setOnTouchListener(new SmsEnsureOneTouchListener(this, close));
        buttons.addView(close);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, for both confirm and cancel.
        dismiss();
        listener.onAction(v.getId() == android.R.id.button1 ? 1 : 2);
    }

    static SmsActionListener getListener(SmsEnsureOneDialog dialog) {
        return dialog.listener;
    }

    /**
     * Returns the context as passed in, not Dialog's wrapped one.
     */
    static Context getContext(SmsEnsureOneDialog dialog) {
        return dialog.context;
    }
}
