/*
 * Robolectric tests of the account screens: the float menu, the phone upgrade, the tip, the
 * account centre's password and phone changes, and the customer service pages. Each test opens a
 * screen through PluginService.login with a fragment class or through the float menu, drives views
 * by resource name, and checks the fragment shown, the stored preferences, the callback results
 * and the requests that reached the local backend.
 */
package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.BindingFragment;
import com.oblarex.plugin.login.fragment.CenterFragment;
import com.oblarex.plugin.login.fragment.ContactFragment;
import com.oblarex.plugin.login.fragment.PasswordFragment;
import com.oblarex.plugin.login.fragment.ServerFragment;
import com.oblarex.plugin.login.fragment.TipFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.plugin.login.fragment.Verify2Fragment;
import com.oblarex.plugin.login.fragment.VerifyFragment;
import com.oblarex.stub.Backend;
import com.oblarex.utils.SPHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountScreensTest extends SdkRobolectricBase {

    /**
     * Opens the logo's menu through its 菜单 control, requires the item to be visible, clicks it,
     * then idles so the resulting screen or answer is ready.
     */
    private static void tapMenu(String item) {
        tapWord(windowView("img_popup_logo"), "菜单");
        View menuItem = windowView(item);
        assertEquals(View.VISIBLE, menuItem.getVisibility());
        menuItem.performClick();
        idle();
    }

    @Test
    public void floatMenuOpensServiceAndUpgradeAndLogsOut() throws Exception {
        // Each menu item starts one more ProxyActivity, taken with startNext, and its fragment
        // shows which screen the item opens.
        guestLogin();
        tapMenu("popup_menu_server");
        assertTrue(shown(startNext().get()) instanceof ServerFragment);
        tapMenu("popup_menu_upgrade");
        assertTrue(shown(startNext().get()) instanceof UpgradeFragment);
        View logo = windowView("img_popup_logo");
        // A down, move and up sequence drags the logo from (10,10) to (300,50), and the logo is
        // then clicked to open the menu at its new place.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 50, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 50, 0));
        logo.performClick();
        idle();
        View menuLogo = (View) windowView("item_menu_logo").getParent();
        assertTrue(((ViewGroup) menuLogo.getParent()).indexOfChild(menuLogo) > 0);
        // Collapsing the menu takes its items out of the window, so the logout item is no longer
        // found.
        tapWord(windowView("item_menu_logo"), "收起");
        assertNull(windowView("popup_menu_logout"));
        tapMenu("popup_menu_logout");
        // Logout answers the game with code 3 and empty text, ends the login state and removes the
        // logo from the window.
        assertEquals("3:", results.get(results.size() - 1));
        assertFalse(LoginInfoHelper.getInstance().isLogin());
        assertNull(windowView("img_popup_logo"));

        // The logo view kept from before logout is clicked again; without a login the upgrade item
        // only shows a toast and starts no screen.
        logo.performClick();
        idle();
        windowView("popup_menu_upgrade").performClick();
        assertEquals("请先登录", toast());
        assertNull(nextScreen());
    }

    @Test
    public void upgradeBindsAPhoneAndAnswersOne() throws Exception {
        guestLogin();
        // Cleared so that the bind answer is the first entry checked below.
        results.clear();
        PluginService.getInstance().login(UpgradeFragment.class);
        ProxyActivity upgrade = startNext().get();
        type(upgrade, "edit_phone", "13600136000");
        tap(upgrade, "text_code");
        // The code request runs off the main thread, so the test waits until the backend has
        // stored a code for that number.
        await(() -> backend.lastCode("13600136000") != null);
        assertEquals(ConstantPool.CODE_TYPE_BIND_PHONE, backend.lastRequest("sms/SendMsg").get("send_type"));
        type(upgrade, "edit_verify", backend.lastCode("13600136000"));
        tap(upgrade, "text_binding");
        // Binding answers code 1 with text containing the user id, stores the phone and closes the
        // screen.
        awaitResult("1:");
        assertTrue(results.get(0).contains(LoginInfoHelper.getInstance().getUserId()));
        assertTrue(LoginInfoHelper.getInstance().isBindPhone());
        assertEquals("13600136000", LoginInfoHelper.getInstance().getBindPhone());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void tipConfirmMarksThePhoneBoundAndCloses() {
        init();
        PluginService.getInstance().login(TipFragment.class);
        ProxyActivity tip = startNext().get();
        // TipFragment needs only init, and confirming alone marks the phone bound, with no request
        // awaited.
        tap(tip, "text_confirm");
        assertTrue(LoginInfoHelper.getInstance().isBindPhone());
        assertTrue(tip.isFinishing());
    }

    /**
     * Logs in by phone and opens the account centre from the float menu.
     */
    private ProxyActivity openCentre(String phone) throws Exception {
        ProxyActivity login = openLogin();
        tap(login, "text_phone");
        type(login, "edit_phone", phone);
        tap(login, "text_code");
        await(() -> backend.lastCode(phone) != null);
        type(login, "edit_verify", backend.lastCode(phone));
        tap(login, "text_login");
        // Waiting for the logo means the login reply has arrived and the float window is shown.
        await(() -> windowView("img_popup_logo") != null);
        // After a phone login the upgrade item opens CenterFragment, whereas after a guest login
        // it opened UpgradeFragment.
        tapMenu("popup_menu_upgrade");
        ProxyActivity centre = startNext().get();
        assertTrue(shown(centre) instanceof CenterFragment);
        return centre;
    }

    @Test
    public void centreChangesThePasswordThroughTheSixCodeBoxes() throws Exception {
        ProxyActivity centre = openCentre("13500135000");
        // The bound phone is masked: 13500135000 keeps 135 and 00, with six stars between them.
        assertEquals("您的账号已绑定手机号：135******00", text(centre, "text_phone_tip"));
        tap(centre, "text_alert_password");
        assertTrue(shown(centre) instanceof VerifyFragment);
        tap(centre, "text_verify");
        // Waits for the find-password send type, since the login earlier left its own SMS request
        // as the last one.
        await(() -> ConstantPool.CODE_TYPE_FIND_PASS.equals(backend.lastRequest("sms/SendMsg").get("send_type")));
        String code = backend.lastCode("13500135000");

        // Typing into a code box disables it and enables the next one.
        type(centre, "edit_code_0", "9");
        EditText box1 = view(centre, "edit_code_1");
        assertTrue(box1.isEnabled());
        assertFalse(view(centre, "edit_code_0").isEnabled());
        // Delete in the empty box 1 steps back: box 0 is enabled again and cleared.
        box1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(view(centre, "edit_code_0").isEnabled());
        assertEquals("", text(centre, "edit_code_0"));
        type(centre, "edit_code_0", "9");
        // Visiting the contact page and coming back must keep the typed digit and the box that is
        // enabled.
        tap(centre, "text_tip");
        assertTrue(shown(centre) instanceof ContactFragment);
        tap(centre, "image_back");
        assertTrue(shown(centre) instanceof VerifyFragment);
        assertEquals("9", text(centre, "edit_code_0"));
        assertTrue(view(centre, "edit_code_1").isEnabled());

        // Builds a code that is wrong in every box after the first: each real digit is raised by
        // one modulo ten, so 4 becomes 5 and 9 becomes 0.
        StringBuilder wrong = new StringBuilder("9");
        for (int i = 1; i < 6; i++) {
            wrong.append((code.charAt(i) - '0' + 1) % 10);
            type(centre, "edit_code_" + i, wrong.substring(i, i + 1));
        }
        // Filling the sixth box moves on to PasswordFragment at once and stores the six entered
        // digits under SP_VERIFY, before the server has checked them.
        assertTrue(shown(centre) instanceof PasswordFragment);
        assertEquals(wrong.toString(), SPHelper.getString(centre, ConstantPool.SP_VERIFY));
        type(centre, "edit_password", "brandnew");
        tap(centre, "text_confirm");
        // The wrong code is refused only when the new password is submitted, and the refusal is a
        // toast.
        await(() -> "验证码错误".equals(toast()));
        // System back: Android's Activity pops the fragment back stack; Robolectric's only finishes.
        centre.getFragmentManager().popBackStackImmediate();
        assertTrue(shown(centre) instanceof VerifyFragment);
        // Deletes from the last box back to box 1 undo the entry, so all six boxes can be typed
        // again starting at box 0.
        for (int i = 5; i > 0; i--) {
            view(centre, "edit_code_" + i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        for (int i = 0; i < 6; i++) {
            type(centre, "edit_code_" + i, code.substring(i, i + 1));
        }
        assertTrue(shown(centre) instanceof PasswordFragment);
        assertEquals(code, SPHelper.getString(centre, ConstantPool.SP_VERIFY));

        EditText password = view(centre, "edit_password");
        tapWord(view(centre, "image_eye"), "显示");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        type(centre, "edit_password", "brandnew");
        // An acceptable password keeps the hint hidden but still taking up its space.
        assertEquals(View.INVISIBLE, view(centre, "text_pass_tip").getVisibility());
        tap(centre, "text_confirm");
        // A correct code finishes the centre, and the later account login with the new password
        // shows that the backend took the change.
        await(centre::isFinishing);
        assertEquals("brandnew", SPHelper.getString(centre, ConstantPool.SP_USER_PASSWORD));
        assertEquals("13500135000", backend.lastRequest("login/FindPassByPhone").get("mobile"));

        results.clear();
        PluginService.getInstance().login(AccountFragment.class);
        ProxyActivity account = startNext().get();
        type(account, "edit_username", "13500135000");
        type(account, "edit_password", "brandnew");
        tap(account, "text_login");
        awaitResult("1:");
    }

    @Test
    public void centreChangesThePhone() throws Exception {
        ProxyActivity centre = openCentre("13400134000");
        // Cleared so that the answer awaited at the end comes from the phone change.
        results.clear();
        tap(centre, "text_alert_phone");
        assertTrue(shown(centre) instanceof Verify2Fragment);
        tap(centre, "text_tip");
        assertTrue(shown(centre) instanceof ContactFragment);
        tap(centre, "image_back");
        assertTrue(shown(centre) instanceof Verify2Fragment);
        tap(centre, "text_code");
        // Removing the old phone uses its own send type, and the code goes to the old number.
        await(() -> ConstantPool.CODE_TYPE_REMOVE_PHONE.equals(backend.lastRequest("sms/SendMsg").get("send_type")));
        type(centre, "edit_verify", backend.lastCode("13400134000"));
        tap(centre, "text_confirm");
        // BindingFragment appears only after the server accepts the old phone's code, hence the
        // wait.
        await(() -> shown(centre) instanceof BindingFragment);
        type(centre, "edit_phone", "13300133000");
        tap(centre, "text_code");
        await(() -> backend.lastCode("13300133000") != null);
        type(centre, "edit_verify", backend.lastCode("13300133000"));
        tap(centre, "text_confirm");
        // Binding the new number answers code 1, replaces the stored bound phone and closes the
        // centre.
        awaitResult("1:");
        assertEquals("13300133000", LoginInfoHelper.getInstance().getBindPhone());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void contactShowsTheServicePhoneAndDialsItOnceAllowed() throws Exception {
        init();
        PluginService.getInstance().login(ContactFragment.class);
        ProxyActivity contact = startNext().get();
        // The service phone arrives in the backend's reply, so the label text is awaited.
        await(() -> text(contact, "text_confirm").equals("客服电话：" + Backend.SERVICE_PHONE));
        tap(contact, "text_confirm");
        // Without CALL_PHONE the tap only requests that permission on the game activity and starts
        // nothing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(nextScreen());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(contact, "text_confirm");
        // Once the permission is granted, the same tap starts an implicit call Intent to the
        // service number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Backend.SERVICE_PHONE, call.getDataString());
    }

    @Test
    public void serviceShowsTheQqNumberAndGroup() throws Exception {
        init();
        PluginService.getInstance().login(ServerFragment.class);
        ProxyActivity server = startNext().get();
        // The QQ number and group both come from the backend's reply, so one wait covers both.
        await(() -> Backend.SERVICE_QQ.equals(text(server, "text_qq")));
        assertEquals(Backend.SERVICE_QQ_GROUP, text(server, "text_qq_group"));
    }
}
