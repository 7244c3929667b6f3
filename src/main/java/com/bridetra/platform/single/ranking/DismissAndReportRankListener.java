package com.bridetra.platform.single.ranking;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.SdkCallbackHub;

/**
 * Closes the dialog and reports success with the best value, rank and previous rank fixed at construction.
 */
class DismissAndReportRankListener implements View.OnClickListener{
	
	final RankingController controller;
	private final Dialog dialog;
	private final int bestValue;
	private final int rank;
	private final int previousRank;

	DismissAndReportRankListener(RankingController controller, Dialog dialog, int bestValue, int rank, int previousRank) {
		this.controller = controller;
		this.dialog = dialog;
		this.bestValue = bestValue;
		this.rank = rank;
		this.previousRank = previousRank;
	}
	
	@Override
	public void onClick(View v) {
		// Success is reported only when this click dismisses a showing dialog, so a second click
		// reports nothing.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			SdkCallbackHub.notifyStatus(bestValue, rank, previousRank);
		}
	}
}
