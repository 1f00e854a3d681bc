// Stand-in for Firebase Crash Reporting's FirebaseCrash (not served; retired, and needs Google Play services).
// report only writes the throwable to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.w("FirebaseCrash", "non-fatal report", throwable);
    }
}
