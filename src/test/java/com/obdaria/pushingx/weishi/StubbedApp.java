/*
 * Base for the Robolectric tests. startStub launches the HTTP stub server once and sends the app's
 * http connections to it through the proxy properties; stopQueue resets the DataManager singleton
 * after each test. The helpers fill the login form and run the main looper while the request queue
 * works on its own thread. Tests call signIn first when they need a token, then build their
 * activity and use waitFor or nextStarted to see results.
 */
package com.obdaria.pushingx.weishi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdaria.pushingx.weishi.activity.Login;
import com.obdaria.pushingx.weishi.data.DataManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app against the API stand-in in stubs/, which it starts once for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {

    @BeforeClass
    public static void startStub() throws Exception {
        // A set proxy port means an earlier test class already started the stub, so it is reused.
        if (System.getProperty("http.proxyPort") != null)
            return;
        int port;
        // Binds port 0 to get a free port from the system, then closes it so the stub can take it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiStub.java", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        // Destroys the stub process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Polls every 100 ms until the stub accepts a connection; after 601 failures, about a
        // minute, the last connect error is thrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 600)
                    throw e;
                Thread.sleep(100);
            }
        }
        // Plain http URLs opened by the app then go to the stub as a proxy, whatever host they
        // name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Each test starts with a new DataManager and request queue, as a new start of the app does. */
    @After
    public void stopQueue() throws Exception {
        // The field is private, so it is read by reflection; destroy shuts the queue and clears
        // it, so the next test's getInstance builds a fresh one.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((DataManager) instance.get(null)).destroy();
    }

    /** Runs the main looper until done holds, for ten seconds at most, then once more. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs posted main-thread work, such as the DataManager handler's toasts and
            // dialogs, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                // One more idle lets work posted along with the awaited change finish before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the activity that a started activity starts next. */
    public static Intent nextStarted(Activity a) throws Exception {
        // peek leaves the intent in place, so the get that follows removes and returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Fills the login form and presses the login button, as a user does. */
    public static ActivityController<Login> submitLogin(String user, String pass, boolean save) {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(pass);
        ((CheckBox) login.findViewById(R.id.save_pass)).setChecked(save);
        login.findViewById(R.id.login_bt).performClick();
        return controller;
    }

    /** Signs in through Login, waits for Main to be asked for, and closes Login as Android does. */
    public static Login signIn(String user, String pass, boolean save) throws Exception {
        ActivityController<Login> controller = submitLogin(user, pass, save);
        nextStarted(controller.get());
        // Returns Login after pause, stop and destroy, as when it finishes and leaves the stack.
        return controller.pause().stop().destroy().get();
    }

    /** Signs the stand-in's user demo in, so that the app holds a good token. */
    public static void signIn() throws Exception {
        signIn("demo", "123456", false);
    }
}
