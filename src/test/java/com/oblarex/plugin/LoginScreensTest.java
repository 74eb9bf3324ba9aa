/*
 * Drives the SDK's login screens under Robolectric the way a player would. Each test opens the
 * ProxyActivity the SDK started, then taps and types on its views. It then checks the answers the
 * inherited callback recorded, the requests the local backend received and what LoginInfoHelper
 * stored. The tests cover guest, account, phone, quick, register, forgotten-password and QQ
 * logins, and the WeChat entry that is not open yet. Every test depends on the base class
 * resetting the SDK singletons first. Every test also keeps the same order: open a screen, act,
 * then await the asynchronous answer before asserting.
 */
package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.ForgetFragment;
import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.plugin.login.fragment.PhoneFragment;
import com.oblarex.plugin.login.fragment.QuickFragment;
import com.oblarex.plugin.login.fragment.RegisterFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LoginScreensTest extends SdkRobolectricBase {

    @Test
    public void guestLoginAnswersUserIdSavesTheLoginAndShowsFloatAndWelcome() throws Exception {
        // guestLogin returns the username that was stored, so comparing it with the username the
        // request sent shows the two agree.
        String username = guestLogin();
        assertEquals(backend.lastRequest("login/MemberLogin").get("username"), username);
        // Each result is stored as "code:payload". substring(2) drops the "1:" prefix that
        // guestLogin awaited, so the rest parses as the JSON answer holding userid and token.
        JSONObject answer = new JSONObject(results.get(0).substring(2));
        assertEquals(LoginInfoHelper.getInstance().getUserId(), answer.getString("userid"));
        assertFalse(answer.getString("token").isEmpty());
        assertTrue(LoginInfoHelper.getInstance().isLogin());
        // The login list saved under the game's context starts with this guest account.
        assertEquals(username, LoginInfoHelper.getInstance().getLoginInfo(game).getLoginList().get(0).getUsername());
        // windowView searches every window, popups included, so this finds the float logo and
        // welcome text outside the activity.
        assertNotNull(windowView("img_popup_logo"));
        assertEquals("欢迎您  " + username, ((TextView) windowView("text_welcome_user")).getText().toString());
    }

    @Test
    public void accountLoginStartsFromTheLastLogin() throws Exception {
        String username = guestLogin();
        // Logging out and clearing the results means the next "1:" can only come from the account
        // screen, not from the earlier guest login.
        LoginInfoHelper.getInstance().logout();
        results.clear();
        // Asking PluginService for AccountFragment opens that screen directly. Its username field
        // is filled from the last saved login.
        PluginService.getInstance().login(AccountFragment.class);
        ProxyActivity account = startNext().get();
        assertEquals(username, text(account, "edit_username"));
        tap(account, "text_login");
        awaitResult("1:");
        // A successful login finishes the screen as well as answering 1.
        assertTrue(account.isFinishing());
        assertEquals(username, LoginInfoHelper.getInstance().getUserName());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPasswordsAndAnswersTwoOnAFailedRequest() throws Exception {
        // Only init is called here, with nothing saved, so the account screen has empty fields.
        init();
        PluginService.getInstance().login(AccountFragment.class);
        ProxyActivity account = startNext().get();
        // Each empty field is refused on the screen with a toast. The wrong password does reach
        // the backend, which refuses it with no answer code, no welcome text and no login.
        tap(account, "text_login");
        assertEquals("请输入用户名", toast());
        type(account, "edit_username", "nobody");
        tap(account, "text_login");
        assertEquals("请输入密码", toast());
        type(account, "edit_password", "wrong");
        tap(account, "text_login");
        await(() -> "账号或密码错误".equals(toast()));
        assertTrue(results.isEmpty());
        assertNull(windowView("text_welcome_user"));
        assertFalse(LoginInfoHelper.getInstance().isLogin());

        // With the backend stopped the request fails, so the callback answers 2 and the screen
        // stays open for another try.
        backend.stop();
        tap(account, "text_login");
        awaitResult("2:");
        assertFalse(account.isFinishing());
    }

    @Test
    public void phoneLoginSendsALoginCodeCountsDownAndLogsIn() throws Exception {
        ProxyActivity login = openLogin();
        tap(login, "text_phone");
        assertTrue(shown(login) instanceof PhoneFragment);
        type(login, "edit_phone", "13800138000");
        tap(login, "text_code");
        // The code button starts counting down only after the send request returns, so the test
        // awaits the first label.
        await(() -> "60秒".equals(text(login, "text_code")));
        assertEquals("login", backend.lastRequest("sms/SendMsg").get("send_type"));
        // Advancing the main looper by one second moves the label from 60 to 59, which shows the
        // countdown ticks once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", text(login, "text_code"));
        // The backend keeps the last code it sent for each phone, and the test types it back as
        // the player would.
        type(login, "edit_verify", backend.lastCode("13800138000"));
        tap(login, "text_login");
        awaitResult("1:");
        assertEquals("13800138000", LoginInfoHelper.getInstance().getUserName());
        // A phone login also marks the account as bound to a phone.
        assertTrue(LoginInfoHelper.getInstance().isBindPhone());
    }

    /**
     * Adds a saved login directly, with no request, as if it had been used before; the quick login
     * screen lists these.
     */
    private static void save(String username, String password) {
        LoginInfo.LoginListBean login = new LoginInfo.LoginListBean();
        login.setUsername(username);
        login.setPassword(password);
        LoginInfoHelper.getInstance().addLoginInfo(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * Asks the adapter for a fresh row view at that position, so a row can be read even if the
     * list has not laid it out.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id("text_item_username"))).getText().toString();
    }

    @Test
    public void quickLoginListsNewestFirstAndLogsInThePickedOne() throws Exception {
        String guest = guestLogin();
        // Saving after the guest login puts zhang3 first, because the list shows the newest login
        // first.
        save("zhang3", "pw3");
        LoginInfoHelper.getInstance().logout();
        results.clear();
        // With saved logins present, OblarexSdk.login opens QuickFragment rather than the home
        // screen, filled with the newest login.
        OblarexSdk.getInstance().login();
        ProxyActivity quick = startNext().get();
        assertTrue(shown(quick) instanceof QuickFragment);
        assertEquals("zhang3", text(quick, "edit_quick_username"));
        // Tapping the username area drops down the saved-login list.
        tap(quick, "layout_username");
        ListView list = view(quick, "list_view_quick");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("zhang3", row(list, 0));
        assertEquals(guest, row(list, 1));
        // Picking row 1 copies its username into the field and hides the list. It also moves that
        // login to the top, so row 0 now reads the guest.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(guest, text(quick, "edit_quick_username"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(guest, row(list, 0));
        tap(quick, "text_confirm");
        awaitResult("1:");
        assertEquals(guest, backend.lastRequest("login/MemberLogin").get("username"));
    }

    @Test
    public void quickLoginDeletesSavedLoginsAndLeavesForHomeAfterTheLast() {
        // Three saves give the newest-first order zhao6, wang5, li4.
        save("li4", "pw4");
        save("wang5", "pw5");
        save("zhao6", "pw6");
        ProxyActivity quick = openLogin();
        tap(quick, "layout_username");
        ListView list = view(quick, "list_view_quick");
        // Child 2 is li4, the oldest. Deleting it leaves zhao6 in the field and two rows, with
        // wang5 second.
        tapWord(list.getChildAt(2).findViewById(id("img_item_close")), "删除");
        assertTrue(shown(quick) instanceof QuickFragment);
        assertEquals("zhao6", text(quick, "edit_quick_username"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("wang5", row(list, 1));
        // Deleting row 0, zhao6, which is the login shown, moves the field to the next one, wang5.
        tapWord(list.getChildAt(0).findViewById(id("img_item_close")), "删除");
        assertTrue(shown(quick) instanceof QuickFragment);
        assertEquals("wang5", text(quick, "edit_quick_username"));
        assertEquals(1, LoginInfoHelper.getInstance().getLoginInfo(quick).getLoginList().size());
        // Deleting the last saved login sets the whole stored login info to null and switches the
        // activity to the home screen.
        tapWord(list.getChildAt(0).findViewById(id("img_item_close")), "删除");
        assertTrue(shown(quick) instanceof HomeFragment);
        assertEquals(null, LoginInfoHelper.getInstance().getLoginInfo(quick));

        // With one login saved again the quick screen opens, and text_other is the way from it to
        // the home screen.
        save("zhao6", "pw6");
        OblarexSdk.getInstance().login();
        ProxyActivity again = startNext().get();
        tap(again, "text_other");
        assertTrue(shown(again) instanceof HomeFragment);
    }

    @Test
    public void registerSendsARegisterCodeAndOpensTheAccountScreen() throws Exception {
        ProxyActivity register = registerPhone("13900139000", "secret1");
        // The code request carries the register type, unlike the "login" type that phone login
        // sends.
        assertEquals(ConstantPool.CODE_TYPE_REGISTER, backend.lastRequest("sms/SendMsg").get("send_type"));
        // A successful registration switches the same activity to the account screen.
        assertTrue(shown(register) instanceof AccountFragment);
    }

    @Test
    public void codesRefuseAnEmptyPhoneAndAWrongCode() throws Exception {
        init();
        PluginService.getInstance().login(RegisterFragment.class);
        ProxyActivity register = startNext().get();
        // Without a phone number the code request is refused on the screen with a toast.
        tap(register, "text_code");
        assertEquals("手机号不能为空", toast());
        type(register, "edit_phone", "13900139001");
        // A made-up code reaches the backend and is refused, and the screen stays on
        // RegisterFragment.
        type(register, "edit_verify", "000000");
        type(register, "edit_password", "pw");
        tap(register, "text_register");
        await(() -> "验证码错误".equals(toast()));
        assertTrue(shown(register) instanceof RegisterFragment);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        // Finishing the register screen means the next activity started is the forgotten-password
        // one.
        registerPhone("13700137000", "old").finish();
        PluginService.getInstance().login(ForgetFragment.class);
        ProxyActivity forget = startNext().get();
        type(forget, "edit_username", "13700137000");
        tap(forget, "text_code");
        // The code request carries the find-password type.
        await(() -> ConstantPool.CODE_TYPE_FIND_PASS.equals(backend.lastRequest("sms/SendMsg").get("send_type")));
        type(forget, "edit_verify", backend.lastCode("13700137000"));
        type(forget, "edit_password", "new1");
        // text_alert submits the new password. On success the screen switches to account login in
        // the same activity, where the new password then logs in.
        tap(forget, "text_alert");
        await(() -> "密码修改成功".equals(toast()));
        assertTrue(shown(forget) instanceof AccountFragment);
        type(forget, "edit_username", "13700137000");
        type(forget, "edit_password", "new1");
        tap(forget, "text_login");
        awaitResult("1:");
    }

    @Test
    public void qqLoginLogsInWithTheRedirectTokenAndAsksToBindAPhone() throws Exception {
        ProxyActivity login = openLogin();
        // Choosing QQ finishes the login screen and starts a new ProxyActivity that holds the web
        // view.
        tap(login, "layout_login_way_qq");
        assertTrue(login.isFinishing());
        ProxyActivity qq = startNext().get();
        WebView web = view(qq, "web_view");
        assertEquals(ConstantPool.URL_QQ, shadowOf(web).getLastLoadedUrl());
        // Ordinary pages, such as the QQ login form, return false and so load in place.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://xui.ptlogin2.qq.com/cgi-bin/login?u=1&p=2"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "auth://tauth.qq.com/?#access_token=TOKEN42&expires_in=7776000&openid=OPENID42");
        awaitResult("1:");
        assertEquals("OPENID42", backend.lastRequest("register/QQQuick").get("openid"));
        assertEquals("TOKEN42", backend.lastRequest("register/QQQuick").get("access_token"));
        assertTrue(LoginInfoHelper.getInstance().isLogin());
        assertNotNull(windowView("img_popup_logo"));
        assertTrue(qq.isFinishing());
        // After the QQ login the web screen finishes and the next screen started is
        // UpgradeFragment, with flag "qq".
        Intent upgrade = nextScreen();
        assertEquals("qq", upgrade.getStringExtra("flag"));
        assertEquals(UpgradeFragment.class.getName(), upgrade.getStringExtra("fragment_tag"));
    }

    @Test
    public void backFromTheQqPageReturnsToTheLoginScreen() {
        ProxyActivity login = openLogin();
        // Passing through the account screen first shows that back from the QQ page returns to
        // that screen, not to the home screen.
        tap(login, "text_account");
        tap(login, "layout_login_way_qq");
        ProxyActivity qq = startNext().get();
        qq.onBackPressed();
        assertTrue(qq.isFinishing());
        assertTrue(shown(startNext().get()) instanceof AccountFragment);
    }

    @Test
    public void wechatLoginIsNotOpenYet() {
        ProxyActivity login = openLogin();
        // WeChat login only shows a toast and never calls back.
        tap(login, "layout_login_way_wechat");
        assertEquals("暂未开放", toast());
        assertTrue(results.isEmpty());
    }
}
