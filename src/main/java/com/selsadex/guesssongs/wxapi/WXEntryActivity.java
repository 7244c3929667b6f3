/*
 * An activity that passes its start intent, and each later intent, to an api object built in
 * onCreate, giving itself as the f handler. Incoming objects arrive through the two a overloads. A
 * request with code 4 opens GuessSongs, and a response code chooses the toast text. Both overloads
 * finish the activity once they are done.
 */
package com.selsadex.guesssongs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;
import com.selsadex.guesssongs.DeviceHelper;
import com.selsadex.guesssongs.GuessSongs;

public class WXEntryActivity extends Activity implements f {

    private com.tencent.mm.sdk.openapi.e api ;

    @Override
    public void a(com.tencent.mm.sdk.openapi.a req) {

        DeviceHelper.getInstance().debugLog("BaseReq:" + req.a());

        // Code 3 is only logged, and any code other than 4 leaves without opening a screen.
        switch(req.a()) {
            case 3:
                DeviceHelper.getInstance().debugLog("ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX true");
                break;
            case 4:
                DeviceHelper.getInstance().debugLog("ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX true");
                Intent intent = new Intent(this, GuessSongs.class) ;
                startActivity(intent) ;
                break;
            default:
                break;
        }

        // This runs for every code, so each request ends the activity.
        finish() ;
    }

    @Override
    public void a(com.tencent.mm.sdk.openapi.b resp) {

        String result;
        switch (resp.a) {
            // -4 and -2 share the same text, and only 0 gets the success message.
            case -4:
                result = "";
                break;
            case -2:
                result = "";
                break;
            case 0:
                result = "亲，分享成功了";
                break;
            default:
                result = "errcode_unknown";
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState) ;

        api = n.a(this, "", true) ;
        api.a("") ;

        api.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent) ;

        // setIntent keeps getIntent() in step with the newest intent before it is passed on.
        setIntent(intent) ;
        api.a(intent, this);
    }

}
