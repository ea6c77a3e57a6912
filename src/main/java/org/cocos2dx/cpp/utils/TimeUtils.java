/*
 * Formats durations as zero-padded minutes:seconds text and the current local time as a digit-only
 * timestamp.
 */
package org.cocos2dx.cpp.utils;

import java.text.SimpleDateFormat;

public class TimeUtils {

	/**
	 * Seconds are truncated, not rounded: 65999 ms gives 65 s, so minute 1 and sec 5, returning
	 * "01:05". Minutes never wrap into hours, so 100 minutes gives "100:00".
	 */
	public static String long2String(long millisec) {
        millisec = (int) millisec / 1000;
        int minute = (int) millisec / 60;
        int sec = (int) millisec % 60;
        if (minute < 10) {
            if (sec < 10) {
                return "0" + minute + ":0" + sec;
            }
            return "0" + minute + ":" + sec;
        } else {
            if (sec < 10) {
                return minute + ":0" + sec;
            }
            return minute + ":" + sec;
        }

    }

    public static String getCurrentTime() {
        // Uses the default time zone; the pattern yields fourteen digits, year first.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
    }
}
