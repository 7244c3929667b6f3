/*
 * Turns a list of operator codes into one button each, with an id and label looked up by name;
 * every click hands the button to the pay centre's current activity for SMS payment.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 运营商未知时的运营商按钮（"cm"、"cu"、"ct"），点击后交给支付中心的短信支付
 */
public class PaymentChannelAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> operators;

	public PaymentChannelAdapter(Context context, ArrayList<String> operators) {
		this.context = context;
		this.operators = operators;
	}

	@Override
	public int getCount() {
		return operators.size();
	}

	@Override
	public Object getItem(int position) {
		return operators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String operator = operators.get(position);
		// Any code other than "cm" or "cu" maps to Dianxin, so "ct" and an unknown code get the
		// same button id.
		String name = operator.equals("cm") ? "Yidong" : operator.equals("cu") ? "Liantong" : "Dianxin";
		// A new button is made on every call; convertView is not reused.
		Button button = new Button(parent.getContext());
		// For example "cu" gives the id btnPaymentByLiantong and the label string dk_operator_cu.
		button.setId(ResourceUtil.getId(context, "btnPaymentBy" + name));
		button.setText(ResourceUtil.getStringId(context, "dk_operator_" + operator));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked button is passed on, carrying the operator-specific id set above.
				DKPayCenterActivity.currentActivity.doSMSPaymentAction(v);
			}
		});
		return button;
	}
}
