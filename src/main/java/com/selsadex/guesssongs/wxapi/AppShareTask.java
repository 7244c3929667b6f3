/*
 * Builds an app-data share message on the handler's thread and passes it to the helper's api. It
 * reaches the context and api through owner.owner, so the helper must already be registered.
 */
package com.selsadex.guesssongs.wxapi;

import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.j;
import com.selsadex.guesssongs.R;

class AppShareTask implements Runnable {

    final AppShareDelayTask owner;
    private final String description;
    private final boolean timeline;


    AppShareTask(AppShareDelayTask appShareDelayTask, String description, boolean timeline) {

        this.owner = appShareDelayTask;
        this.description = description;
        this.timeline = timeline;

    }

    @Override
    public void run() {

        WXAppExtendObject appdata = new WXAppExtendObject();

        // extInfo and the title both use the same string resource, R.string.no_such_activity.
        appdata.extInfo =  owner.owner.context.getResources().getString(R.string.no_such_activity);

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = owner.owner.context.getResources().getString(R.string.no_such_activity);
        msg.description = description ;
        msg.mediaObject = appdata;

        j req = new j();
        // The request tag is "appdata" plus the current millis, e.g. "appdata123456" at 123456 ms.
        req.a = owner.owner.appendTimestamp("appdata");
        req.b = msg;
        // 1 when sharing to the timeline, otherwise 0.
        req.c_3 = timeline ? 1 : 0;

        owner.owner.api.a(req);

    }

}
