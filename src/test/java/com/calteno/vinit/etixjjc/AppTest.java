package com.calteno.vinit.etixjjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.calteno.vinit.etixjjc.activity.MainActivity;
import com.calteno.vinit.etixjjc.app.MyFirebaseMessagingService;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the JJC server stand-in once, as the README's start command does, and points the app's hosts at it. */
public abstract class AppTest {
    static Process server;
    static File serverLog;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        serverLog = File.createTempFile("jjc-server", ".log");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/jjc-server/JjcServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(serverLog).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Robolectric's main looper is paused: Volley's answers arrive only while it is idled. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment show(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The push service hands the app a token, as it does when the app first starts. */
    static void giveToken(String token) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void register(MainActivity activity, String jjcId) throws InterruptedException {
        show(activity, R.id.nav_register);
        ((EditText) activity.findViewById(R.id.jjc_id)).setText(jjcId);
        activity.findViewById(R.id.register).performClick();
        TextView message = activity.findViewById(R.id.txt_message);
        idleUntil(() -> message.getText().toString().equals("Registered with JJC ID : " + jjcId));
    }

    /** Leaves the screen for Home while its request is on its way, and idles while the answer comes. */
    static void leave(MainActivity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions();
        long answered = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > answered);
    }

    static String fromServer(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
