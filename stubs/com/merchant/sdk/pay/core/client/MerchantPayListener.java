/*
 * Stand-in for the Huafubao (China Mobile phone-bill) merchant SDK's result callback (a billing service, not
 * rebuilt here): what MerchantPayClient answers the merchant's app with.
 */
package com.merchant.sdk.pay.core.client;

import java.util.HashMap;

public interface MerchantPayListener {

    /** code is MerchantPayClient.PAID or NOT_PAID; params are the order parameters the app paid with. */
    void onPayResult(int code, String message, HashMap params);
}
