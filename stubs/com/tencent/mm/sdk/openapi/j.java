/*
 * Stand-in for the WeChat SDK's send-message request (WeChat is not rebuilt here): a is the transaction,
 * b the message, c_3 the scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class j extends a {

    public String a;
    public WXMediaMessage b;
    public int c_3;

    public j() {
        super(2);
    }
}
