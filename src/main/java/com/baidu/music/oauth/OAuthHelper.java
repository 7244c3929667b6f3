package com.baidu.music.oauth;

import android.content.Context;

import com.baidu.music.MusicConfig;
import com.baidu.music.data.ConfigStore;
import com.baidu.music.net.NetworkClient;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtains a client-credentials OAuth token over HTTPS and keeps its values in static fields and in
 * ConfigStore. requestClientCredentialsToken drives the flow: requestToken builds the URL,
 * executeOAuthRequest performs the GET and returns the body, parseTokenJson turns it into a token
 * or raises the server's error, and saveToken stores it with the current time. isTokenFresh and
 * the getters read the stored values back, falling back to ConfigStore when the static copies are
 * unset.
 */
public class OAuthHelper {

    /**
     * Static caches shared by all callers, set by saveToken or filled lazily from ConfigStore by
     * the getters.
     */
    private static String accessToken;
    private static String sessionKey;
    private static String sessionSecret;
    private static String refreshToken;
    private static String clientId;

    /**
     * Config keys matched position by position with the values array in saveToken; save_time is in
     * seconds and expire_time holds expires_in.
     */
    private static final String[] TOKEN_KEYS = new String[] { "client_id",
            "client_secret", "scope", "access_token", "refresh_token",
            "session_secret", "session_key", "save_time", "expire_time" };

    /**
     * Returns the cached id, else reads client_id from ConfigStore; a null read is not cached, so
     * the next call reads again.
     */
    public static String getClientId(Context context) {
        if (clientId == null) {
            clientId = ConfigStore.getInstance(context).getValue("client_id");
        }
        return clientId;
    }

    public static OAuthToken requestClientCredentialsToken(Context ctx,
            String clientId, String clientSecret, String scope)
            throws OAuthException {
        OAuthToken token = null;
        // Recorded before the request, so getClientId returns this id even if the request fails.
        OAuthHelper.clientId = clientId;

        LogUtil.debug("OAuthHelper", "getClientCredentialsToken appkey : "
                + clientId);
        String json = null;
        try {
            json = OAuthHelper.requestToken(clientId, clientSecret, scope);
        } catch (SSLPeerUnverifiedException e1) {
            throw new OAuthException(17, e1
                    .getMessage());
        }

        // A blank body, from missing credentials, a status other than 200 or 400, or an I/O error,
        // is only logged and null is returned.
        if (StringUtils.isBlank(json)) {
            LogUtil.debug("OAuthHelper",
                    "getClientCredentialsToken json is empty.");
        } else {
            token = OAuthHelper.parseTokenJson(json);
            if (token != null) {
                token.setClientId(clientId);
                token.setClientSecret(clientSecret);
                OAuthHelper.saveToken(ctx, token);
            }
        }

        return token;
    }

    private static OAuthToken parseTokenJson(String json)
            throws OAuthException {
        // Returns null for blank input, for JSON missing a required field or for a non-numeric
        // expires_in; an error member raises OAuthException instead.
        OAuthToken token = null;
        if (!StringUtils.isBlank(json)) {
            token = new OAuthToken();
            JSONObject jobj;
            try {
                jobj = new JSONObject(json);
                if (jobj.has("error")) {
                    String error = jobj.getString("error");
                    // If error_description is missing, getString throws JSONException and the
                    // method returns null rather than raising OAuthException.
                    String errorDescription = jobj.getString("error_description");
                    throw new OAuthException(error, errorDescription);
                }
                // expires_in is read as a string and parsed, so a value of "3600" becomes 3600.
                token.setExpiresIn(Long.parseLong(jobj.getString("expires_in")));
                token.setAccessToken(jobj.getString("access_token"));
                token.setRefreshToken((jobj.getString("refresh_token")));
                token.setSessionSecret(jobj.getString("session_secret"));
                token.setSessionKey(jobj.getString("session_key"));
                token.setScope(jobj.getString("scope"));
            } catch (JSONException e) {
                e.printStackTrace();
                token = null;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                token = null;
            }
        }
        return token;
    }

    private static String requestToken(String clientId, String clientSecret,
            String scope) throws SSLPeerUnverifiedException {
        if (StringUtils.isBlank(clientId) || StringUtils.isBlank(clientSecret)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials");
        builder.append("&client_id=").append(clientId);
        builder.append("&client_secret=").append(clientSecret);
        // Only the scope is URL-encoded; the client id and secret are appended as given.
        if (!StringUtils.isBlank(scope)) {
            builder.append("&scope=");
            try {
                builder.append(URLEncoder.encode(scope, MusicConfig.encoding));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return OAuthHelper.executeOAuthRequest(builder.toString());
    }

    private static String executeOAuthRequest(String url)
            throws SSLPeerUnverifiedException {
        String result = null;
        LogUtil.debug("OAuthHelper", stripQuery(url));

        NetworkClient httpClient = NetworkClient.getInstance();
        HttpGet httpRequest = new HttpGet(url);
        try {
            LogUtil.debug("ExecuteOAuthRequest", "ExecuteOAuthRequest url : " + stripQuery(url));
            HttpResponse response = httpClient.execute(httpRequest);
            final int code = response.getStatusLine().getStatusCode();
            LogUtil.debug("ExecuteOAuthRequest",
                    "response.getStatusLine().getStatusCode() : " + code);

            // A 400 body is read too, so an error JSON reaches parseTokenJson and becomes an
            // OAuthException; any other code leaves result null.
            if (code == 200 || code == 400) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (NumberFormatException e1) {
            LogUtil.debug("OAuthHelper", "NumberFormatException : "
                    + e1.getMessage().toString());
        } catch (SSLPeerUnverifiedException e1) {
            e1.printStackTrace();
            throw e1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            LogUtil.debug("OAuthHelper", "response length : " + result.length());
        }

        return result;
    }

    // the query carries the client secret, so only the part before it is logged
    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    private static void saveToken(Context context, OAuthToken token) {
        // The static caches are updated first, so if saveConfig throws IOException they hold the
        // new values while the stored ones may not.
        OAuthHelper.accessToken = token.getAccessToken();
        OAuthHelper.sessionKey = token.getSessionKey();
        OAuthHelper.sessionSecret = token.getSessionSecret();
        OAuthHelper.refreshToken = token.getRefreshToken();

        LogUtil.debug("OAuthHelper", "saveToken expires_in : " + token.getExpiresIn());

        String current = String.valueOf(System.currentTimeMillis() / 1000);

        ConfigStore config = ConfigStore.getInstance(context);
        try {
            config.saveConfig(TOKEN_KEYS, new String[] { token.getClientId(),
                    token.getClientSecret(), token.getScope(),
                    token.getAccessToken(), token.getRefreshToken(),
                    token.getSessionSecret(), token.getSessionKey(), current,
                    String.valueOf(token.getExpiresIn()) });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fresh means more than one day of lifetime remains; missing values count as 0, so with
     * nothing stored it returns false, and a non-numeric value throws NumberFormatException. Saved
     * at 1000 with expire_time 90000, expiry is 91000: at time 2000 the check is 88400 < 91000,
     * true; at 5000 it is 91400, false.
     */
    public static boolean isTokenFresh(Context ctx) {
        ConfigStore config = ConfigStore.getInstance(ctx);
        String saveTimeStr = config.getValue("save_time");
        String expireTimeStr = config.getValue("expire_time");
        String tmp = "";

        long saveTime = 0, expireTime = 0;
        if (!StringUtils.isBlank(tmp = saveTimeStr)) {
            saveTime = Long.parseLong(tmp);
        }

        if (!StringUtils.isBlank(tmp = expireTimeStr)) {
            expireTime = Long.parseLong(tmp);
        }

        long expire = saveTime + expireTime;

        // 如果提前1天过期也认为过期
        long current = (System.currentTimeMillis() / 1000) + (24 * 60 * 60);
        return current < expire;
    }

    public static String getSessionKey(Context ctx) {
        // Uses isBlank, unlike getSessionSecret's null check, so an empty cached key is also
        // re-read from ConfigStore.
        if (StringUtils.isBlank(sessionKey)) {
            sessionKey = ConfigStore.getInstance(ctx).getValue("session_key");
        }
        return sessionKey;
    }

    public static String getSessionSecret(Context ctx) {
        if (sessionSecret == null) {
            sessionSecret = ConfigStore.getInstance(ctx).getValue("session_secret");
        }
        return sessionSecret;
    }
}
