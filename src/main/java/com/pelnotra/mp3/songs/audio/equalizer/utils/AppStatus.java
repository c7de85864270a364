/*
 * Two public static strings, "installed" and "1", readable and reassignable anywhere.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

public class AppStatus {

    public static String installedValue = "installed";

    public static String enabledValue = "1";
}
