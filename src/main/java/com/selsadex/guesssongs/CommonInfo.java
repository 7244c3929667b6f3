/*
 * Holds process-wide static state: the running activity, screen size and scale ratios, the debug
 * flag, the detected SIM operator code and the channel.
 */
package com.selsadex.guesssongs;

public class CommonInfo {
    public static GuessSongs activity;
    public static int screenWidth; // 屏幕宽度
    public static int screenHeight; // 屏幕高度
    public static float rateX; // 屏幕宽度与480的比例
    public static float rateY; // 屏幕高度与800的比例
    public static boolean debugEnabled = false;

    public static int simOperator = 0;
    public static int channel = 1;
}
