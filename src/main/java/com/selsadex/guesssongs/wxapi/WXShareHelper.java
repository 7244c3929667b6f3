/*
 * A process-wide singleton that holds the context, a Handler and the api used by the share tasks.
 * register must run first, on a thread with a Looper, because the tasks read all three fields.
 * shareApp and shareMusic each start a new thread, and that thread's task posts the send back to
 * the Handler.
 */
package com.selsadex.guesssongs.wxapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.sdk.openapi.n;

public class WXShareHelper {

    Context context ;
    Handler handler ;
    com.tencent.mm.sdk.openapi.e api ;

    private static  WXShareHelper instance = null;

    private WXShareHelper() {
    }

    public static  WXShareHelper getInstance() {

        if(instance==null) {
            instance = new WXShareHelper() ;
        }

        return instance ;
    }

    /**
     * A null src gives just the millis digits.
     */
    String appendTimestamp(String src) {
        return src == null ? String.valueOf(System.currentTimeMillis())
                : new StringBuilder(src).append(System.currentTimeMillis()).toString();
    }



    public  com.tencent.mm.sdk.openapi.e register(Context context) {

        this.context = context ;

        api = n.a(context, "", true) ;

        // 将该app注册到微信
        boolean isRegister = api.a("") ;
        Log.v("", "是否注册成功" + isRegister) ;

        // new Handler() binds to the calling thread's Looper, so the share tasks build and send on
        // the thread that called register.
        handler = new Handler() ;

        return api ;
    }

    public void shareApp(boolean isTimeline, String text) {
        Thread shareTask = new Thread(new AppShareDelayTask(this, text, isTimeline)) ;
        shareTask.start() ;
    }


    public void unregister() {
        // 将该app取消注册到微信
        api.a() ;
    }

    public void shareMusic(boolean isTimeline, String musicName, String text) {
        Thread shareTask = new Thread(new MusicShareDelayTask(this, musicName, text, isTimeline)) ;
        shareTask.start() ;
    }
}
