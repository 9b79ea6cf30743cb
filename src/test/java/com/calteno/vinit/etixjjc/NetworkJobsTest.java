package com.calteno.vinit.etixjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteno.vinit.etixjjc.activity.MainActivity;
import com.calteno.vinit.etixjjc.app.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends AppTest {

    static Properties programme() throws Exception {
        Properties programme = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/jjc-server/programme.properties"), StandardCharsets.UTF_8)) {
            programme.load(reader);
        }
        return programme;
    }

    static MainActivity launchWithProgramme() throws Exception {
        MainActivity activity = launch();
        TextView name = activity.findViewById(R.id.pName);
        idleUntil(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void homeShowsAndKeepsTheProgramme() throws Exception {
        MainActivity activity = launchWithProgramme();
        Properties programme = programme();
        assertEquals(programme.getProperty("pname"), ((TextView) activity.findViewById(R.id.pName)).getText().toString());
        assertEquals(programme.getProperty("ptime"), ((TextView) activity.findViewById(R.id.pTime)).getText().toString());
        assertEquals(programme.getProperty("paddress"), ((TextView) activity.findViewById(R.id.pAddr)).getText().toString());
        SharedPreferences kept = activity.getSharedPreferences(Config.SHARED_PREF, 0);
        assertEquals(programme.getProperty("pid"), kept.getString("pid", null));
        assertEquals(programme.getProperty("pname"), kept.getString("pname", null));
        assertEquals(programme.getProperty("ptime"), kept.getString("ptime", null));
        assertEquals(programme.getProperty("paddress"), kept.getString("paddr", null));
    }

    @Test
    public void homeWithoutNetworkAsksToCheckTheConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Check your Internet Connection", title.getText().toString());
    }

    @Test
    public void ticketShowsTheSeatOfTheRegisteredIdAndTheBanner() throws Exception {
        MainActivity activity = launchWithProgramme();
        giveToken("ticket-device");
        register(activity, "T-100");
        show(activity, R.id.nav_ticket);
        TextView seat = activity.findViewById(R.id.pseat);
        ImageView banner = activity.findViewById(R.id.bannerView);
        idleUntil(() -> seat.getText().length() > 0 && banner.getDrawable() != null);
        assertEquals("{\"seat\":\"" + seat.getText() + "\"}", fromServer("http://ticket-host.example:3000/jjc/ticket?jjc_id=T-100"));
        assertEquals(programme().getProperty("pname"), ((TextView) activity.findViewById(R.id.pname)).getText().toString());
    }

    @Test
    public void registerSendsTheIdOnlyWhenGivenAndUnregisterRemovesIt() throws Exception {
        MainActivity activity = launch();
        giveToken("register-device");
        show(activity, R.id.nav_register);
        View register = activity.findViewById(R.id.register);
        register.performClick();
        assertEquals("Empty JJC ID Field. Please enter JJC ID", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        register(activity, "R-200");
        assertEquals("Registeration Successful", ShadowToast.getTextOfLatestToast());
        View unregister = activity.findViewById(R.id.refresh);
        assertFalse(activity.findViewById(R.id.register).isEnabled());
        assertTrue(unregister.isEnabled());
        String ticketUrl = "http://ticket-host.example:3000/jjc/ticket?jjc_id=R-200";
        assertTrue(fromServer(ticketUrl).contains("seat"));

        unregister.performClick();
        TextView message = activity.findViewById(R.id.txt_message);
        idleUntil(() -> message.getText().length() == 0);
        assertEquals("Registeration Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", fromServer(ticketUrl));
        assertTrue(activity.findViewById(R.id.register).isEnabled());

        ((TextView) activity.findViewById(R.id.jjc_id)).setText("R-201");
        activity.findViewById(R.id.register).performClick();
        leave(activity);
    }

    @Test
    public void helpSendsTheFeedbackWithTheJjcIdOnlyWhenWritten() throws Exception {
        MainActivity activity = launch();
        giveToken("help-device");
        register(activity, "H-300");
        show(activity, R.id.nav_help);
        TextView text = activity.findViewById(R.id.editText);
        View submit = activity.findViewById(R.id.submit);
        submit.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(submit.isEnabled());

        text.setText("Great concert");
        String serverPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        View progress = activity.findViewById(R.id.progress_bar);
        try {
            submit.performClick();
            idleUntil(() -> progress.getVisibility() == View.INVISIBLE);
        } finally {
            System.setProperty("http.proxyPort", serverPort);
        }
        assertEquals("Great concert", text.getText().toString());
        assertTrue(text.isEnabled() && submit.isEnabled());
        submit.performClick();
        idleUntil(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Files.readString(serverLog.toPath()).contains("Great concert\nJJC-ID : H-300"));

        show(activity, R.id.nav_help);
        ((TextView) activity.findViewById(R.id.editText)).setText("Sent while leaving");
        activity.findViewById(R.id.submit).performClick();
        leave(activity);
    }
}
