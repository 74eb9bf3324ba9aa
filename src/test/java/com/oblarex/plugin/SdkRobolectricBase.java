/*
 * Shared Robolectric harness for the SDK tests. Before each test it sets the static mInstance
 * field of each listed SDK class to null by reflection. It also starts a new Backend, points
 * HttpHelper at it through a system property and builds a plain game Activity; after each test it
 * stops the backend. The helpers then act like a player: nextScreen and startNext pick up and
 * build the ProxyActivity the SDK started, tap, type and tapWord drive views, and await runs the
 * main looper until asynchronous answers arrive. Every SDK answer lands in results.
 */
package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.fragment.RegisterFragment;
import com.oblarex.stub.Backend;
import com.oblarex.utils.OblarexCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game activity that calls the SDK, the backend stand-in behind HttpHelper's setting, and what a
 * person does on the SDK's screens: open the activity Android would start, tap, type.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkRobolectricBase {

    /**
     * Replaced for each test, and PayTest swaps it mid-test, so always read it through this field.
     */
    protected Backend backend;
    protected Activity game;
    /**
     * Filled by callback in arrival order. Tests clear it to ignore earlier answers.
     */
    protected final List<String> results = new ArrayList<>();
    protected final OblarexCallback callback = new OblarexCallback() {
        @Override
        public void onResult(int code, String obj) {
            // For example, code 8 with an empty object becomes "8:". awaitResult matches on such
            // prefixes.
            results.add(code + ":" + obj);
        }
    };

    @Before
    public void startGame() throws Exception {
        // Nulling each static mInstance keeps state held by those objects from carrying over
        // between tests. A class or field that does not exist makes the reflection throw, and the
        // test fails before it starts.
        for (String singleton : new String[]{"plugin.helper.PluginService", "plugin.helper.FragmentHelper",
                "plugin.helper.OblarexSdk", "plugin.service.SdkService", "plugin.login.LoginInfoHelper",
                "plugin.login.FloatWindow", "utils.DexHelper"}) {
            java.lang.reflect.Field field = Class.forName("com.oblarex." + singleton).getDeclaredField("mInstance");
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, null);
        }
        backend = Backend.start();
        // Set before the game activity is built and before any SDK call, so every request goes to
        // this test's backend.
        System.setProperty(HttpHelper.SERVER_PROPERTY, backend.origin());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void init() {
        // All SDK answers from init onward go to callback and so to results.
        OblarexSdk.getInstance().init(game, "app1", "token1", callback);
    }

    /**
     * Builds the activity the SDK started last, as Android would, and lets it settle.
     */
    protected ActivityController<ProxyActivity> startNext() {
        Intent intent = nextScreen();
        assertNotNull("the SDK started no screen", intent);
        // setup runs create, start and resume, and idle then runs posted work such as fragment
        // transactions.
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The next screen the SDK started, skipping permission requests; null when there is none.
     */
    protected static Intent nextScreen() {
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so skipped intents are gone
        // for good. The loop ends on the first intent that names a component, or on null.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected ProxyActivity openLogin() {
        init();
        OblarexSdk.getInstance().login();
        return startNext().get();
    }

    protected static void idle() {
        // Runs only the tasks due now, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, with the clock going on, until the condition holds or 10 s pass.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each of at most 1000 rounds moves the looper clock on by 100 ms, so timers fire. It then
        // sleeps 10 ms of real time, so background work can post its result.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // After the last round the condition is checked once more and the test fails with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static int id(String name) {
        // Ids are looked up by name at runtime through ResUtils, using the application's
        // resources.
        return ResUtils.getResById(RuntimeEnvironment.getApplication(), name, "id");
    }

    protected static <T extends View> T view(Activity activity, String name) {
        // Asserting non-null makes a missing id fail with its name instead of a later
        // NullPointerException.
        T view = activity.findViewById(id(name));
        assertNotNull("no view " + name, view);
        return view;
    }

    protected static <T extends View> T view(View root, String name) {
        T view = root.findViewById(id(name));
        assertNotNull("no view " + name, view);
        return view;
    }

    protected static void tap(Activity activity, String name) {
        View view = view(activity, name);
        // Hidden views are refused so a test cannot click what a player could not see. idle then
        // runs the work the click posted.
        assertTrue(name + " does not show", view.isShown());
        view.performClick();
        idle();
    }

    /**
     * Taps the word that an icon button shows over its shape, as a finger would, through the
     * window that holds it; the word must show and read as given.
     */
    protected static void tapWord(View icon, String word) {
        // The label is taken to be the second child of the icon's parent. The touch goes through
        // the root view, so the view hierarchy decides what receives it.
        TextView label = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
        assertEquals(word, label.getText().toString());
        assertTrue(word + " does not show", label.isShown());
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The centre of the label in window coordinates, for example (100, 200) for a 40 by 20
        // label at (80, 190).
        float x = at[0] + label.getWidth() / 2f;
        float y = at[1] + label.getHeight() / 2f;
        View root = label.getRootView();
        // DOWN at time 0 and UP at 10 ms at the same point make a short tap, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Only sets the text; no key events or focus changes are sent.
     */
    protected static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    protected static Fragment shown(Activity activity) {
        // Idling first lets pending fragment transactions commit before frame_layout is looked up.
        idle();
        return activity.getFragmentManager().findFragmentById(id("frame_layout"));
    }

    protected static String toast() {
        // Returns the latest toast of the whole test, not only a new one. An earlier toast with
        // the same text can therefore satisfy a check.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The view of that id in any window that shows, popups included; null when none shows it.
     */
    protected static <T extends View> T windowView(String name) {
        // The first window whose matching view is shown wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id(name));
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    protected void awaitResult(String prefix) throws InterruptedException {
        // Only the newest answer is checked, so an older answer with the wanted prefix does not
        // count.
        await(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith(prefix));
    }

    /**
     * A guest login from the first login screen; answers the new account's username.
     */
    protected String guestLogin() throws InterruptedException {
        ProxyActivity login = openLogin();
        tap(login, "text_tourist");
        awaitResult("1:");
        // The float window can appear after the answer, so it is awaited as well before callers
        // check for it.
        await(() -> windowView("img_popup_logo") != null);
        return LoginInfoHelper.getInstance().getUserName();
    }

    /**
     * Registers a phone account through the register screen.
     */
    protected ProxyActivity registerPhone(String phone, String password) throws InterruptedException {
        init();
        PluginService.getInstance().login(RegisterFragment.class);
        ProxyActivity register = startNext().get();
        type(register, "edit_phone", phone);
        tap(register, "text_code");
        // Waits until the backend has sent a code for this phone.
        await(() -> backend.lastCode(phone) != null);
        type(register, "edit_verify", backend.lastCode(phone));
        type(register, "edit_password", password);
        tap(register, "text_register");
        // Registration counts as done only once its success toast shows.
        await(() -> "注册成功".equals(toast()));
        return register;
    }
}
