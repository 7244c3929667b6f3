/*
 * Non-cancelable dialog that shows scrolling HTML text from string resources, with one button that
 * closes it. Its text area is scaled by the screen ratios in CommonInfo.
 */
package com.selsadex.guesssongs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.selsadex.guesssongs.CommonInfo;
import com.selsadex.guesssongs.R;

public class BaiduBrideTraDialog extends Dialog {

	private TextView messageView;
	private Button cancelButton;
	
	public BaiduBrideTraDialog(Context context) {
		// setContentView must run before initViews, since the views are looked up in this layout.
		super(context,R.style.FullHeightDialog);
		setContentView(R.layout.dialog_baiduduoku);
		// The back key does not close it; the cancel button does.
		setCancelable(false);
		initViews();
	}
	
	
	private void initViews(){
		messageView=(TextView)this.findViewById(R.id.message);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Base size 420 by 380 is multiplied by the ratios; with rateX 1.5 the width becomes 630
		// pixels.
		messageView.getLayoutParams().width=(int) (420*CommonInfo.rateX);
		messageView.getLayoutParams().height=(int) (380*CommonInfo.rateY);
		// Reads the string through CommonInfo.activity rather than the dialog's own context, so
		// that activity must be set first.
		messageView.setText(Html.fromHtml(CommonInfo.activity.getResources().getString(R.string.confirm_baidu_bridetra)));
		cancelButton=(Button)this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
