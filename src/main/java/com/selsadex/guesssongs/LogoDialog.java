/*
 * Displays a logo dialog that the back key cannot dismiss. onCreate inflates logo_layout, looks up
 * its views and starts LogoDialogTask on a new thread. The dialog is closed through its handler,
 * which cancels it when it receives message code 2.
 */
package com.selsadex.guesssongs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LogoDialog extends Dialog {

    private LinearLayout layout;
    private ImageView logoImage;
    public Handler handler = new LogoDialogHandler(this);

    public LogoDialog(Context context) {
        super(context, R.style.dialog_loading);
        this.setCancelable(false);
    }

    public void initViews() {   // Logo图片文件
        logoImage = (ImageView) findViewById(R.id.imgLoadingLogo);
        layout = (LinearLayout) findViewById(R.id.layoutLogo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_layout);
        initViews();
        Thread t = new Thread(new LogoDialogTask(this));
        t.start();
    }
}
