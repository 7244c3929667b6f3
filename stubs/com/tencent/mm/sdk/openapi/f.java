/*
 * Stand-in for the WeChat SDK's event handler interface (WeChat is not rebuilt here): a(req) hears a request
 * from WeChat, a(resp) WeChat's answer to a request the app sent.
 */
package com.tencent.mm.sdk.openapi;

public interface f {

    void a(a req);

    void a(b resp);
}
