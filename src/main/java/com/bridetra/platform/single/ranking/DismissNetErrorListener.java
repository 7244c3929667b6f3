/*
 * Click handler that dismisses its dialog if it is showing and then always reports
 * HttpClient.ERROR_NETWORK through SdkCallbackHub.notifyProgress. NicknameUploadCallback maps this
 * same code to the network-failure message.
 */
package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.net.HttpClient;

class DismissNetErrorListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;

    DismissNetErrorListener(RankingController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SdkCallbackHub.notifyProgress(HttpClient.ERROR_NETWORK);
    }
}
