/*
 * Tests the unlock screen reached from the launcher once a PIN and mail address are stored: PIN
 * entry, the info link and the forgotten-PIN mail request. Before each test PIN 2468 and an
 * address are written, and fromLauncher starts PinRegister, which with a stored PIN starts
 * EntryCheck; that started intent builds the screen under test. The mail tests start the JDK mail
 * server script as a child process on the port taken from the app's server_path string, then poll
 * the main looper until the asynchronous answer shows up as a dialog or toast.
 */
package com.lornezo.photovideolocker.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lornezo.photovideolocker.Keys;
import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.acts.Info;
import com.lornezo.photovideolocker.acts.MenuActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryCheckTest {

    /**
     * Expected toast when nothing listens at server_path; it is compared exactly, newline
     * included.
     */
    private static final String NO_SERVER = "Server is not responding at the moment.\nPlease try again in a while.";

    @Before
    public void registered() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("ab_pvl", 0);
        pref.edit().putString("pass", "2468").putString("email", "owner@example.com").commit();
    }

    private EntryCheck fromLauncher() {
        // PinRegister is the launcher; with a PIN stored it forwards, and its started intent is
        // reused so EntryCheck gets the same intent as in the app.
        Intent next = shadowOf(Robolectric.setupActivity(PinRegister.class)).getNextStartedActivity();
        return Robolectric.buildActivity(EntryCheck.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 20 s deadline keeps a hung request from blocking forever; when it passes the loop
        // just stops and the assertion after the call reports the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main-looper tasks posted so far, such as the callback from the background
            // request; the sleep gives that request time to post one.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Opens the forgot-PIN dialog and confirms it with the positive button, which sends the mail
     * request.
     */
    private static void askForMail(EntryCheck activity) {
        activity.findViewById(R.id.tvForgotPass).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rightPinOpensMenuAndWrongOneIsRefused() {
        EntryCheck activity = fromLauncher();
        Keys.enter(activity, "1357");
        assertEquals(activity.getString(R.string.wrongPIN), ShadowToast.getTextOfLatestToast());
        // A wrong PIN also clears the digits shown, so the next entry starts empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvPassMain)).getText().toString());
        Keys.enter(activity, "2468");
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoIconOpensInfo() {
        EntryCheck activity = fromLauncher();
        activity.findViewById(R.id.ivInfo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Info.class.getName(), next.getComponent().getClassName());
        Info info = Robolectric.buildActivity(Info.class, next).setup().get();
        assertEquals(info.getString(R.string.infoText), ((TextView) info.findViewById(R.id.tvInfo)).getText().toString());
    }

    @Test
    public void forgottenPinIsMailed() throws Exception {
        EntryCheck activity = fromLauncher();
        // A new folder per run, so mails left by earlier runs can't break the one-file check
        // below.
        File outbox = new File("target/outbox-" + System.nanoTime());
        // The port is read from the app's own server URL, so the child server listens exactly
        // where the app will call.
        int port = Uri.parse(activity.getString(R.string.server_path)).getPort();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/mail-server/MailServer.java",
                String.valueOf(port), outbox.getPath()).redirectErrorStream(true).start();
        try {
            // Waits for the server's first output line, printed after it starts, so the request
            // isn't sent before the port is open.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            askForMail(activity);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Email Sent".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Email Sent", shadowOf(sent).getTitle().toString());
            File[] mails = outbox.listFiles();
            // One successful send writes exactly one .eml file, named by time and address.
            assertEquals(1, mails.length);
            String mail = new String(Files.readAllBytes(mails[0].toPath()));
            // The mail must go to the stored address and carry stored PIN 2468; the mail text is
            // the failure message.
            assertTrue(mail, mail.contains("To: owner@example.com") && mail.contains("2468"));
        } finally {
            // destroy then waitFor, so the process has ended and its port is released before the
            // test returns.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void forgotPinWithoutNetworkOrServer() throws Exception {
        EntryCheck activity = fromLauncher();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the click is expected to toast checkNet.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tvForgotPass).performClick();
        assertEquals(activity.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());

        // The network is back but no server process runs, so the request fails and the NO_SERVER
        // toast is awaited.
        shadowOf(cm).setActiveNetworkInfo(network);
        askForMail(activity);
        idleUntil(() -> NO_SERVER.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_SERVER, ShadowToast.getTextOfLatestToast());
    }
}
