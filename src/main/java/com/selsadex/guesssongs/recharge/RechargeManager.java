/*
 * Pay channel that launches the store payment on the UI side: payCoin starts a RechargeTask
 * thread, which posts PayLaunchTask to the handler made in init. The busy flag blocks further
 * payCoin calls until reset is called. codeForPrice and coinsForCode translate a price into a
 * product code and that code into a coin count.
 */
package com.selsadex.guesssongs.recharge;

import android.content.Context;
import android.os.Handler;

import com.selsadex.guesssongs.PayChannel;

public class RechargeManager implements PayChannel {

    private String appId = "YOUR_APP_ID";
    Handler handler;
    Context context;
    private static RechargeManager instance;

    private boolean busy;

    private RechargeManager() {
    }

    public static RechargeManager getInstance() {
        if (instance == null) {
            instance = new RechargeManager();
        }
        return instance;
    }

    @Override
    public void payCoin(int price) {
        // While busy is true the request is dropped silently, not queued.
        if (!busy) {
            busy = true;
            Thread thread = new Thread(new RechargeTask(this, price));
            thread.start();
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        handler = new Handler();
    }

    public void reset() {
        busy = false;
    }


    public String codeForPrice(int price) {


        // The default equals the price-2 code, so any unlisted price maps to that product.
        String code = "E71D90BAF4B5AD8FE040640A041E1CEE";
        if (2 == price) {
            code = "E71D90BAF4B5AD8FE040640A041E1CEE";
        } else if (4 == price) {
            code = "E71D90BAF4B6AD8FE040640A041E1CEE";
        } else if (6 == price) {
            code = "E71D90BAF4B7AD8FE040640A041E1CEE";
        } else if (8 == price) {
            code = "E71D90BAF4B8AD8FE040640A041E1CEE";
        } else if (10 == price) {
            code = "E71D90BAF4B9AD8FE040640A041E1CEE";
        }


        return code;
    }

    public int coinsForCode(String code) {
        // Unknown codes, including null, give 0 coins because equals is called on the literal.
        int coins = 0;

        if ("E71D90BAF4B5AD8FE040640A041E1CEE".equals(code)) {
            coins = 80;
        } else if ("E71D90BAF4B6AD8FE040640A041E1CEE".equals(code)) {
            coins = 180;
        } else if ("E71D90BAF4B7AD8FE040640A041E1CEE".equals(code)) {
            coins = 280;
        } else if ("E71D90BAF4B8AD8FE040640A041E1CEE".equals(code)) {
            coins = 500;
        } else if ("E71D90BAF4B9AD8FE040640A041E1CEE".equals(code)) {
            coins = 750;
        }
        return coins;
    }
}
