/*
 * Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId): holds the push token.
 */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
