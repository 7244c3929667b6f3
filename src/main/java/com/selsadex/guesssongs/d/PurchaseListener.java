/*
 * Receives callbacks from the purchase SDK and turns them into log text and follow-up actions.
 * Init results go as message 10000 to the dismiss handler, which closes the progress dialog.
 * Billing, query and unsubscribe results close that dialog directly through the PurchaseManager
 * singleton. On a successful billing, the option saved by PurchaseManager is taken and passed to
 * GuessSongs.nativeCaoNiMa. The four download and apply hooks do nothing.
 */
package com.selsadex.guesssongs.d;

import android.os.Message;
import android.util.Log;

import com.selsadex.guesssongs.DeviceHelper;
import com.selsadex.guesssongs.GuessSongs;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PurchaseListener implements OnPurchaseListener {

	private final String tag="IAPListener";
	private DismissHandler handler;

	public PurchaseListener(DismissHandler handler){
		this.handler=handler;
	}


	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	/**
	 * arg0 is the SDK status code and arg1 a map of order details that may be null; result starts
	 * as the success text and is replaced by the SDK's reason string for any code other than 102
	 * or 104.
	 */
	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		Log.d(tag, "billing finish, status code = " + arg0);
		String result = "订购结果：订购成功";
		Message msg = handler.obtainMessage(10001);
		switch (arg0) {
		// status codes treated as a successful order
		case 102:
		case 104:
			if (arg1 != null) {
				String sLeftDay = (String) arg1.get("LeftDay");
				if (sLeftDay != null && sLeftDay.trim().length() != 0) {
					result += ",剩余时间 ： "+sLeftDay;
				}

				String sOrderID = (String) arg1.get("OrderId");
				if (sOrderID != null && sOrderID.trim().length() != 0) {
					result += ",OrderID ： "+sOrderID;
				}

				String sPaycode = (String) arg1.get("Paycode");
				if (sPaycode != null && sPaycode.trim().length() != 0) {
					result += ",Paycode:"+sPaycode;
				}
				PurchaseManager.getInstance().getPointsForCode(sPaycode);
				// The value handed over is the option saved by the last payCoin, which
				// takePendingResult resets to 0, so a repeated success callback with no new
				// payCoin passes 0. This sits inside the null check, so a success with a null map
				// passes nothing.
				GuessSongs.nativeCaoNiMa(PurchaseManager.getInstance().takePendingResult());

				String sTradeID = (String) arg1.get("TradeID");
				if (sTradeID != null && sTradeID.trim().length() != 0) {
					result += ",tradeID:"+sTradeID;
				}

				String orderType = (String) arg1.get("OrderType");
				if (orderType != null && orderType.trim().length() != 0) {
					result += ",ORDERTYPE:"+orderType;
				}
			}
			break;
		default:
			result = "订购结果：" + Purchase.getReason(arg0);
			break;
		}
		// Runs for every status, so the progress dialog closes whether the order succeeded or
		// failed.
		PurchaseManager.getInstance().dismissProgress();
		DeviceHelper.getInstance().debugLog((Object) result);
	}

	@Override
	public void onInitFinish(int arg0) {
		Log.d(tag, "Init finish, status code = " + arg0);
		// Code 10000 is the one DismissHandler acts on; that handler does not read the reason text
		// placed in obj.
		Message msg = handler.obtainMessage(10000);
		msg.obj="初始化结果："+Purchase.getReason(arg0);

		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		Log.d(tag, "license finish, status code = " + arg0);
		Message msg =handler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only status 101 counts as already purchased; any other code replaces the text with the
		// SDK reason.
		if (arg0!=101) {
			result = "查询结果：" + Purchase.getReason(arg0);
		}else if (arg0==101&&arg1!=null) {
			String sLeftDay = (String) arg1.get("LeftDay");
			if (sLeftDay != null && sLeftDay.trim().length() != 0) {
				result += ",剩余时间 ： "+sLeftDay;
			}

			String sOrderID = (String) arg1.get("OrderId");
			if (sOrderID != null && sOrderID.trim().length() != 0) {
				result += ",OrderID ： "+sOrderID;
			}

			String sPaycode = (String) arg1.get("Paycode");
			if (sPaycode != null && sPaycode.trim().length() != 0) {
				result += ",Paycode:"+sPaycode;
			}
		}
		System.out.println(result);
		PurchaseManager.getInstance().dismissProgress();
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		// Unsubscribe results are only printed and change no game state.
		String result = "退订结果：" + Purchase.getReason(arg0);
		System.out.println(result);
		PurchaseManager.getInstance().dismissProgress();
	}
}
