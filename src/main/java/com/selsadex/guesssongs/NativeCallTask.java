/*
 * Runnable that passes its stored code to GuessSongs.nativeCaoNiMa;
 * DeviceHelper.startNativeCallback runs it on a new thread.
 */
package com.selsadex.guesssongs;

class NativeCallTask implements Runnable {
    final DeviceHelper helper;
    private final int callbackCode;

    NativeCallTask(DeviceHelper helper, int callbackCode) {
        this.helper = helper;
        this.callbackCode = callbackCode;
    }

    @Override
    public void run() {
        GuessSongs.nativeCaoNiMa(this.callbackCode);
    }
}
