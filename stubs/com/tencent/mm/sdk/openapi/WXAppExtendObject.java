/*
 * Stand-in for the WeChat SDK's app-data media object (WeChat is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject {

    public String extInfo;
}
