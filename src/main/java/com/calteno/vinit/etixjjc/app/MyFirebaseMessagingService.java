package com.calteno.vinit.etixjjc.app;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        new SharedPreference(this).setValue("regId", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Config.REGISTRATION_COMPLETE));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        pushNotification.putExtra("message", message.getData().get("message"));
        sendBroadcast(new Intent(pushNotification).setPackage(getPackageName()));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
