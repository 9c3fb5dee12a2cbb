/*
 * Holds a shared, changeable tag that debug uses when writing to Android's debug log.
 */
package com.syrelia.sdk.log;

import android.util.Log;

public class SdkLogger {

    public  static String tag = "SDK";

    public synchronized static void log(String msg) {
    }

    public static void debug(String msg) {
            Log.d(tag,"" + msg);
    }
}
