/*
 * Stand-in for the WeChat SDK's music media object (WeChat is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject {

    public String musicUrl;
    public String musicDataUrl;
}
