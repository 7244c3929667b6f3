/*
 * Click listener that cancels the dialog it was built with, so any cancel listener on that dialog
 * also fires.
 */
package com.selsadex.guesssongs.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final BaiduBrideTraDialog dialog;

	CancelClickListener(BaiduBrideTraDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
