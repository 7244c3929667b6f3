/*
 * Worker-thread step of WXShareHelper.shareApp: it calls DeviceHelper.sleep(500), then posts an
 * AppShareTask with the same text and timeline flag to the helper's handler.
 */
package com.selsadex.guesssongs.wxapi;

import com.selsadex.guesssongs.DeviceHelper;

class AppShareDelayTask implements Runnable {

    final WXShareHelper owner;
    private final boolean isTimeline ;
    private final String shareText;

    AppShareDelayTask(WXShareHelper wxShareHelper, String text, boolean isTimeline) {
        super();
        this.owner = wxShareHelper;
        this.shareText = text;
        this.isTimeline = isTimeline ;
    }

    @Override
    public void run() {

        // short delay, then send the share from the handler's thread
        DeviceHelper.getInstance().sleep(500);

        // handler is set only by WXShareHelper.register, so register must have run before
        // shareApp.
        owner.handler.post(new AppShareTask(this, shareText, isTimeline));
    }

}
