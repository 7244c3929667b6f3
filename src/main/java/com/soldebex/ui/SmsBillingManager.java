/*
 * Runs one SMS payment across several helper classes. showConfirm stores the order and product
 * details, uploads leftover logs, writes a log header and shows a first confirmation dialog picked
 * by screen orientation. The dialog callbacks, SmsDialogHandler and then SmsChoiceHandler, start
 * an SmsTimeoutTimer, register an SmsResultReceiver, show a progress dialog and reach sendSms
 * through dispatchSend. sendSms checks the device and SIM before sending. On any failure it
 * cancels the timer, unregisters the receiver, closes the progress dialog and reports status 2.
 * The static accessors let the helpers read and replace this singleton's fields, so only one
 * timer, receiver and callback exist at a time.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import com.cipher.core.codec.text.util.TextCipher;
import com.ixrivik.MultimodeBilling.tools.AppConfig;
import com.ixrivik.MultimodeBilling.tools.DeviceUtil;
import com.ixrivik.config.GlobalConfig;
import com.ixrivik.logging.util.LogFileUtil;
import com.ixrivik.logging.util.LogUploader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsBillingManager {

    // 调用方上下文
    private Context context;

    // 产品信息
    private String productName;
    /**
     * Stored by showConfirm and read back by SmsDialogHandler to build the second confirmation
     * dialog.
     */
    private String smsContent;
    private String title;
    private String buttonText;
    private String price;

    // 传入游戏订单号
    private String orderId;

    // 广播监听类
    private SmsResultReceiver receiver;
    /**
     * Created together with the receiver in SmsChoiceHandler; it matches the action of the sent
     * intent that sendSms builds.
     */
    private IntentFilter intentFilter;

    // 回调类
    private SmsStatusListener callback;

    // 系统消息和进度条
    private Message message;
    /**
     * Null whenever no spinner is open; dismissProgress closes it and resets it to null.
     */
    private ProgressDialog progressDialog;

    // 超时定时器
    private SmsTimeoutTimer timer;

    // 应用参数
    private String appCode = "";
    private String channel = "";
    private String uid = "";

    private static SmsBillingManager instance;

    /**
     * Set from outside through setSimReady. sendSms sends only while this is true and clears it
     * just before sending, so every send needs a fresh setSimReady(true).
     */
    private boolean simReady = false;
    /**
     * Only stored and read through setCanceled and isCanceled in this class.
     */
    private boolean canceled = false;

    /**
     * Creates the single instance on first use. The handlers, receiver and timer all hold this
     * same object, so a new showConfirm replaces the order, callback and texts of any payment
     * still running.
     */
    public static SmsBillingManager getInstance() {
        if (instance == null) {
            instance = new SmsBillingManager();
        }
        return instance;
    }

    /**
     * The context must be an Activity: the cast in the orientation check, and the runOnUiThread
     * calls later, would otherwise throw ClassCastException.
     */
    public void showConfirm(Context context, String productName, String smsContent, String title, String buttonText, String price, String orderId, SmsStatusListener callback) {
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
        this.productName = productName;
        this.smsContent = smsContent;
        this.title = title;
        this.buttonText = buttonText;
        this.price = price;
        // 初始化返回码描述和日志上传
        GlobalConfig.initResponseMessages();
        LogUploader.init(this.context);
        // Runs before this order's header is written, so it uploads only what earlier runs left
        // behind.
        uploadUserLog();
        // 记录第一次界面信息
        try {
            LogFileUtil.initLog(this.context);
            // Once the count reaches 10 or more, the log file is deleted and the upload flag
            // cleared before this order's lines are added. For example, a count of 10 deletes the
            // file, while a count of 9 only appends.
            if (LogFileUtil.getLogCount(this.context) >= 10) {
                LogFileUtil.deleteLog("smsSdkLog", this.context);
                LogFileUtil.setUploadFlag(this.context, false);
            }

            LogFileUtil.writeLog("--------------------", "", "smsSdkLog");
            // Header line with order id, SIM operator, IMEI and channel id, joined by '|'.
            LogFileUtil.writeLog("[" + orderId + "|" + DeviceUtil.getSimOperator(this.context) + "|" + DeviceUtil.getImei(this.context) + "|" + DeviceUtil.getChannelId(this.context) + "]", "", "smsSdkLog");
            LogFileUtil.writeLog("S11:展示第一次确认界面", "", "smsSdkLog");
        } catch (Exception ex) {
            LogFileUtil.writeLog("" + ex.getMessage(), "", "smsSdkLog");
        }
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value picks the landscape dialog and
        // SmsDialogHandler. Any other requested orientation, including unspecified or sensor-based
        // ones, gets the portrait dialog.
        if (((Activity) this.context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            SmsEnsureOneDialog dialog = new SmsEnsureOneDialog(this.context, buttonText, price, smsContent, new SmsDialogHandler(this));
            dialog.show();
        } else {
            PSmsEnsureOneDialog pdialog = new PSmsEnsureOneDialog(this.context, buttonText, price, smsContent, new PSmsEnsureCallback(this));
            pdialog.show();
        }
    }

    // 展示进度条
    public void showProgress(String message) {
        // Builds a new dialog on each call. It cannot be cancelled by the user, so it stays open
        // until dismissProgress runs.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // 发送短信
    private void sendSms(String orderId) {
        // Only one path sends the SMS. Three cases end in the same cleanup and status 2: a failed
        // environment check, an IMSI without the expected prefix, and a SIM that is not ready.
        if (checkEnvironment()) {
            // 发送短信
            if (GlobalConfig.getDeviceImsi().startsWith("46001")) {
                SmsManager sm = SmsManager.getDefault();
                // The action string and the SMS_TOKEN value 1234 must match what SmsResultReceiver
                // checks; otherwise the receiver ignores the sent broadcast and only the timer
                // ends the payment.
                Intent sentIntent = new Intent("com.ixrivik.multimodebilling.sms");
                sentIntent.putExtra("SMS_TOKEN", 1234);
                PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
                // The signature is built before the SIM check, so it is computed even when nothing
                // is sent.
                String signature = this.buildSignature(orderId);
                // 卡状态可用时才发送短信
                if (simReady && DeviceUtil.isSimReady(context)) {
                    // Cleared before sending, so a second call without a new setSimReady(true)
                    // goes to the not-ready branch.
                    simReady = false;
                    LogFileUtil.writeLog("S41:状态检测完毕，正在发送短信", "", "smsSdkLog");
                    // The body is the encrypted signature. Only a sent intent is given, with no
                    // delivery intent, so the result arrives solely as the broadcast that
                    // SmsResultReceiver handles.
                    sm.sendTextMessage("", null, signature, sentPI, null);
                    LogFileUtil.writeLog("S51:短信发出,开始等待回调", "", "smsSdkLog");
                } else {
                    // Cancelling stops the timer's onFinish from later reporting status 1 for a
                    // payment that has failed.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Wrapped because the receiver may already be unregistered, or may be null,
                    // and unregisterReceiver then throws.
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // 必须在主线程中提示
                    ((Activity) context).runOnUiThread(new SimNotReadyToast(this));
                    // 发送过程中卡突然不可用了，应当回调支付失败
                    LogFileUtil.writeLog("S42:状态检测失败,卡不可用", "", "smsSdkLog");
                    dismissProgress();
                    // Called after dismissProgress, so a callback such as MainStatusListener finds
                    // no spinner left to close.
                    callback.onResultMessage(2, "");
                    uploadLog();
                }

            } else {
                // IMSI前缀不是46001
                if (timer != null) {
                    timer.cancel();
                }
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                LogFileUtil.writeLog("", "", "smsSdkLog");
                dismissProgress();
                callback.onResultMessage(2, "");
                uploadLog();
            }
        } else {
            if (timer != null) {
                timer.cancel();
            }
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogFileUtil.writeLog("", "", "smsSdkLog");
            dismissProgress();
            callback.onResultMessage(2, "");
            uploadLog();
        }
    }

    /**
     * Concatenates app id, cp id, channel id, order id, SIM operator, version, the literal 105,
     * the IMSI and the current time formatted by the formatter, then encrypts the whole string
     * with TextCipher. The IMSI is read again from DeviceUtil here, not from GlobalConfig.
     */
    private String buildSignature(String orderId) {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        StringBuffer sb = new StringBuffer();
        sb.append(AppConfig.getInstance().getAppId()).append(AppConfig.getInstance().getCpId()).append(GlobalConfig.getChannelId()).append(orderId).append(GlobalConfig.getSimOperator()).append(AppConfig.getInstance().getVersion()).append("105")
                .append(DeviceUtil.getImsi(context)).append(formatter.format(new Date()));
        return TextCipher.encrypt(sb.toString(), "");
    }

    // 上传日志
    private void uploadLog() {
        // The flag is set before the network check, so it is recorded whether or not the upload
        // happens now.
        LogFileUtil.setUploadFlag(context, true);
        if (LogUploader.isNetworkAvailable(context)) {
            Log.v("", "update log now");
            LogUploader.getInstance().uploadLog("http://logs.example/log-app/sendLog", LogFileUtil.readLog("smsSdkLog.txt"), context);
        }
    }

    /**
     * Two independent uploads, each sent only when the network is available: the user message when
     * one is stored, and the previous run's log when one exists.
     */
    private void uploadUserLog() {
        // 仅在联网状态下上报
        if (LogUploader.isNetworkAvailable(context) && LogFileUtil.hasUserMessage(context)) {
            Log.v("", "update usermessage now");
            LogUploader.getInstance().uploadUserMessage("http://logs.example/log-app/sendLog", "", context);
        }

        // 如果有上次的日志，则上传
        if (LogFileUtil.hasLastLog(context)) {
            if (LogUploader.isNetworkAvailable(context)) {
                Log.v("", "upload lasttime log");
                LogUploader.getInstance().uploadLog("http://logs.example/log-app/sendLog", LogFileUtil.readLog("smsSdkLog.txt"), context);
            }
        }
    }

    // 设置卡是否可用
    public void setSimReady(boolean condition) {
        simReady = condition;
    }

    public void setCanceled(boolean condition) {
        canceled = condition;
    }

    public boolean isCanceled() {
        return canceled;
    }

    // 检测环境是否达标
    public boolean checkEnvironment() {
        boolean hasImsi = false;
        message = new Message();
        try {
            GlobalConfig.setDeviceImei(DeviceUtil.getImei(context));
            GlobalConfig.setChannelId(DeviceUtil.getChannelId(context));
            GlobalConfig.setSimOperator(DeviceUtil.getSimOperator(context));

            if (!GlobalConfig.getDeviceImei().equals("") && GlobalConfig.getDeviceImei() != null
                    && !GlobalConfig.getChannelId().equals("") && GlobalConfig.getChannelId() != null
                    && !GlobalConfig.getSimOperator().equals("") && GlobalConfig.getSimOperator() != null) {
                try {
                    // Any exception while reading the IMSI leaves hasImsi false.
                    if (!DeviceUtil.getImsi(context).equals("")) {
                        GlobalConfig.setDeviceImsi(DeviceUtil.getImsi(context));
                        hasImsi = true;
                    }
                } catch (Exception ex) {
                    // 取不到IMSI时视为环境不达标
                }
            }

        } catch (Exception ex) {
            message.what = 102;
        }

        return hasImsi;
    }

    /**
     * The null check makes repeated calls no-ops; the field is reset so a later showProgress
     * starts fresh.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 取得对象部分类属性，供各个类调用
    static Context getContext(SmsBillingManager manager) {
        return manager.context;
    }

    static SmsStatusListener getCallback(SmsBillingManager manager) {
        return manager.callback;
    }

    static SmsTimeoutTimer getTimer(SmsBillingManager manager) {
        return manager.timer;
    }

    static SmsResultReceiver getReceiver(SmsBillingManager manager) {
        return manager.receiver;
    }

    static IntentFilter getIntentFilter(SmsBillingManager manager) {
        return manager.intentFilter;
    }

    /**
     * The setters return the value they store, so a call can be used inline.
     */
    static SmsTimeoutTimer setTimer(SmsBillingManager manager, SmsTimeoutTimer timer) {
        manager.timer = timer;
        return timer;
    }

    static SmsResultReceiver setReceiver(SmsBillingManager manager, SmsResultReceiver receiver) {
        manager.receiver = receiver;
        return receiver;
    }

    static IntentFilter setIntentFilter(SmsBillingManager manager, IntentFilter intentFilter) {
        manager.intentFilter = intentFilter;
        return intentFilter;
    }

    static String getOrderId(SmsBillingManager manager) {
        return manager.orderId;
    }

    static String getTitle(SmsBillingManager manager) {
        return manager.title;
    }

    static String getButtonText(SmsBillingManager manager) {
        return manager.buttonText;
    }

    static String getPrice(SmsBillingManager manager) {
        return manager.price;
    }

    static String getSmsContent(SmsBillingManager manager) {
        return manager.smsContent;
    }

    static String getProductName(SmsBillingManager manager) {
        return manager.productName;
    }

    /**
     * Lets SmsChoiceHandler call the private sendSms.
     */
    static void dispatchSend(SmsBillingManager manager, String orderId) {
        manager.sendSms(orderId);
    }

    static void triggerLogUpload(SmsBillingManager manager) {
        manager.uploadLog();
    }

}
