/*
 * Stand-in for the China Mobile MM billing SDK's listener interface (the billing SDK is not rebuilt here):
 * the callbacks its callers implement.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap info);

    void onQueryFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);
}
