/*
 * Makes the back key close a progress dialog and tell the pay-centre activity, returning true so
 * the key is consumed. Every other key returns false and is handled as usual.
 */
package com.bridetra.platform.single.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 进度框的按键处理：返回键关闭进度框
 */
public class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

	final DKPayCenterActivity activity;

	public ProgressDialogKeyListener(DKPayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		dialog.dismiss();
		activity.dismissProgressDialog();
		return true;
	}
}
