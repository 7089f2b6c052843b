// Stand-in for the Crashlytics crash-report kit, which no registry here serves: it sends
// nothing and writes what it is given to android.util.Log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        // The real kit attaches this to crash reports, not Logcat.
        Log.i(TAG, "userIdentifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "userName: " + name);
    }
}
