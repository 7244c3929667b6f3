/*
 * Builds statistics request URLs from "key=value" query fragments and sends them with HTTP GET.
 * buildStatUrl produces the base URL with product, type, platform, device id, device model and
 * network status. Callers such as DownloadLogger append action-specific fragments from the other
 * param methods and pass the result to sendLogAsync. The send runs as a SendLogTask on
 * BackgroundJobPool, using the static httpClient field shared across tasks. The singleton keeps
 * the first Context in a static field and caches the device uid and model after first use.
 */
package com.baidu.music.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.baidu.crypto.AesUtil;
import com.baidu.music.MusicConfig;
import com.baidu.music.manager.BackgroundJobPool;
import com.baidu.music.net.HttpClientFactory;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;
import com.baidu.util.TelephonyInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatCollector {
    
    private static Context appContext;
    
    private TelephonyInfo deviceInfo;
    
    private int networkStatus = -1;
    
    /**
     * Sent as pid in every base URL.
     */
    private int productId = 121;
    
    private String cachedUid = "";
    
    private String deviceModel = "";
    
    public int retryCount = -1;
    
    private String cachedNetwork = "";
    
    /**
     * Shared by all SendLogTask runs; each run shuts the current client down and replaces it.
     */
    static DefaultHttpClient httpClient;
    
    private static StatCollector instance;
    
    private StatCollector(Context context) {
        appContext = context;
        this.deviceInfo = new TelephonyInfo(appContext);
        
        // Creates the first shared client, so the field is set before any send.
        httpClient = HttpClientFactory.create();
    }
    
    public synchronized static StatCollector getInstance(Context context){
    	if (instance == null) {
    		instance = new StatCollector(context);
    	}
    	
    	return instance;
    }

    /**
     * Returns false only when executing the request throws; any HTTP status counts as success and
     * is only logged. A blank URL returns true without a request. Spaces become %20 before the
     * HttpGet is built from the string.
     */
    public static boolean sendUrl(DefaultHttpClient client, String logUrl) {
        boolean ret = true;
        if (StringUtils.isBlank(logUrl))
            return true;
        
        HttpGet get = new HttpGet(logUrl.replace(" ", "%20"));
        try {
            HttpResponse httpResponse = client.execute(get);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            LogUtil.debug("LogHelper",
                    "+++sendUrl,statuscode:" + statusCode + ",url:" + logUrl);
        } catch (IllegalArgumentException e) {
            LogUtil.debug("LogHelper", "+++Arg exception trying to execute request for  : " + e);
            get.abort();
            ret = false;
        } catch (IOException e) {
            LogUtil.debug("LogHelper", "IOException trying to execute request for " + e);
            get.abort();
            ret = false;
        } catch (Exception e) {
            LogUtil.debug("LogHelper", "Exception trying to execute request for " + e);
            get.abort();
            ret = false;
        }
        
        return ret;
    }
    
    
    /**
     * Encrypts the client id and wraps it as "mcs=<ciphertext>"; the result is null if encryption
     * throws.
     */
    private String buildMcs() {
        String ret = null;
        String tmp = OAuthHelper.getClientId(appContext);
        try {
            tmp = AesUtil.encrypt("AES_KEY_PLACEHOLDER", tmp);
            ret = stringParam("mcs", tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The result ends without "&", so appended fragments must start with one, as DownloadLogger's
     * do. Because networkParam runs on each call, the status reflects the network at build time.
     */
    public String buildStatUrl() {
        
        StringBuilder builder = new StringBuilder();
        builder.append("http://stats.acme.example/v.gif");
        builder.append("?");
        builder.append(pidParam()).append("&").
        						append(typeParam()).append("&").
        						append(modParam()).append("&").
                                append(uidParam()).append("&").
                                append(dmParam()).append("&").
                                append(networkParam());
        return builder.toString();
    }
    
    /**
     * Maps action ids 0 to 10 to names, so 2 gives "action=dl"; any other id gives "action=" with
     * an empty value.
     */
    public String actionParam(int actionId) {
        String ret = "";
        if (actionId == 0)
            ret = "start";
        else if (actionId == 1)
            ret = "play";
        else if (actionId == 2)
            ret = "dl";
        else if (actionId == 3)
            ret = "lrc";
        else if (actionId == 4)
            ret = "img";
        else if (actionId == 5)
            ret = "af";
        else if (actionId == 6)
            ret = "cf";
        else if (7 == actionId)
        	ret = "setting";
        else if (8 == actionId)
        	ret = "search";
        else if (9 == actionId)
			ret = "share";
        else if (10 == actionId)
			ret = "install";
        
        return stringParam("action", ret);
    }

    public String ptParam(long value) {
        return longParam("pt", value);
    }
    
    public String suidParam(String suid) {
        if (StringUtils.isBlank(suid))
            return stringParam("suid", "");
        
        return stringParam("suid", suid);
    }
    
    /**
     * A negative value leaves the value empty: -1 gives "key=".
     */
    public String longParam(String key, long value) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (value >= 0) {
            builder.append(value);
        }
        return builder.toString();
    }
    
    /**
     * Encodes true as 1 and false as 0, so sParam(true) gives "s=1".
     */
    public String boolParam(String key, boolean value) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (value)
        	builder.append(1);
        else
            builder.append(0);
        
        return builder.toString();
    }
    
    public String sParam(boolean completed) {
        return boolParam("s", completed);
    }

    /**
     * Queues the send on the background pool and returns at once; the outcome is not reported
     * back.
     */
    public void sendLogAsync(String logUrl, String prefix) {
        SendLogTask sendLogTask = new SendLogTask(this, logUrl);
        BackgroundJobPool.submitJob(sendLogTask);
    }


    public String uidParam() {
        // Built once and then cached. GSM ids get a "[IMEI]" prefix, CDMA ids "[MEID]", and other
        // phone types no prefix.
        if (StringUtils.isBlank(cachedUid)) {
            // Runs only while cachedUid is blank, so the phone lookups happen once per instance
            // after they give a non-empty id.
            String type = deviceInfo.getPhoneType();
            String deviceId = deviceInfo.getDeviceId();
            StringBuilder builder = new StringBuilder();
            if (type.equalsIgnoreCase("GSM")) {
                builder.append("[").append("IMEI").append("]");
            } else if (type.equalsIgnoreCase("CDMA")) {
                builder.append("[").append("MEID").append("]");
            }
    
            cachedUid = builder.append(deviceId).toString();
        }
        return stringParam("uid", cachedUid);
    }
    
    public String stParam(long value) {
        return longParam("st", value);
    }
    
    public String svsParam(String value) {
        if (StringUtils.isBlank(value))
            return stringParam("svs", "");
        
        return stringParam("svs", value);
    }
    
    /**
     * A blank or null value gives "key=" with nothing after it. The value is not encoded here, so
     * callers encode free-text fields themselves.
     */
    public String stringParam(String key, String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (!StringUtils.isBlank(value)) {
           builder.append(value);
        }
        return builder.toString();
    }
    
    /**
     * Sends 1 or 0 through longParam.
     */
    public String ndqParam(boolean v) {
        return longParam("ndq", v ? 1 : 0);
    }
    
    public String pidParam() {
        return longParam("pid", productId);
    }
    
    /**
     * Clamps to 0..30000 before formatting: 45000 gives "ct=30000" and -5 gives "ct=0".
     */
    public String ctParam(long value) {
        if (value < 0) {
            value = 0;
        } else if (value > 30000) {
            value = 30000;
        }
        return longParam("ct", value);
    }
    
    /**
     * A blank name gives "singer="; otherwise the name is URL-encoded with MusicConfig.encoding.
     * If that encoding is unsupported, the method returns null. titleParam and albumParam follow
     * the same pattern.
     */
    public String singerParam(String singerName) {
        String ret = null;
        try {
            if (StringUtils.isBlank(singerName))
                return stringParam("singer", "");
            
            ret = stringParam("singer",
                    URLEncoder.encode(singerName,
                            MusicConfig.encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Fixed type 7 plus the mc and mcs fragments, so it expands into three query pairs.
     */
    public String typeParam() {
    	return "type=7&" + mcParam() +"&" + buildMcs();
    }

    public String titleParam(String songTitle) {
        String ret = null;
        try {
            if (StringUtils.isBlank(songTitle))
                return stringParam("title", "");
            
            ret = stringParam("title",
                    URLEncoder.encode(songTitle, MusicConfig.encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public String modParam() {
    	return stringParam("mod", "android");
    }
    public String albumParam(String albumName) {
        String ret = null;
        try {
            if (StringUtils.isBlank(albumName))
                return stringParam("album", "");
            
            ret = stringParam("album",
                    URLEncoder.encode(albumName, MusicConfig.encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return ret;
    }

    /**
     * Looked up once and cached; an empty result is looked up again on the next call.
     */
    public String dmParam() {
        if (deviceModel == null || deviceModel.length() == 0) {
            deviceModel = TelephonyInfo.getDeviceModel();
        }
        return stringParam("dm", deviceModel);
    }
    
    public String fromParam(String from1) {
    	return stringParam("from", "SDK");
    }
    
    /**
     * The client id is sent as-is, unencrypted, next to the encrypted mcs form.
     */
    public String mcParam() {
    	return stringParam("mc", OAuthHelper.getClientId(appContext));
    }
    
    public String from2Param(String from2) {
    	return stringParam("from2", "SDK");
    }
    
    /**
     * Reports the device manufacturer from Build.MANUFACTURER without URL-encoding.
     */
    public String facParam() {
        return stringParam("fac", Build.MANUFACTURER);
    }
    
    public String versionParam() {
    	String version = "1.1.19";
    	return stringParam("v", version);
    }
    
    /**
     * The status code is 2 for wifi and 1 for mobile. It is 0 when there is no active network or
     * the type is anything else. The active network is queried on every call.
     */
    public String networkParam() {
    	ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
    	NetworkInfo netinfo = cm.getActiveNetworkInfo(); 
    	int ns = 0;
    	if (netinfo != null) {
    		boolean wifi = "wifi".equalsIgnoreCase(netinfo.getTypeName());
            boolean gprs = "mobile".equalsIgnoreCase(netinfo.getTypeName());
            if (wifi) {
            	ns = 2;
            } else if (gprs) {
            	ns = 1;
            }
    	}
        return "ns=" + ns;
    }
}
