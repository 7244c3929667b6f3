/*
 * Stand-in for the WeChat SDK's base response (WeChat is not rebuilt here): field a is the error code, 0 = done.
 */
package com.tencent.mm.sdk.openapi;

public class b {

    public int a;
}
