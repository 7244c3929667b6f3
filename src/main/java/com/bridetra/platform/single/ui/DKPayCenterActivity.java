/*
 * Shows a payment screen for the item passed in the intent extra "cp_to_bridetra_data" and lets
 * the user pay by operator SMS, by Alipayment or through a recharge-card screen. On each start and
 * each configuration change, initPayment reads the SIM operator, loads the SMS channel into the
 * shared static AppConfig.currentChannel, builds a fresh PaymentOrder, and picks one of three
 * layouts: known operator, unknown operator or other channel. Button handlers set the order's
 * channel code, run a Payment from PaymentFactory and report results to PaymentService's listener.
 * As the SessionHandler, payments call stop to dismiss the progress dialog and start to close the
 * screen. The recharge-card result returns under request code 5554 and its status is written
 * through OrderRepository.
 */
package com.bridetra.platform.single.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.adapter.PaymentChannelAdapter;
import com.bridetra.platform.single.e.SessionHandler;
import com.bridetra.platform.single.util.AppConfig;
import com.bridetra.platform.single.carrier.CUAmount;
import com.bridetra.platform.single.f.ChannelRepository;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.service.PayAmount;
import com.bridetra.platform.single.service.PayChannel;
import com.bridetra.platform.single.model.PayParams;
import com.bridetra.platform.single.net.NetworkChecker;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.pay.Payment;
import com.bridetra.platform.single.pay.PaymentFactory;
import com.bridetra.platform.single.pay.PaymentType;
import com.bridetra.platform.single.util.ErrorCode;
import com.bridetra.platform.single.util.OperatorType;
import com.bridetra.platform.single.util.RandomUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.SimUtil;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;

/**
 * 支付中心
 */
public class DKPayCenterActivity extends DKBaseActivity  implements SessionHandler {
    /**
     * Set in onCreate and used by start(), so start() finishes the most recently created instance
     * rather than necessarily this one.
     */
    public static DKPayCenterActivity currentActivity;
    /**
     * Rebuilt by createPaymentRequest each time initPayment runs; the payment handlers then change
     * its channel and sometimes its order id before they execute it.
     */
    PaymentOrder paymentRequest;
    PayParams payParams;
    OperatorType operatorType;
    /**
     * Entry from the current channel's amountMap, keyed by the price as a string; null means that
     * channel has no entry for this price.
     */
    PayAmount channelInfo;
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so the
     * next show builds a new dialog.
     */
    ProgressDialog progressDialog;
    TextView itemNameView;
    /**
     * Built by formatHint and written into the itemName view each time a layout is inflated.
     */
    String hintText;
    RelativeLayout hintContainer;
    Button customerServiceButton;
    /**
     * Remembers which section, SMS or other, is visible; a field rather than view state, so it
     * survives setContentView and setupForOperator can restore the same section after a rotation.
     */
    boolean otherLayoutShown = false;
    int orientation;
    
    /**
     * The format resource receives price first and description second, e.g. 6 and "Gold" fill the
     * first and second placeholders in that order.
     */
    private void formatHint(int price, String description){
    	hintText=String.format(getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_hint")), price, description);
    }
    
    /**
     * Used only for an unknown operator in portrait; the adapter receives the list of supported
     * channel codes as is.
     */
    private void bindButtonGrid(GridView gridView, ArrayList supportedChannels) {
        PaymentChannelAdapter adapter = new PaymentChannelAdapter(getApplicationContext(),
        supportedChannels);
        gridView.setAdapter(adapter);
    }
    
    /**
     * Unlike showProgressDialog, this always creates a new dialog and keeps it on the order
     * instead of in progressDialog, so dismissProgressDialog does not close it.
     */
    private void showRequestDialog(PaymentOrder request, int resourceId) {
        request.progressDialog = createProgressDialog(resourceId);
        if (!request.progressDialog.isShowing()) {
            request.progressDialog.setMessage((getResources().getString(resourceId)));
            request.progressDialog.show();
        }
    }
    
    /**
     * Landscape counterpart of the portrait grid: codes "cm", "cu" and "ct" map to the Yidong,
     * Liantong and Dianxin buttons, and each code missing from the list hides its button.
     */
    private void hideUnsupportedChannelButtons(ArrayList supportedChannels) {
        if (supportedChannels.size() > 1) {// 选择渠道中如果有多种可用支付方式 则直接显示默认按钮
            if (!supportedChannels.contains("cm")) {
                Button yidongButton = (Button) findViewById(ResourceUtil
                        .getId(getApplicationContext(), "btnPaymentByYidong"));
                yidongButton.setVisibility(View.GONE);
            }
            if (!supportedChannels.contains("cu")) {
                Button liantongButton = (Button) findViewById(ResourceUtil
                        .getId(getApplicationContext(), "btnPaymentByLiantong"));
                liantongButton.setVisibility(View.GONE);
            }
            if (!supportedChannels.contains("ct")) {
                Button dianxinButton = (Button) findViewById(ResourceUtil
                        .getId(getApplicationContext(), "btnPaymentByDianxin"));
                dianxinButton.setVisibility(View.GONE);
            }
        } else {// 选择方案中如果只有一种可用支付方式 则直接显示其他支付方案 此时不显示运营商支付方式
            showOtherChannel();
        }
    }
    
    /**
     * Reverses showPaymentLayout: shows the SMS section, hides the other section and shows the
     * Yeepay row again, because showPaymentLayout may have hidden it for this price.
     */
    private void hidePaymentLayout(View layoutSMS, View layoutOther) {
        if (layoutSMS != null) {
            layoutSMS.setVisibility(View.VISIBLE);
        }
        if (null != layoutOther) {
            layoutOther.setVisibility(View.GONE);
            LinearLayout llPaymentYeepay = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "llPaymentYeepay"));
            llPaymentYeepay.setVisibility(View.VISIBLE);
        }
        otherLayoutShown = false;
    }

    /**
     * Hides the SMS section and shows the other section. The Yeepay row is hidden when there is no
     * other channel or its amountMap has no key for the price, e.g. price 6 needs the key "6".
     */
    private void showPaymentLayout(View layoutSMS, View layoutOther) {
        if (layoutSMS != null) {
            layoutSMS.setVisibility(View.GONE);
        }
        if (layoutOther != null) {
            Button aliPayButton = (Button) findViewById(ResourceUtil
                    .getId(getApplicationContext(), "btnPaymentOtherAliPay"));
            LinearLayout llYeepay = (LinearLayout) findViewById(ResourceUtil
                    .getId(getApplicationContext(), "llPaymentYeepay"));
            
            PayChannel otherChannel = ChannelRepository
                    .getInstance(getApplicationContext()).getOtherChannel();
            if (otherChannel == null || !otherChannel.amountMap.containsKey(payParams.getPrice() + "")) {
                llYeepay.setVisibility(View.GONE);
            }
            
            layoutOther.setVisibility(View.VISIBLE);
        }
        otherLayoutShown = true;
    }
    
    /**
     * Both sections are looked up on every call because setContentView may have replaced the view
     * tree since the last lookup.
     */
    private void switchPaymentLayout(boolean isShowingOther) {
        View layoutSMS = findViewById(ResourceUtil.getId(getApplicationContext(), "layoutSMS"));
        View layoutOther = findViewById(ResourceUtil.getId(getApplicationContext(), "layoutOther"));
        if (isShowingOther) {
            showPaymentLayout(layoutSMS, layoutOther);
            otherLayoutShown = true;
        } else {
            hidePaymentLayout(layoutSMS, layoutOther);
            otherLayoutShown = false;
        }
    }
    
    /**
     * The three known operators share the known-operator layout, with the other two carriers'
     * buttons hidden so only their own remains. UNKNOWN goes to showUnknownOperator, and any other
     * value gets the other-channel layout.
     */
    private void setupForOperator(OperatorType operatorType, int orientation) {
        switch (operatorType) {
        case ChinaMobile:
            setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
            Button liantongButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByLiantong"));
            Button dianxinButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByDianxin"));
            if (null != liantongButton) {
                liantongButton.setVisibility(View.GONE);
            }
            if (null != dianxinButton) {
                dianxinButton.setVisibility(View.GONE);
            }
            break;
        case ChinaUnicom:
            setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
            Button yidongButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByYidong"));
            dianxinButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByDianxin"));
            if (null != yidongButton) {
                yidongButton.setVisibility(View.GONE);
            }
            if (dianxinButton != null) {
                dianxinButton.setVisibility(View.GONE);
            }
            break;
        case ChinaTelcom:
            setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_known"));
            liantongButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByLiantong"));
            yidongButton = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "btnPaymentByYidong"));
            if (liantongButton != null) {
                liantongButton.setVisibility(View.GONE);
            }
            if (yidongButton != null) {
                yidongButton.setVisibility(View.GONE);
            }
            break;
        case UNKNOWN:
            showUnknownOperator();
            break;
        default:
            setContentView(ResourceUtil
                    .getLayoutId(getApplicationContext(), "dk_payment_channel_other"));
            break;
        }
        
        // Looked up after whichever layout was set; findViewById gives null when that layout has
        // no such view.
        hintContainer = (RelativeLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "hintContainer"));
        
        // Restores the section remembered in otherLayoutShown; on the first start it is false, so
        // the SMS section shows.
        switchPaymentLayout(otherLayoutShown);
        updateItemName();
    }
    
    /**
     * 运营商未知时显示可用的运营商支付按钮
     */
    private void showUnknownOperator() {
        // Supported operator codes for the price come from ChannelRepository. In portrait, two or
        // more codes fill the grid; with one or none the screen switches to the other channel,
        // which replaces this layout.
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_operator_unknown"));
        int orientation = getResources().getConfiguration().orientation;
        ArrayList supportedChannels = ChannelRepository.getInstance(getApplicationContext()).getSupportedOperators(payParams.getPrice()+ "");
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (supportedChannels.size() > 1) {
                GridView buttonGrid = (GridView) findViewById(ResourceUtil.getId(getApplicationContext(), "gvButtons"));
                bindButtonGrid(buttonGrid, supportedChannels);
            } else {// 选择方案中如果只有一种可用支付方式 则直接显示其他支付方案 此时不显示运营商支付方式
                showOtherChannel();
            }
        } else {// 非竖屏时隐藏不支持的运营商按钮
            hideUnsupportedChannelButtons(supportedChannels);
        }
        // Runs after any switch to the other channel, so it finds the itemName view in whichever
        // layout is now set.
        updateItemName();
    }
    
    /**
     * 刷新商品名称
     */
    private void updateItemName() {
		// Looked up again on each call because setContentView swaps the view tree.
		itemNameView = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "itemName"));
		if (itemNameView != null) {
			itemNameView.setText(hintText);
		}
    }
    
    public void closePaymentCenter(View v) {
        cancelPayment();
    }
    
    /**
     * Tells the listener about the cancellation, using the item id, before the screen closes. Both
     * the close button and the back key come through here.
     */
    private void cancelPayment() {
        PaymentService.getInstance().listener.onCancel(payParams.getItemId());
        finish();
    }
    
    @Override
    public void start() {
        // Finishes the instance held in the static field, which onCreate last set.
        DKPayCenterActivity.currentActivity.finish();
    }
    
    /**
     * Reuses the existing dialog; if it is already showing, the message is left unchanged.
     */
    public void showProgressDialog(int resourceId) {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(resourceId);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage((getResources().getString(resourceId)));
            progressDialog.show();
        }
    }
    
    /**
     * Status "0" marks a new order, and onActivityResult later writes "2" or "3". The channel
     * defaults to the current channel's name, and the handlers overwrite it with a specific code.
     * Setting this activity as callback lets the payment call stop, start and getSessionId.
     */
    public void createPaymentRequest(PayParams params) {
        paymentRequest = new PaymentOrder(this.getApplicationContext());
        paymentRequest.setPrice(params.getPrice() + "");
        paymentRequest.setDescription(params.getDescription());
        paymentRequest.setItemId(params.getItemId());
        paymentRequest.itemName = "";
        paymentRequest.setStatus("0");
        paymentRequest.startTime = System.currentTimeMillis();
        paymentRequest.context = this;
        if (AppConfig.currentChannel != null) {
            paymentRequest.setChannel(AppConfig.currentChannel.channelName);
        }
        paymentRequest.setCallback(this);
    }
    
    /**
     * Not cancelable, so touch and back do not close it; key events go to
     * ProgressDialogKeyListener, which is bound to this activity.
     */
    public ProgressDialog createProgressDialog(int resourceId) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(resourceId));
        dialog.setOnKeyListener(new ProgressDialogKeyListener(this));
        return dialog;
    }
    
    @Override
    public void stop() {
        this.dismissProgressDialog();
    }
    
    @Override
    public String getSessionId() {
        // Returns the localized dk_payment_order_failed resource text.
        return this.getString(ResourceUtil.getStringId(this, "dk_payment_order_failed"));
    }
    
    /**
     * Opens the recharge-card screen with the params under the extra "good"; its result comes back
     * to onActivityResult with request code 5554. Without network, error 2003 goes to the listener
     * instead.
     */
    public void doActionToRechargeCardModule(View view) {
        if (payParams != null) {
            if (NetworkChecker.isNetworkAvailable()) {
                Intent intent = new Intent(this, YeePaymentCenterActivity.class);
                intent.putExtra("good", payParams);
                startActivityForResult(intent, 5554);
            } else {
                PaymentService.getInstance().listener.onError("", payParams.getItemId(),
                        2003,
                        this.getString(ResourceUtil.getStringId(this, "dk_payment_error_2003")));
            }
        } else {
            PaymentService.getInstance().listener.onError("", payParams.getItemId(),
                    1,
                    this.getString(ResourceUtil.getStringId(this, "dk_payment_param_error")));
        }
    }
    
    /**
     * Needs network. The order's channel is set to "ali" before the Alipayment implementation runs
     * with this activity as context. Without network, error 2003 goes to the listener rather than
     * to a toast.
     */
    public void doAliPaymentAction(View v) {
        if (NetworkChecker.isNetworkAvailable()) {
            this.showProgressDialog(ResourceUtil.getStringId(this, "dk_payment_upload_order"));
            Payment payment = PaymentFactory.create(PaymentType.Alipayment);
            paymentRequest.setChannel("ali");
            payment.execute(this, paymentRequest);
        } else {
            PaymentService.getInstance().listener.onError("",
                    payParams.getItemId(), 2003,
                    this.getString(ResourceUtil.getStringId(this, "dk_payment_error_2003")));
        }
    }
    
    /**
     * Handler for the operator SMS buttons. Without network, only a one-second toast appears and
     * no payment starts.
     */
    public void doSMSPaymentAction(View view) {
        if (!NetworkChecker.isNetworkAvailable()) {// 没有网络的情况下不发起支付逻辑
            ToastUtil.show(this,
                    ResourceUtil.getStringId(this, "dk_payment_error_2003"),
                    1000);
        } else {
			// Only an UNKNOWN operator lets the clicked button choose the operator, the global
			// AppConfig.operatorCode and the order channel; for a known operator, which button was
			// pressed does not matter.
			if(operatorType == OperatorType.UNKNOWN){
	            // The three checks are independent; a view matching none of them leaves
	            // operatorType UNKNOWN.
	            int buttonId = view.getId();
	            if(buttonId == ResourceUtil.getId(
	                    getApplicationContext(), "btnPaymentByYidong")){
	                operatorType = OperatorType.ChinaMobile;
	                AppConfig.operatorCode = "cm";
	                paymentRequest.setChannel("mm");
	            }
	            if(buttonId == ResourceUtil.getId(
	                    getApplicationContext(), "btnPaymentByLiantong")){
	                operatorType = OperatorType.ChinaUnicom;
	                AppConfig.operatorCode = "cu";
	                paymentRequest.setChannel("cuhj");
	            }
	            if(buttonId == ResourceUtil.getId(
	                    getApplicationContext(), "btnPaymentByDianxin")){
	                operatorType = OperatorType.ChinaTelcom;
	                AppConfig.operatorCode = "ct";
	                paymentRequest.setChannel("sfdx");
	            }
			} 
            // 获取渠道信息用于支付
            AppConfig.currentChannel = ChannelRepository.getInstance(
                    getApplicationContext()).getSmsChannel();
            // Reloads the SMS channel first because showOtherChannel may have replaced the global
            // current channel. The entry found by the price string supplies the SMS destination
            // and code.
            channelInfo = (PayAmount) AppConfig.currentChannel.amountMap.get(payParams
                    .getPrice() + "");
            // 华夫宝支付方式
            if (AppConfig.operatorCode == "cm"
                    && AppConfig.currentChannel.channelName.equals("hfb")) {
                // "G" plus seven random characters gives an eight-character order id.
                String newOrderId = "G" + RandomUtil.randomString(7);
                paymentRequest.setOrderId(newOrderId);
                paymentRequest.setChannel("hfb");
                if (channelInfo != null) {
                    showProgressDialog(ResourceUtil
                            .getStringId(this, "dk_payment_upload_order"));
                    Payment payment = PaymentFactory.create(PaymentType.HuafubaoPayment);
                    payment.execute(this, paymentRequest,
                            channelInfo.getCode(),
                            payParams.getAutoConfirm());
                } else {
                    String msg = getResources().getString(
                            ResourceUtil.getStringId(this, "tip_huafubao_unsupport_amount"));
                    PaymentService
                            .getInstance()
                            .listener
                            .onFailure(paymentRequest.getOrderId(),
                            paymentRequest.itemId,
                            ErrorCode.UNSUPPORTED_AMOUNT, msg);
                }
            } else if (channelInfo != null) {
                // For "cu", a price equal to CUAmountFour or CUAmountSix shows a three-second
                // toast with "2" or "3" put into the dk_payment_sms_message_split text.
                if (AppConfig.operatorCode == "cu") {
                    paymentRequest.setChannel("cuhj");
                    if (paymentRequest.getPrice().equals(
                            (CUAmount.CUAmountFour.getValue()) + "")) {
                        ToastUtil.show(
                                this.getApplicationContext(),
                                getString(
                                        ResourceUtil.getStringId(
                                                this.getApplicationContext(),
                                                "dk_payment_sms_message_split"),
                                        "2"), 3000);
                    }
                    if (paymentRequest.getPrice().equals(
                            (CUAmount.CUAmountSix.getValue()) + "")) {
                        ToastUtil.show(
                                this.getApplicationContext(),
                                getString(
                                        ResourceUtil.getStringId(
                                                this.getApplicationContext(),
                                                "dk_payment_sms_message_split"),
                                        "3"), 3000);
                    }
                }
                // The channel codes are set again so they match operatorCode even when the
                // operator came from the SIM rather than from a button.
                if (AppConfig.operatorCode == "cm") {
                    paymentRequest.setChannel("mm");
                }
                if (AppConfig.operatorCode == "ct") {
                    paymentRequest.setChannel("sfdx");
                }
                // This dialog is stored on the order, not in progressDialog.
                showRequestDialog(paymentRequest,
                        ResourceUtil.getStringId(this, "dk_payment_sms_message"));
                Payment payment = PaymentFactory.create(PaymentType.SMSPayment);
                paymentRequest.setCallback(DKPayCenterActivity.this);
                payment.execute(this, channelInfo.getDest(), channelInfo.getCode(), paymentRequest);
            } else {
                // When the SMS channel has no entry for the price, the screen falls back to the
                // other-channel layout.
                showOtherChannel();
            }
        }
    }
    
    /**
     * Synchronized on the activity. The field is cleared even if the dialog was not showing, so
     * the next showProgressDialog creates a new one.
     */
    public synchronized void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    
    public void makeTelephoneCall(View view) {
        // ACTION_CALL places the call directly rather than opening the dialer, which on Android
        // requires the phone-call permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + "5550100000"));
        startActivity(intent);
    }
    
    /**
     * 初始化支付信息和界面
     */
    private void initPayment() {
        // Runs from onStart and onConfigurationChanged, so each rotation rebuilds the order, the
        // hint and the layout. The SIM operator sets the global operatorCode, and the SMS channel
        // becomes current before any layout is chosen.
        orientation = getResources().getConfiguration().orientation;
        operatorType = SimUtil.getOperatorType(getApplicationContext());
        AppConfig.operatorCode = operatorType.getCode();
        AppConfig.currentChannel = ChannelRepository.getInstance(getApplicationContext()).getSmsChannel();
        if (payParams != null) {
            createPaymentRequest(this.payParams);
			formatHint(payParams.getPrice(), payParams.getDescription());
        	initPaymentView(orientation);
        } else {
            // Missing params report error 1 with empty order and item ids, and the screen closes.
            PaymentService
                    .getInstance()
                    .listener
                    .onError(
                    "",
                    "",
                    1,
                    this.getString(ResourceUtil
                            .getStringId(this, "dk_payment_param_error")));
            this.finish();
        }
    }
    
    /**
     * 横竖屏切换时处理窗体
     * 
     * @param orientation
     */
    private void initPaymentView(int orientation) {
        // Chooses the layout. If the SMS channel has an entry for the price, the operator layout
        // is used; if it has no entry, the other channel is shown. With no SMS channel at all, an
        // unknown SIM operator gets the chooser and any other operator gets the other channel.
        if (AppConfig.currentChannel != null) {
            channelInfo = (PayAmount) AppConfig.currentChannel.amountMap.get(payParams
                    .getPrice() + "");
            if (channelInfo != null) {
                setupForOperator(operatorType, orientation);
            } else {
                showOtherChannel();
            }
        } else {
            if (SimUtil.isOperatorUnknown(this.getApplicationContext())) {
                showUnknownOperator();
            } else {
                showOtherChannel();
            }
        }
        
        Resources r = getResources();
        customerServiceButton = (Button) findViewById(ResourceUtil
                .getId(getApplicationContext(), "footer_msg_cc"));
        StringBuffer sb = new StringBuffer();
        sb.append(r.getString(ResourceUtil
                .getStringId(getApplicationContext(), "dk_payment_dialog_customer_service")));
        // The footer reads as the service label followed by the telephone text in red, bold and
        // underlined, parsed from HTML by Html.fromHtml.
        sb.append("<font color='red'>");
        sb.append("<strong><u>")
                .append(r.getString(ResourceUtil
                        .getStringId(getApplicationContext(), "dk_payemnt_dialog_telephone")))
                .append(" </u></strong></font>");
        customerServiceButton.setText(Html.fromHtml(sb.toString()));
    }
    
    private void showOtherChannel() {
        // Replaces the global current channel with the other channel. If that is null, channelInfo
        // keeps the value from the last lookup, and that value decides whether the Yeepay row
        // stays visible.
        AppConfig.currentChannel = ChannelRepository.getInstance(this.getApplicationContext()).getOtherChannel();
        setContentView(ResourceUtil.getLayoutId(this.getApplicationContext(), "dk_payment_channel_other"));
    	if (AppConfig.currentChannel != null) {
    		channelInfo = (PayAmount) AppConfig.currentChannel.amountMap.get(payParams.getPrice() + "");
    	}
        LinearLayout llPaymentYeepay = (LinearLayout) findViewById(ResourceUtil.getId(this.getApplicationContext(), "llPaymentYeepay"));
        if (channelInfo == null) {
            llPaymentYeepay.setVisibility(View.GONE);
        }
    	updateItemName();
    }
    
    /**
     * 切换短信支付与其他支付方式的显示
     */
    public void showOtherPaymentLayout(View v) {
        // Toggles by the other section's current visibility instead of the flag; this works only
        // in layouts that contain layoutOther.
        View layoutSMS = findViewById(ResourceUtil.getId(getApplicationContext(), "layoutSMS"));
        View layoutOther = findViewById(ResourceUtil.getId(getApplicationContext(), "layoutOther"));
        if ((layoutOther.getVisibility()) == View.GONE) {
            showPaymentLayout(layoutSMS, layoutOther);
        } else {
            hidePaymentLayout(layoutSMS, layoutOther);
        }
    }
    
    /**
     * 处理请求码为5554的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String orderStatus;
        if (requestCode == 5554) {
            // "2" is the failure default and "3" is set on success; either one is saved for the
            // order id after the listener is notified. Missing data counts as failure, with
            // resultCode passed on as the error code.
            orderStatus = "2";
            Resources r = getResources();
            ResourceUtil.getStringId(this, "tip_pay_success");
            int errMsgId = ResourceUtil.getStringId(this, "tip_pay_fail");
            if (data == null) {// 无返回数据时按失败处理
                PaymentService
                        .getInstance()
                        .listener
                        .onFailure(paymentRequest.getOrderId(),
                        paymentRequest.getItemId(),
                        resultCode, r.getString(errMsgId));
            } else {
                Bundle b = data.getExtras();
                if (b.getBoolean("succ")) {// 支付成功
                    PaymentService.getInstance().listener
                            .onSuccess(paymentRequest.getOrderId(),
                                    paymentRequest.itemId);
                    orderStatus = "3";
                    // finish only schedules closing, so the status update below still runs.
                    finish();
                } else {// 支付失败
                    PaymentService
                            .getInstance()
                            .listener
                            .onFailure(paymentRequest.getOrderId(),
                            paymentRequest.getItemId(),
                            resultCode, r.getString(errMsgId));
                }
            }
            OrderRepository.getInstance(getApplicationContext()).updateOrderStatus(
	            paymentRequest.getOrderId(), orderStatus);
        }
        // super is called for every request code, including those not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// initPayment runs before super, so the layout is rebuilt for the new orientation;
    	// otherLayoutShown is kept, so the same section reappears.
    	initPayment();
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The missing-extra case leaves payParams null, and initPayment handles it. An
        // AppConfig.screenOrientation of 999 leaves the orientation unforced.
        currentActivity = this;
        payParams = (PayParams) getIntent().getSerializableExtra(
                "cp_to_bridetra_data");
        if (AppConfig.screenOrientation != 999) {
            setRequestedOrientation(AppConfig.screenOrientation);
        }
        com.baidu.mobstat.b.a(100);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View layoutSMS = findViewById(ResourceUtil
                .getId(getApplicationContext(), "layoutSMS"));
        View layoutOther = findViewById(ResourceUtil
                .getId(getApplicationContext(), "layoutOther"));
        // When the other section is visible, back switches sections and returns true without
        // closing. In the remaining cases cancelPayment runs and the key then reaches the default
        // handler.
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (layoutOther == null) {
                cancelPayment();
            }
            if (layoutOther != null
                    && layoutOther.getVisibility() == View.VISIBLE) {
                // Flips the remembered section; with the other section visible this normally
                // restores the SMS section.
                switchPaymentLayout(!otherLayoutShown);
                break;
            }
            cancelPayment();
            // 继续交由默认处理
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }
    
    @Override
    protected void onStart() {
        // Runs on every start, including a return from another screen, so the order and layout are
        // rebuilt each time.
        initPayment();
        super.onStart();
    }
    
}
