/*
 * Stand-in for the Huafubao (China Mobile phone-bill) merchant SDK's client (a billing service, not rebuilt
 * here). It answers unpaid, unless a test's own call to setPaid(true) makes it answer paid; the answer reaches
 * the listener on the main thread, as the SDK's would after its own screens.
 */
package com.merchant.sdk.pay.core.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MerchantPayClient {

    public static final int PAID = 0;
    public static final int NOT_PAID = 1;

    private static boolean paid;

    private final MerchantPayListener listener;

    public MerchantPayClient(Activity activity, MerchantPayListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether payments are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(final HashMap params, boolean autoConfirm) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPayResult(paid ? PAID : NOT_PAID, paid ? "paid" : "not paid", params);
            }
        });
    }
}
