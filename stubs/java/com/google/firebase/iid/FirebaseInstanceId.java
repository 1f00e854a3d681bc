// Stand-in for Firebase's FirebaseInstanceId (not served for android.support apps; needs Google Play services).
// There is no FCM here, so no token has been issued yet: getToken() answers null, as the real one does then.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
