/*
 * Routes messages posted by the purchase listener: code 10000 closes the purchase manager's
 * progress dialog, and every other code is ignored.
 */
package com.selsadex.guesssongs.d;

import android.os.Handler;
import android.os.Message;

public class DismissHandler extends Handler{
	private PurchaseManager manager;
	public DismissHandler(PurchaseManager manager){
		this.manager=manager;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000:
			manager.dismissProgress();
			break;
		default:
			break;
		}
	}
	
	
}
