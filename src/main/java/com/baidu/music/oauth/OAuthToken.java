package com.baidu.music.oauth;

/**
 * Plain holder for one token response plus the client credentials used to request it; the setters
 * are protected, so only this package and subclasses can change it. OAuthHelper fills it from the
 * JSON reply.
 */
public class OAuthToken {

    private String clientId;
    private String clientSecret;
    /**
     * Lifetime parsed from expires_in; OAuthHelper saves it as expire_time, and isTokenFresh adds
     * it to save_time in seconds.
     */
    private long expiresIn;
    private String refreshToken;
    private String accessToken;
    private String sessionSecret;
    private String sessionKey;
    private String scope;

    public String getClientId() {
        return clientId;
    }

    /**
     * Set by OAuthHelper after parsing, since parseTokenJson does not read the credentials from
     * the reply.
     */
    protected void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    protected void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    protected void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    protected void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    protected void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    protected void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    protected void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getScope() {
        return scope;
    }

    protected void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        // Leaves out the client id and secret; the first label says expired_Time but prints
        // expiresIn, the lifetime rather than an end time.
        StringBuilder sb = new StringBuilder();
        sb.append("expired_Time: " + expiresIn);
        sb.append("\naccess_token: " + accessToken);
        sb.append("\nrefresh_token: " + refreshToken);
        sb.append("\nsession_secret: " + sessionSecret);
        sb.append("\nsession_key: " + sessionKey);
        sb.append("\nscope: " + scope);
        return sb.toString();
    }

}
