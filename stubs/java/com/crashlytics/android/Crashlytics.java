// Stand-in for Fabric Crashlytics' com.crashlytics.android.Crashlytics (not served: retired): a Kit that
// reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
