/*
 * Click handler that dismisses its dialog if it is showing. Then, whether or not the dialog was
 * showing, it passes the code given at construction to SdkCallbackHub.notifyProgress.
 */
package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

class DismissAndReportCodeListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;
    private final int code;

    DismissAndReportCodeListener(RankingController controller, Dialog dialog, int code) {
        this.controller = controller;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // This call sits outside the check, so it runs even when the dialog is null.
        SdkCallbackHub.notifyProgress(code);
    }
}
