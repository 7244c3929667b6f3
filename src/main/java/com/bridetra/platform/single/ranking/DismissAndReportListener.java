package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

/**
 * Closes the dialog and reports success with the best value, rank and max rank fixed when it was
 * built.
 */
class DismissAndReportListener implements View.OnClickListener {

    final RankingController controller;
    private final Dialog dialog;
    private final int bestValue;
    private final int rank;
    private final int maxRank;

    DismissAndReportListener(RankingController controller, Dialog dialog, int bestValue, int rank, int maxRank) {
        this.controller = controller;
        this.dialog = dialog;
        this.bestValue = bestValue;
        this.rank = rank;
        this.maxRank = maxRank;
    }

    @Override
    public void onClick(View v) {
        // Success is reported only when this click dismisses a showing dialog, so a later click
        // reports nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            SdkCallbackHub.notifyStatus(bestValue, rank, maxRank);
        }
    }
}
