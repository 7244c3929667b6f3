/*
 * Click handler that dismisses its dialog if it is showing and then calls
 * SdkCallbackHub.notifyStart regardless, so a null or already closed dialog still triggers the
 * start notice.
 */
package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

class DismissListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;

    DismissListener(RankingController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SdkCallbackHub.notifyStart();
    }
}
