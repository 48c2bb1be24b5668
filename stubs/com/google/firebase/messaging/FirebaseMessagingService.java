/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served,
 * and FCM delivery needs Google's servers). The push library's FCMListenerService extends it and
 * overrides the two callbacks; nothing here calls them, a test or a caller hands messages in.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A new registration token for this device. */
    public void onNewToken(String token) {
    }

    /** A push message delivered to this device. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
