/*
 * A broadcast receiver that, for each broadcast it gets, passes the context to n.a and calls a on
 * the result.
 */
package com.selsadex.guesssongs.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.n;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        n.a(context, null).a("") ;
    }

}
