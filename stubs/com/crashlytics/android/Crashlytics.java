// Stand-in for the Crashlytics crash reporting service: its log calls go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void a(String message) {
        Log.d("Crashlytics", message);
    }
}
