/*
 * Runnable posted by the SMS purchase manager that opens the SMS billing confirmation for one
 * option. It builds the dialog texts from string resources, formats the point amount for the
 * option's pay code into the content, and passes a callback that reports the result for that
 * option. Exceptions are printed and swallowed.
 */
package com.selsadex.guesssongs.f;

import com.soldebex.ui.SmsBillingManager;
import com.selsadex.guesssongs.R;

class SmsOrderTask implements Runnable {
	private final int option;
	final SmsPurchaseManager manager;

	SmsOrderTask(SmsPurchaseManager manager, int option) {
		this.manager = manager;
		this.option = option;
	}

	@Override
	public void run() {
		try {
			SmsBillingManager.getInstance().setSimReady(true);
			String title=manager.context.getResources().getString(R.string.sms_confirm_title);
			String confirmTips=manager.context.getResources().getString(R.string.sms_tips_info);
			String btnLabel=manager.context.getResources().getString(R.string.sms_confirm_ok);
			
			String payCode=manager.getProductCode(option);
			String contentFormat=manager.context.getResources().getString(R.string.sms_lable);
			int points=manager.getPointsForCode(payCode);
			// Option 4 gives the code ending 279 and 180 points, which fill the sms_lable pattern.
			String content=String.format(contentFormat, points);
			
			// The option followed by ".0", so option 4 becomes "4.0".
			String reference=option+".0";
			
			
			SmsBillingManager.getInstance().showConfirm(manager.context, title, confirmTips, btnLabel, content, reference, payCode,
			        new SmsPayCallback(manager, option));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
