/*
 * Requests the current Firebase registration token whenever the token is refreshed, but the
 * returned value is discarded and not stored.
 */
package com.AldeVio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase InstanceId Service
 */

public class FireBaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //getting registration token
        FirebaseInstanceId.getInstance().getToken();
    }
}
