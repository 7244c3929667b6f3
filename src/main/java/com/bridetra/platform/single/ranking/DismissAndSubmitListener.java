/*
 * Click handler holding a dialog and three integers fixed at construction. On click it dismisses
 * the dialog if it is showing and forwards code, rank and score, in that order, to
 * SdkCallbackHub.notifyStatus.
 */
package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

class DismissAndSubmitListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;
    private final int code;
    private final int rank;
    private final int score;

    DismissAndSubmitListener(RankingController controller, Dialog dialog, int code, int rank, int score) {
        this.controller = controller;
        this.dialog = dialog;
        this.code = code;
        this.rank = rank;
        this.score = score;
    }

    @Override
    public void onClick(View v) {
        // A second click after dismissal finds the dialog no longer showing, so the status is
        // reported at most once for each time the dialog is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            SdkCallbackHub.notifyStatus(code, rank, score);
        }
    }
}
