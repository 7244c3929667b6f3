/*
 * Shows a progress dialog over the activity and returns it so the caller can dismiss it later.
 */
package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtil {

	public static ProgressDialog showProgress(Activity activity, String title, String message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(activity, title, message, indeterminate, cancelable);
	}
}
