package com.calteno.vinit.etixjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calteno.vinit.etixjjc.activity.MainActivity;
import com.calteno.vinit.etixjjc.app.Config;
import com.calteno.vinit.etixjjc.app.MyFirebaseMessagingService;
import com.calteno.vinit.etixjjc.app.MyIntentService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    @Test
    public void theTokenIsKeptSubscribesToGlobalAndIsSentAsDeviceId() throws Exception {
        MainActivity activity = launch();
        show(activity, R.id.nav_register);
        giveToken("token-400");
        assertEquals("token-400", activity.getSharedPreferences(Config.SHARED_PREF, 0).getString("regId", null));
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(log -> log.msg.equals("Subscribed to topic global")));

        register(activity, "P-400");
        assertEquals("{\"delete\":\"success\"}", fromServer(Config.pre_url + "deleteRegister?device_id=token-400"));
    }

    @Test
    public void aMessageIsNotifiedAndShownOnTheRegisterScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        giveToken("token-500");
        register(activity, "P-500");
        show(activity, R.id.nav_register);

        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Doors open at 18:00")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Doors open at 18:00", ((TextView) activity.findViewById(R.id.txt_message)).getText().toString());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(MyIntentService.class, started).handleIntent();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(Config.NOTIFICATION_ID);
        assertEquals("Doors open at 18:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).size());
    }
}
