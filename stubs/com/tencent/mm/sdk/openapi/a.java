/*
 * Stand-in for the WeChat SDK's base request (WeChat is not rebuilt here): a() is its type.
 */
package com.tencent.mm.sdk.openapi;

public class a {

    private final int type;

    public a(int type) {
        this.type = type;
    }

    public int a() {
        return type;
    }
}
