/*
 * Builds a music share message on the handler's thread and passes it to the helper's api. The
 * context, resources and api all come from the registered WXShareHelper, reached through
 * owner.owner.
 */
package com.selsadex.guesssongs.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.platformtools.o;
import com.selsadex.guesssongs.R;

class MusicShareTask implements Runnable {

    final MusicShareDelayTask owner;
    private final String fileName;
    private final String description;
    private final boolean timeline ;

    MusicShareTask(MusicShareDelayTask musicShareDelayTask, String musicName, String text,  boolean timeline) {

        this.owner = musicShareDelayTask ;
        this.fileName = musicName ;
        this.description = text ;
        this.timeline = timeline ;

    }

    @Override
    public void run() {

        WXMusicObject music = new WXMusicObject();
        music.musicUrl = "";
        // The data location is a fixed server folder with fileName appended unchanged, so fileName
        // must match the stored file exactly.
        music.musicDataUrl = "http://203.0.113.10/ftp/Music/" + fileName + "";
        Log.v("", "" + music.musicDataUrl) ;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = owner.owner.context.getResources().getString(R.string.no_such_activity);
        msg.description = description ;
        Bitmap bmp = BitmapFactory.decodeResource(owner.owner.context.getResources(), R.drawable.ic_launcher);
        // The launcher icon bitmap goes through o.a, and the result becomes the thumbnail bytes.
        msg.thumbData = o.a(bmp, true);

        j req = new j();
        // The tag is "music" plus the current millis, so requests made in different milliseconds
        // get different tags.
        req.a = owner.owner.appendTimestamp("music");

        req.b = msg;
        // 1 when sharing to the timeline, otherwise 0.
        req.c_3 = timeline ? 1 : 0;

        owner.owner.api.a(req);

    }

}
