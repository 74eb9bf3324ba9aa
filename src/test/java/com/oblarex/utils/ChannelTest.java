/*
 * Tests DefaultChannel and GameWebView, which connect a web game page to the SDK. RecordingChannel
 * overrides the typed hooks that DefaultChannel's string entry points call after parsing their
 * JSON, so the test sees what reached each hook. Other tests run checkLogin and createOrder
 * against the local backend and check the answer codes. The last test drives GameWebView's
 * JavaScript bridge and its URL handling for WeChat pay links.
 */
package com.oblarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.oblarex.plugin.SdkRobolectricBase;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.login.LoginInfoHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChannelTest extends SdkRobolectricBase {

    /**
     * A channel as one is written on top of the default one: it keeps what the page sends.
     */
    private static class RecordingChannel extends DefaultChannel {
        /**
         * Kept in call order so the test can compare it with the expected sequence.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void doCreateRole(RoleParam param) {
            heard.add("create " + param.getRoleName() + " " + param.getLevel());
        }

        @Override
        public void doEnterGame(RoleParam param) {
            heard.add("enter " + param.getRoleId());
        }

        @Override
        public void doUploadRole(RoleParam param) {
            heard.add("upload " + param.getServerName());
        }

        @Override
        public void doPay(PayParam payParam) {
            // CpFee and Subject come from the JSON keys of the same names, so 600 arrives as
            // "600".
            heard.add("pay " + payParam.getCpFee() + " " + payParam.getSubject());
        }
    }

    @Test
    public void initReadsTheAppMetaDataAndTheGameCallsReachTheChannel() {
        Bundle meta = new Bundle();
        meta.putString("game_bg", "bg.png");
        meta.putString("splash_bg", "splash.png");
        meta.putString("game_id", "https://game.example/play");
        meta.putString("channel_id", "ch42");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Sets the application's meta-data, which doInit reads into the four fields. game_id holds
        // the game page URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.metaData = meta;
        RecordingChannel channel = new RecordingChannel();
        channel.doInit(RuntimeEnvironment.getApplication());
        assertEquals("bg.png", channel.mGameBg);
        assertEquals("splash.png", channel.mSplashBg);
        assertEquals("https://game.example/play", channel.mGameUrl);
        assertEquals("ch42", channel.mChannelId);

        // doCreate supplies the activity and the callback before the string calls.
        channel.doCreate(game, callback);
        // Each string call parses its JSON into a RoleParam or PayParam and passes it to the
        // matching override.
        channel.doCreateRole("{\"roleName\":\"勇士\",\"level\":\"3\"}");
        channel.doEnterGame("{\"roleId\":\"r7\"}");
        channel.doUploadRole("{\"serverName\":\"一区\"}");
        channel.doPay("{\"CpFee\":600,\"Subject\":\"钻石\"}");
        assertEquals(Arrays.asList("create 勇士 3", "enter r7", "upload 一区", "pay 600 钻石"), channel.heard);
        // doExit answers 8 with an empty payload.
        channel.doExit();
        assertEquals(Collections.singletonList("8:"), results);
    }

    @Test
    public void checkLoginAnswersTheUidOrTwo() throws Exception {
        DefaultChannel channel = new DefaultChannel();
        channel.doCreate(game, callback);
        // A non-empty session answers 1 with the uid, and the channel id goes to the backend as
        // channelinfo.
        channel.checkLogin("u100", "sess", "g1", "ch42");
        awaitResult("1:");
        assertEquals("1:u100", results.get(0));
        assertEquals("ch42", backend.lastRequest("channel/channelcheck").get("channelinfo"));
        // An empty session answers 2.
        channel.checkLogin("u100", "", "g1", "ch42");
        awaitResult("2:");
    }

    @Test
    public void createOrderCallsBackOnlyOnSuccess() throws Exception {
        DefaultChannel channel = new DefaultChannel();
        channel.doCreate(game, callback);
        List<String> created = new ArrayList<>();
        // The backend refuses userid "nobody". The callback answers 5 and the success runnable
        // never runs.
        channel.createOrder(ConstantPool.URL_CREATE_ORDER, Collections.singletonMap("userid", "nobody"),
                () -> created.add("refused"));
        await(() -> backend.lastRequest("Order/CreatOrder") != null);
        awaitResult("5:");
        assertTrue(created.isEmpty());
        // After a guest login the real user id is accepted, and the runnable runs once.
        guestLogin();
        channel.createOrder(ConstantPool.URL_CREATE_ORDER,
                Collections.singletonMap("userid", LoginInfoHelper.getInstance().getUserId()), () -> created.add("created"));
        await(() -> !created.isEmpty());
        assertEquals(Collections.singletonList("created"), created);
    }

    @Test
    public void gameWebViewHandsThePageCallsToTheGameAndOpensWechat() {
        GameWebView web = new GameWebView(game);
        List<String> heard = new ArrayList<>();
        web.setOnJsInterface(new GameWebView.OnJsInterface() {
            public void doCreateRole(String role) { heard.add("create " + role); }
            public void doEnterGame(String role) { heard.add("enter " + role); }
            public void doPay(String pay) { heard.add("pay " + pay); }
            public void doLogout() { heard.add("logout"); }
            public void doYxitaiLogin() { heard.add("login"); }
            public void doYxitaiLogout() { heard.add("platform logout"); }
            public void doUpdateRole(String role) { heard.add("update " + role); }
        });
        // The bridge is registered under the name "android". Calling its lowercase methods as the
        // page would shows that each reaches one OnJsInterface method.
        GameWebView.WebInteractive page = (GameWebView.WebInteractive) shadowOf(web).getJavascriptInterface("android");
        page.dopay("p");
        page.logout();
        page.docreaterole("c");
        page.doupdaterole("u");
        page.entergame("e");
        page.yxitailogin();
        page.yxitailogout();
        assertEquals(Arrays.asList("pay p", "logout", "create c", "update u", "enter e", "login", "platform logout"), heard);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=42");
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=42", wechat.getDataString());

        // With checkActivities on, Robolectric cannot resolve the weixin intent, as on a phone
        // without WeChat, so a toast shows instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=43");
        assertEquals("请先安装微信！", toast());

        // Ordinary https pages and the vendor page return false and load normally. The vendor URL
        // is remembered and later sent as the Referer when the client itself loads the
        // wx.tenpay.com page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/next"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.vendor.example/h5?order=9"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/pay");
        assertEquals("https://wx.tenpay.com/cgi-bin/pay", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://pay.vendor.example/h5?order=9", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }
}
