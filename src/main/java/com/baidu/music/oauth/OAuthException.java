/*
 * Checked exception carrying a numeric OAuth error code, given directly or mapped from the
 * server's error string; the string constructor also keeps that string.
 */
package com.baidu.music.oauth;

public class OAuthException extends Exception {
    private int errorCode;
    private String error;

    public OAuthException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public OAuthException(String error, String msg) {
        super(msg);
        this.error = error;
        this.errorCode = parseErrorCode(this.error);
    }

    /**
     * Maps known error strings to codes 1 to 9, 16 and 17, and any other string to 255; for
     * example "invalid_scope" gives 6. A null error throws NullPointerException here.
     */
    private static int parseErrorCode(String error) {
        if (error.equals("invalid_request"))
            return 1;
        else if (error.equals("invalid_client"))
            return 2;
        else if (error.equals("invalid_grant"))
            return 3;
        else if (error.equals("unauthorized_client"))
            return 4;
        else if (error.equals("unsupported_grant_type"))
            return 5;
        else if (error.equals("invalid_scope"))
            return 6;
        else if (error.equals("expired_token"))
            return 7;
        else if (error.equals("redirect_uri_mismatch"))
            return 8; // 不匹配
        else if (error.equals("unsupported_response_type"))
            return 9; // 不支持
        else if (error.equals("access_denied"))
            return 16; // 拒绝
        else if (error.equals("certificate_erorr"))
            return 17; // 证书错误
        else
            return 255;
    }
}
