/*
 * Runs the host test as a plain program: JUnit runs Host, each failure's trace is printed, and the
 * exit status reports the outcome. Robolectric only records startActivity calls, so Host builds
 * every recorded Intent into a ProxyActivity itself until none are left.
 */
package com.oblarex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.stub.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: Robolectric stands in for Android. It starts the backend stand-in, points
 * HttpHelper at it, builds the game's activity, then each activity the SDK starts from its Intent,
 * and prints which SDK screen is showing.
 */
public class ExampleLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 means every test passed and 1 means at least one failed, so a script can
        // check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void run() throws Exception {
            Backend backend = Backend.start();
            // Set before any activity exists, so every post the SDK makes during setup already
            // goes to the local backend.
            System.setProperty(HttpHelper.SERVER_PROPERTY, backend.origin());
            try {
                Robolectric.buildActivity(ExampleGameActivity.class).setup();
                Intent intent;
                // Draining the queue also picks up activities started by screens built inside the
                // loop, so the chain ends only when nothing new was started.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // An Intent without a component is implicit, such as a dial request, and there
                    // is no activity here to build for it.
                    if (intent.getComponent() == null) {
                        System.out.println("host: the SDK asks for " + intent.getAction());
                        continue;
                    }
                    Activity screen = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
                    // Runs posted main-thread work, such as fragment transactions, before the
                    // frame is read.
                    shadowOf(Looper.getMainLooper()).idle();
                    Fragment page = screen.getFragmentManager().findFragmentById(
                            ResUtils.getResById(screen, "frame_layout", "id"));
                    System.out.println("host: SDK screen " + intent.getStringExtra("type") + " showing "
                            + (page == null ? "no page" : page.getClass().getSimpleName()));
                }
            } finally {
                // Stopping in finally frees the backend even when setup or a screen throws.
                backend.stop();
            }
        }
    }
}
