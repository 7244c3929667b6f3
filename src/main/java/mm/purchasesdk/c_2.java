/*
 * init passes its three arguments on to b.b, and onEventRT ignores its arguments and does nothing.
 */
package mm.purchasesdk;

import android.content.Context;

import com.chinaMobile.b;

public class c_2 {
    public static void onEventRT(Context paramContext, String paramString1, String paramString2) {
    }
  
    public static void init(Context context, String appId,
        String appKey) {
    	b.b(context, appId, appKey);
    }
  }
