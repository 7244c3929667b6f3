/*
 * Receives the SMS billing result for one option. It always closes the billing progress dialog,
 * and only on result code 1 sends message 8 with the option in arg1 to the activity's handler;
 * onResult does nothing.
 */
package com.selsadex.guesssongs.f;

import android.os.Message;

import com.soldebex.ui.SmsBillingManager;
import com.soldebex.ui.SmsStatusListener;
import com.selsadex.guesssongs.CommonInfo;

class SmsPayCallback implements SmsStatusListener {
	final SmsPurchaseManager manager;
	private int option;
	
	public SmsPayCallback(SmsPurchaseManager manager,int option) {
		this.manager = manager;
		this.option=option;
	}

	@Override
	public void onResult(int result) {
	}

	@Override
	public void onResultMessage(int result, String resultMessage) {
		SmsBillingManager.getInstance().dismissProgress();
		// on success, pass the bought option on to the game
		if (result==1) {
			Message msg=new Message();
			msg.what=8;
			msg.arg1=option;
			CommonInfo.activity.handler.sendMessage(msg);
		}
	}
}
