/*
 * Click handler that closes the dialog it was built with. Only when that dialog was actually
 * showing does it report an end to SdkCallbackHub, with the fixed code -9999.
 */
package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

class DismissAndQuitListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;

    DismissAndQuitListener(RankingController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            SdkCallbackHub.notifyEnd(-9999);
        }
    }
}
