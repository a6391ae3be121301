// Stand-in for Firebase's FirebaseInstanceId (not served here), under the names the app's code uses:
// a() = getInstance(), d() = getToken(). The token is an id made once per process, since no push
// server registers this app.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId a() {
        return instance;
    }

    public String d() {
        return token;
    }
}
