/*
 * Lazily created singleton for SMS billing that takes the same option numbers as PurchaseManager
 * but maps them to its own pay codes. init stores the context and creates the Handler; payCoin
 * posts an SmsOrderTask to it, so init must come first. It keeps no pending option, since the
 * option travels with the task and its callback.
 */
package com.selsadex.guesssongs.f;

import android.content.Context;
import android.os.Handler;

import com.selsadex.guesssongs.PayChannel;

public class SmsPurchaseManager implements PayChannel{
	
	Context context;

	private Handler handler;

	private static SmsPurchaseManager instance;

	private SmsPurchaseManager() {
		
	}

	public static SmsPurchaseManager getInstance() {
		if (instance == null) {
			instance = new SmsPurchaseManager();
		}
		return instance;
	}


	/**
	 * Returns 0 for null or any unknown code; the code ending 281 yields 500.
	 */
	public int getPointsForCode(String code){
		int childPoints=0;
		if ("131015013278".equals(code)) {
			childPoints=80;
		}else if ("131015013279".equals(code)) {
			childPoints=180;
		}else if ("131015013280".equals(code)) {
			childPoints=280;
		}else if ("131015013281".equals(code)) {
			childPoints=500;
		}else if ("131015013282".equals(code)) {
			childPoints=750;
		}
		return childPoints;
	}

	@Override
	public void payCoin(int option) {
		try {
			// Before init the handler is null, and the resulting NullPointerException is only
			// printed.
			this.handler.post(new SmsOrderTask(this,option));
		} catch (Exception e) {
			System.out.println("err");
			e.printStackTrace();
		}
	}

	@Override
	public void init(Context context) {
		this.context=context;
		this.handler=new Handler();
	}

	public String getProductCode(int option) {
		// Any option other than 4, 6, 8 or 10 gives the first code, the same one option 2 gives.
		String id = "131015013278";
		if (2 == option) {
			id = "131015013278";
		} else if (4 == option) {
			id = "131015013279";
		} else if (6 == option) {
			id = "131015013280";
		} else if (8 == option) {
			id = "131015013281";
		} else if (10 == option) {
			id = "131015013282";
		}
		return id;
	}
	

}
