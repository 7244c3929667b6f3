/*
 * Stand-in for the Alipay app that the Alipay launcher hands a signed order to (a payment service, not rebuilt
 * here). It answers unpaid ("resultStatus={6001}", the user left the payment) unless a test's own call to
 * setPaid(true) makes it answer paid ("resultStatus={9000}" with success="true" in the result).
 */
package com.alipay.android.app;

public final class AlipayApp {

    private static boolean paid;

    private AlipayApp() {
    }

    /** For tests only: whether payments are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Takes the signed order string and answers as the app does once the user has left it. */
    public static String pay(String orderInfo) {
        if (!paid) {
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }
}
