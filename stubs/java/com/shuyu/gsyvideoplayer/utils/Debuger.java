// Stand-in for GSYVideoPlayer's Debuger log helper (not served by any registry).
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfWarning(String message) {
        Log.w("GSYVideoPlayer", message);
    }
}
