/*
 * Stand-in for the WeChat SDK's API object (WeChat is another app, not rebuilt here), under the names the game
 * calls: a(appId) registers, a() opens WeChat, a(req) sends a request, a(intent, handler) reads WeChat's answer.
 * It records what the app does in the static lists below; a sent request is answered with errCode 0 through
 * an intent to the app's <package>.wxapi.WXEntryActivity, the activity that WeChat calls back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class e {

    /** Extras of the answer intent. */
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_REQ_TYPE = "wx_req_type";

    /** What the app has done with WeChat: "register <appId>", "open WeChat", and the requests sent. */
    public static final List<String> calls = new ArrayList<String>();
    public static final List<j> sent = new ArrayList<j>();

    private final Context context;

    e(Context context, String appId) {
        this.context = context;
    }

    public boolean a(String appId) {
        calls.add("register " + appId);
        return true;
    }

    public boolean a() {
        calls.add("open WeChat");
        return true;
    }

    public boolean a(j req) {
        sent.add(req);
        calls.add("send " + req.a + " scene " + req.c_3);
        Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_ERR_CODE, 0);
        context.startActivity(answer);
        return true;
    }

    public boolean a(Intent intent, f handler) {
        if (intent == null) {
            return false;
        }
        if (intent.hasExtra(EXTRA_ERR_CODE)) {
            b resp = new b();
            resp.a = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.a(resp);
            return true;
        }
        if (intent.hasExtra(EXTRA_REQ_TYPE)) {
            handler.a(new a(intent.getIntExtra(EXTRA_REQ_TYPE, 0)));
            return true;
        }
        return false;
    }
}
