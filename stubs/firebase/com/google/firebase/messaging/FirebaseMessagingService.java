/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the push service can't be had here.
 * The push service hands the app a token or a message through these calls; in a run that part is the run's own.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
