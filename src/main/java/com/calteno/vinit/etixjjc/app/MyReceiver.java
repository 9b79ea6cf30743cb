/*
 * Broadcast receiver that shows a toast and sets the shared "firstTime" flag to true for every
 * intent it gets. It then forwards push-notification intents to MyIntentService as a wakeful
 * service start.
 */
package com.calteno.vinit.etixjjc.app;

import android.app.Activity;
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
        Toast.makeText(context, "Push notification: ", Toast.LENGTH_LONG).show();
        // Config.SHARED_PREF is the same store SharedPreference opens, so HomeFragment next reads
        // "firstTime" as true.
        SharedPreferences pref = context.getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTime", true);
        editor.commit();
        // Only PUSH_NOTIFICATION actions are forwarded. The intent is retargeted to
        // MyIntentService by setting its component, and startWakefulService keeps a wake lock
        // while that service starts.
        if (!intent.getAction().equals(Config.REGISTRATION_COMPLETE) && intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
            ComponentName comp = new ComponentName(context.getPackageName(), MyIntentService.class.getName());
            WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
            setResultCode(Activity.RESULT_OK);
        }
    }
}
