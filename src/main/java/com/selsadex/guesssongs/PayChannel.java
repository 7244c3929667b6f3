/*
 * Payment backend contract: initGame calls init, then smsPayCoin forwards each price to payCoin.
 */
package com.selsadex.guesssongs;

import android.content.Context;

public interface PayChannel {
    void init(Context context);

    void payCoin(int price);
}
