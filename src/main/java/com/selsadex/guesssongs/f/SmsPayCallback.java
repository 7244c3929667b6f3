package com.selsadex.guesssongs.f;

import android.os.Message;

import com.soldebex.ui.k;
import com.soldebex.ui.l;
import com.selsadex.guesssongs.CommonInfo;

class SmsPayCallback implements l {
	final SmsPurchaseManager manager;
	private int option;
	
	public SmsPayCallback(SmsPurchaseManager manager,int option) {
		this.manager = manager;
		this.option=option;
	}

	@Override
	public void a(int result) {
	}

	@Override
	public void a(int result, String resultMessage) {
		k.a().d();
		// on success, pass the bought option on to the game
		if (result==1) {
			Message msg=new Message();
			msg.what=8;
			msg.arg1=option;
			CommonInfo.activity.handler.sendMessage(msg);
		}
	}
}
