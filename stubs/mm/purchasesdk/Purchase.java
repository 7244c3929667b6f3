/*
 * Stand-in for the China Mobile MM billing SDK (a billing service, not rebuilt here). It answers unpaid:
 * every order ends in NOT_PAID, unless a test's own call to setPaid(true) makes it answer ORDER_OK.
 * Answers reach the listener on the main thread, as the SDK's would after its own screens.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int NOT_PAID = 401;
    public static final int NOT_INITIALISED = 402;

    private static Purchase instance;
    private static boolean paid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private int orders;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    /** For tests only: whether orders are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "init ok";
            case ORDER_OK:
                return "order ok";
            case NOT_PAID:
                return "not paid";
            case NOT_INITIALISED:
                return "not initialised";
            default:
                return "code " + code;
        }
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onInitFinish(appId == null ? NOT_INITIALISED : INIT_OK);
            }
        });
    }

    public String order(Context context, final String paycode, final OnPurchaseListener listener) {
        final String orderId = "MM" + System.currentTimeMillis() + "-" + (++orders);
        handler.post(new Runnable() {
            public void run() {
                if (!paid) {
                    listener.onBillingFinish(NOT_PAID, null);
                    return;
                }
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("OrderId", orderId);
                info.put("Paycode", paycode);
                info.put("TradeID", orderId);
                listener.onBillingFinish(ORDER_OK, info);
            }
        });
        return orderId;
    }
}
