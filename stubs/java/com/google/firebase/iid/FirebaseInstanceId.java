// Stand-in for Firebase Cloud Messaging, whose delivery needs Google Play services and whose
// FirebaseInstanceIdService no registry serves. Only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out this install's token, made on the first request. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
