/*
 * Robolectric tests of the calls a game makes into the SDK: both init forms and the service entry,
 * which screen login opens, back and close handling, and role reports with and without a login.
 * Answers reach the test's callback and are checked in results as code-colon-text strings, and
 * stored values are read back through SPHelper.
 */
package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.fragment.AccountFragment;
import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.plugin.login.fragment.QuickFragment;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.plugin.service.SdkService;
import com.oblarex.utils.SPHelper;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class GameCallsTest extends SdkRobolectricBase {

    @Test
    public void initStoresAppIdAndTokenAndAsksForPhoneState() {
        // The base class's init() is expected to pass app id app1 and token token1, the values
        // checked here.
        init();
        assertEquals("app1", SPHelper.getString(game, ConstantPool.SP_APP_ID));
        assertEquals("token1", SPHelper.getString(game, ConstantPool.SP_APP_TOKEN));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void channelInitAlsoStoresTheChannelAndAsksNothing() {
        OblarexSdk.getInstance().init(game, "app2", "token2", "channel7", callback);
        assertEquals("app2", SPHelper.getString(game, ConstantPool.SP_APP_ID));
        assertEquals("channel7", SPHelper.getString(game, ConstantPool.SP_CHANNEL));
        // The channel form must not ask for any permission, unlike the plain form above.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void sdkServiceReachesThePluginServiceToo() {
        // SdkService takes the same init and login calls and ends with the same stored id and
        // HomeFragment.
        SdkService.getInstance().init(game, "app3", "token3", callback);
        assertEquals("app3", SPHelper.getString(game, ConstantPool.SP_APP_ID));
        SdkService.getInstance().login();
        assertTrue(shown(startNext().get()) instanceof HomeFragment);
    }

    @Test
    public void loginOpensHomeOnFirstRunAndQuickOnceALoginIsSaved() {
        assertTrue(shown(openLogin()) instanceof HomeFragment);
        LoginInfo.LoginListBean saved = new LoginInfo.LoginListBean();
        saved.setUsername("zhang3");
        saved.setPassword("pw");
        // Saving one account through LoginInfoHelper is enough to change the first screen.
        LoginInfoHelper.getInstance().addLoginInfo(game, saved);
        OblarexSdk.getInstance().login();
        assertTrue(shown(startNext().get()) instanceof QuickFragment);
    }

    @Test
    public void namedScreenWithFlagKeepsBackFromLeaving() {
        init();
        // With the second argument, back is ignored: the screen stays open on the same fragment
        // and answers 2 with empty text.
        PluginService.getInstance().login(UpgradeFragment.class, "qq");
        ProxyActivity upgrade = startNext().get();
        assertTrue(shown(upgrade) instanceof UpgradeFragment);
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());
        assertTrue(shown(upgrade) instanceof UpgradeFragment);
        assertEquals(Arrays.asList("2:"), results);
    }

    @Test
    public void closeFinishesTheLoginScreenAndAnswersTwoWithoutLogin() {
        ProxyActivity login = openLogin();
        tap(login, "text_phone");
        // Closing from a later page, not the first, still finishes the whole activity and answers
        // 2.
        tapWord(view(login, "image_close"), "关闭");
        assertTrue(login.isFinishing());
        assertEquals(Arrays.asList("2:"), results);
    }

    @Test
    public void backReturnsToThePreviousScreenAndSystemBackAnswersTwo() {
        ProxyActivity login = openLogin();
        assertFalse(((View) view(login, "image_back").getParent()).isShown());
        tap(login, "text_account");
        assertTrue(shown(login) instanceof AccountFragment);
        // The on-screen back returns only to the previous fragment and sends no answer; system
        // back on the first page then leaves and answers 2.
        tapWord(view(login, "image_back"), "返回");
        assertTrue(shown(login) instanceof HomeFragment);
        assertTrue(results.isEmpty());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Arrays.asList("2:"), results);
    }

    @Test
    public void payAndRoleReportsWithoutLoginOnlyToast() {
        init();
        // Without a login, pay shows a toast and role reports are dropped: no screen, no backend
        // record and no callback.
        OblarexSdk.getInstance().pay(new PayParam());
        assertEquals("请先登录！", toast());
        OblarexSdk.getInstance().createRole(new RoleParam());
        assertNull(nextScreen());
        assertTrue(backend.roles().isEmpty());
        assertTrue(results.isEmpty());
    }

    @Test
    public void roleReportsPostTheRoleWithItsSign() throws Exception {
        guestLogin();
        RoleParam role = new RoleParam();
        // Creation sets only the server, role and level fields; vipLevel stays null, and the
        // backend gets no viplevel.
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r9");
        role.setRoleName("勇士");
        role.setLevel("12");
        OblarexSdk.getInstance().createRole(role);
        // Role reports are posted off the main thread, so the test waits for the backend to record
        // them.
        await(() -> backend.roles().size() == 1);
        Map<String, String> created = backend.roles().get(0);
        assertEquals(LoginInfoHelper.getInstance().getUserId(), created.get("userid"));
        assertEquals("勇士", created.get("rolename"));
        // The expected sign is the 32-digit hex MD5 of app id, token and role id joined without
        // separators, here "app1token1r9"; %032x restores any leading zeros that BigInteger drops.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("app1token1r9".getBytes("UTF-8"))));
        assertEquals(md5, created.get("sign"));
        assertEquals("md5", created.get("signtype"));
        assertNull(created.get("viplevel"));

        // The same object is reused, so the update still carries level 12 alongside the new vip
        // level, balance and amount.
        role.setVipLevel("3");
        role.setBalance("50");
        role.setAmount("600");
        OblarexSdk.getInstance().updateRole(role);
        await(() -> backend.roles().size() == 2);
        Map<String, String> updated = backend.roles().get(1);
        assertEquals("3", updated.get("viplevel"));
        assertEquals("50", updated.get("balance"));
        assertEquals("600", updated.get("amount"));
        assertEquals("12", updated.get("level"));
    }
}
