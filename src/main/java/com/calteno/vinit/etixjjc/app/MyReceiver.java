package com.calteno.vinit.etixjjc.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification", "Notification");
        Toast.makeText(context, "Push notification: ", 1).show();
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTime", true);
        editor.commit();
        if (!intent.getAction().equals("registrationComplete") && intent.getAction().equals("pushNotification")) {
            ComponentName comp = new ComponentName(context.getPackageName(), MyIntentService.class.getName());
            WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
            setResultCode(-1);
        }
    }
}
