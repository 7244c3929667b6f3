/*
 * Sends a billing log or a user record to a URL as a form POST, on a new thread per call. post
 * reads the device fields on the calling thread. The background thread then opens the connection
 * and writes the body. Only on HTTP 200 does it change LogFileUtil's preferences: it clears the
 * upload flag for a log or sets userMessageSent for a user record. Any other status or exception
 * leaves the flags as they were, so the data still reads as pending.
 */
package com.ixrivik.logging.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrivik.MultimodeBilling.tools.DeviceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

// 把计费日志和用户信息以表单 POST 给日志服务器，在后台线程中发送
public class LogUploader {

    private static LogUploader instance;

    /**
     * Fallback used when the caller's context has no application context; set by init.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no network; isConnected is false while a connection is
        // still being set up.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void uploadLog(String url, String text, Context context) {
        post(url, "log", text, context);
    }

    public void uploadUserMessage(String url, String text, Context context) {
        post(url, "user", text, context);
    }

    private void post(final String url, final String type, final String text, Context context) {
        // The thread keeps the application context rather than the caller's context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : appContext;
        final String form;
        try {
            // Body looks like type=log&imei=...&log=..., with every value URL-encoded and type
            // written as is. An exception here drops the upload before any thread starts.
            form = "type=" + type + "&imei=" + encode(DeviceUtil.getImei(app)) + "&imsi=" + encode(DeviceUtil.getImsi(app))
                    + "&operator=" + encode(DeviceUtil.getSimOperator(app)) + "&channel=" + encode(DeviceUtil.getChannelId(app))
                    + "&log=" + encode(text);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
                    // 10 s each for connecting and for reading; a timeout ends in the catch below
                    // with the flags untouched.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and waits for the status line.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        if ("log".equals(type)) {
                            LogFileUtil.setUploadFlag(app, false);
                        } else {
                            LogFileUtil.prefs(app).edit().putBoolean("userMessageSent", true).commit();
                        }
                    }
                    conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    private static String encode(String value) throws Exception {
        // null becomes an empty value rather than the text "null".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    // 设置了 guesssongs.server 时，请求发往该地址，保留路径和查询串
    private static String target(String url) {
        // With the property set, the original host and port are dropped and the property value is
        // put before the raw path. "?" and the query are added only when the URL has a query. An
        // empty or missing property keeps url unchanged.
        String base = System.getProperty("guesssongs.server");
        if (base == null || base.length() == 0) {
            return url;
        }
        URI uri = URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
