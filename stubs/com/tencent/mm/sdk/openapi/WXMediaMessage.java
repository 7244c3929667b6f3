/*
 * Stand-in for the WeChat SDK's media message (WeChat is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;
    public String description;
    public Object mediaObject;
    public byte[] thumbData;
}
