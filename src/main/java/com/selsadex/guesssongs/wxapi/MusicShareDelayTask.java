/*
 * Worker-thread step of WXShareHelper.shareMusic: it calls DeviceHelper.sleep(550), then posts a
 * MusicShareTask with the same values to the helper's handler.
 */
package com.selsadex.guesssongs.wxapi;

import com.selsadex.guesssongs.DeviceHelper;

class MusicShareDelayTask implements Runnable {

    final WXShareHelper owner ;
    private final String title ;
    private final String description;
    private final boolean timeline ;

    /**
     * musicName is stored here as title, but MusicShareTask uses it as the file name.
     */
    MusicShareDelayTask(WXShareHelper wxShareHelper, String musicName, String text, boolean timeline) {

        this.owner = wxShareHelper ;
        this.title = musicName ;
        this.description = text ;
        this.timeline = timeline ;
    }

    @Override
    public void run() {

        // short delay, then send the share from the handler's thread
        DeviceHelper.getInstance().sleep(550);

        owner.handler.post(new MusicShareTask(this, title, description, timeline));
    }

}
