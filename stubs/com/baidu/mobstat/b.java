/*
 * Stand-in for the Baidu mobile statistics SDK's event call (an analytics service, not rebuilt here): it sends
 * nothing.
 */
package com.baidu.mobstat;

public final class b {

    private b() {
    }

    public static void a(int event) {
    }
}
