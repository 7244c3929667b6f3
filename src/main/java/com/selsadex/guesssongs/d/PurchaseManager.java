/*
 * Lazily created singleton that drives orders through the purchase SDK. init must run first: it
 * stores the context, creates a plain Handler for posting order tasks and a PurchaseListener tied
 * to a DismissHandler, then sets app info and initializes the shared Purchase. payCoin keeps the
 * requested option in static state and posts an OrderTask; the listener later reads that option
 * back with takePendingResult. Options 2, 4, 6, 8 and 10 map to product codes, and those codes map
 * to point amounts.
 */
package com.selsadex.guesssongs.d;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.selsadex.guesssongs.PayChannel;

import mm.purchasesdk.Purchase;

public class PurchaseManager implements PayChannel {

	/**
	 * Static so OrderTask can reach it through the manager; set only by init, so it is null before
	 * then.
	 */
	public static Purchase purchase;

	Context context;

	PurchaseListener listener;

	private int status;
	/**
	 * Option of the last payCoin call, kept until takePendingResult reads it and resets it to 0.
	 */
	private static int pendingResult=0;


	private ProgressDialog progressDialog;

	private Handler handler;

	private static PurchaseManager instance;

	private PurchaseManager() {
		status = 1;
	}

	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}
		return instance;
	}

	private void setPendingResult(int result) {
		pendingResult = result;
	}

	/**
	 * Returns 0 for null or any unknown code; for example the code ending 802 yields 180.
	 */
	public int getPointsForCode(String code){
		int childPoints=0;
		if ("30000501200801".equals(code)) {
			childPoints=80;
		}else if ("30000501200802".equals(code)) {
			childPoints=180;
		}else if ("30000501200803".equals(code)) {
			childPoints=280;
		}else if ("30000501200804".equals(code)) {
			childPoints=500;
		}else if ("30000501200805".equals(code)) {
			childPoints=750;
		}
		return childPoints;
	}

	@Override
	public void payCoin(int option) {
		// Saved before posting so the billing callback can read it; a new payCoin before that
		// callback replaces it.
		setPendingResult(option);
		try {
			// handler is assigned only in init, so calling this first throws a
			// NullPointerException that the catch prints.
			this.handler.post(new OrderTask(this,option));
		} catch (Exception e) {
			System.out.println("err");
			e.printStackTrace();
		}
	}

	@Override
	public void init(Context context) {
		this.context=context;
		// This DismissHandler goes only to the listener, while the separate plain Handler below is
		// the one payCoin posts tasks to.
		DismissHandler handler=new DismissHandler(this);
		this.handler=new Handler();
		this.listener=new PurchaseListener(handler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.init(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public int takePendingResult(){
		int result=pendingResult;
		pendingResult=0;
		return result;
	}

	/**
	 * Any option other than 4, 6, 8 or 10 gives the first code, the same one option 2 gives;
	 * option 6 gives the code ending 803, worth 280 points.
	 */
	public String getProductCode(int option) {
		String id = "30000501200801";
		if (2 == option) {
			id = "30000501200801";
		} else if (4 == option) {
			id = "30000501200802";
		} else if (6 == option) {
			id = "30000501200803";
		} else if (8 == option) {
			id = "30000501200804";
		} else if (10 == option) {
			id = "30000501200805";
		}
		return id;
	}

	public void dismissProgress(){
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
