/*
 * Runs the app under Robolectric as a JUnit test and prints each screen it reaches: the launch
 * intent is resolved from the manifest, built into an activity, and its view tree is printed as
 * text. With the system properties login and password set, it types them into the login form,
 * clicks, waits for a reply, and then either prints the toast or launches and prints the home
 * screen. login and idleUntil are shared with ServerJobsTest. The server must be started before
 * any activity sends a request, since it works by setting JVM proxy properties.
 */
package com.zenvevio.universaledu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (see README): the web server's stand-in, then the launcher
 * activity, printed; with -Dlogin and -Dpassword it logs in and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(StubServer.DATA);
        // Started first so the proxy and trust-store properties are in place before the app's
        // OkHttp client is created.
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Preferences are empty in a fresh test, so the launcher shows the login form, which
            // the cast below relies on.
            Activity screen = launch(launch);
            if (System.getProperty("login") != null) {
                // A missing password property means an empty password.
                Intent home = login((MainActivity) screen, System.getProperty("login"), System.getProperty("password", ""));
                if (home == null) {
                    System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
                } else {
                    launch(home);
                }
            }
        } finally {
            // finally clears the proxy properties and stops the server even when an assertion
            // fails.
            server.shutdown();
        }
    }

    // logs in on the login screen; the home screen it opens, or null when it only shows a toast
    static Intent login(MainActivity main, String loginId, String password) throws InterruptedException {
        main.edt_login_id.setText(loginId);
        main.edt_password.setText(password);
        // Without the reset, a toast from an earlier login would end the wait at once.
        ShadowToast.reset();
        main.btn_login.performClick();
        assertTrue("no reply to the login",
                idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null));
        // Gives null when only a toast was shown.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component is built with that intent and taken through
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
        return activity;
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and EditTexts are TextViews too; an empty one prints its hint in brackets,
            // so an empty field shows as "[hint]".
            System.out.println("   " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // idles the main looper until done holds, for ten seconds at most; true when it holds
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Sleeping lets OkHttp's threads progress; idling then runs whatever they posted to
            // the main thread, such as runOnUiThread blocks. The deadline is checked before each
            // round, so a condition still false after ten seconds returns false.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
