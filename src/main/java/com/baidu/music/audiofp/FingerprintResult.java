/*
 * Result type of the native getAudioFP call in AudioFP; it declares no members.
 */
package com.baidu.music.audiofp;

public class FingerprintResult {
}
