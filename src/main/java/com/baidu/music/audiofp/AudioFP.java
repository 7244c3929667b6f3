package com.baidu.music.audiofp;

/**
 * Loading the class runs the static block, so a missing native library makes class initialization
 * fail.
 */
public class AudioFP {

    /**
     * 以同步、阻塞的方式返回指定音频文件的音频指纹。
     *
     * @param filename
     *            音频文件名。
     * @param format
     *            音频文件格式。
     */
    private native static FingerprintResult getAudioFP(String filename, String format);

    static {
        System.loadLibrary("audiofp");
    }
}
