/*
 * Tests the SDK's pay screen. Each test logs in as a guest and starts a pay with a fixed 6-yuan
 * PayParam. It then picks a way and checks the texts shown, the order the backend received and the
 * page the SDK loads. LoadedWebViews shadows every WebView and adds each view that calls loadUrl
 * to a shared static list. openPay clears that list, and payPage waits on it to reach the web view
 * the SDK created for the order page. Answer codes come from the inherited results list.
 */
package com.oblarex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.plugin.pay.PayWebView;
import com.oblarex.plugin.pay.fragment.HomeFragment;
import com.oblarex.plugin.pay.fragment.WalletFragment;
import com.oblarex.stub.Backend;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Installs the recording shadow for every WebView built in these tests.
 */
@Config(shadows = PayTest.LoadedWebViews.class)
public class PayTest extends SdkRobolectricBase {

    /**
     * Keeps each web view that loads a page, so the test can reach the pay page the SDK opens.
     */
    @Implements(WebView.class)
    public static class LoadedWebViews extends ShadowWebView {
        /**
         * Static, so every shadow instance and the tests share one list. Only openPay clears it.
         */
        static final List<WebView> LOADED = new ArrayList<>();
        /**
         * Robolectric injects the WebView this shadow belongs to.
         */
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Calling super first keeps Robolectric's own record of the last URL and headers,
            // which the tests read through shadowOf.
            super.loadUrl(url, headers);
            LOADED.add(real);
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            LOADED.add(real);
        }
    }

    private ActivityController<ProxyActivity> openPay() throws Exception {
        // The guest login's answer, and any page loaded before the pay, are dropped so the checks
        // see only the pay flow.
        guestLogin();
        results.clear();
        LoadedWebViews.LOADED.clear();
        PayParam param = new PayParam();
        param.setRoleId("r1");
        param.setServerId("s1");
        param.setProductId("p6");
        param.setProductName("60钻石");
        param.setMoney("6");
        OblarexSdk.getInstance().pay(param);
        return startNext();
    }

    private static WebView payPage() throws InterruptedException {
        // The last view added is the newest page. await runs the looper so the order request and
        // the page load can finish.
        await(() -> !LoadedWebViews.LOADED.isEmpty());
        return LoadedWebViews.LOADED.get(LoadedWebViews.LOADED.size() - 1);
    }

    @Test
    public void wechatPayCreatesTheOrderLoadsItsPageWithRefererAndAnswersFourOnReturn() throws Exception {
        ActivityController<ProxyActivity> controller = openPay();
        ProxyActivity pay = controller.get();
        assertTrue(shown(pay) instanceof HomeFragment);
        assertEquals("Oblarex游戏", text(pay, "text_game_name"));
        assertEquals("6元", text(pay, "text_money"));
        // layout_type_1 selects Alipay and layout_type_0 selects WeChat, as the pay text and the
        // visible check image show.
        tap(pay, "layout_type_1");
        assertEquals("使用支付宝支付6元", text(pay, "text_pay"));
        assertEquals(View.VISIBLE, view(pay, "image_pay_alipay").getVisibility());
        assertEquals(View.INVISIBLE, view(pay, "image_pay_wechat").getVisibility());
        tap(pay, "layout_type_0");
        assertEquals("使用微信支付6元", text(pay, "text_pay"));
        assertEquals(View.VISIBLE, view(pay, "image_pay_wechat").getVisibility());

        tap(pay, "text_pay");
        WebView page = payPage();
        Map<String, String> order = backend.lastRequest("Order/CreatOrder");
        assertEquals("WXPAY", order.get("way"));
        assertEquals("p6", order.get("productid"));
        // The order page is loaded from the backend's origin under /pay/, with a fixed Referer
        // header.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(backend.origin() + "/pay/"));
        assertEquals("http://sdk.gamepay.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // No answer arrives while the pay page is open.
        assertTrue(results.isEmpty());
        // Pausing and resuming the activity, as when the player comes back from paying, makes the
        // SDK answer 4 with an empty payload.
        controller.pause().resume();
        assertEquals("4:", results.get(0));
    }

    @Test
    public void alipayLoadsThePayPageAndFollowsItsLinksWhenPayTaskDoesNot() throws Exception {
        ProxyActivity pay = openPay().get();
        tap(pay, "layout_type_1");
        tap(pay, "text_pay");
        WebView page = payPage();
        assertEquals("WAPALIPAY", backend.lastRequest("Order/CreatOrder").get("way"));
        // Alipay uses PayWebView with no extra headers. A link that the pay task does not take is
        // loaded in the same view.
        assertTrue(page instanceof PayWebView);
        assertEquals(null, shadowOf(page).getLastAdditionalHttpHeaders());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/next");
        assertEquals("https://pay.example/next", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aRefusedOrderToastsItsMessage() throws Exception {
        ProxyActivity pay = openPay().get();
        // A new backend replaces the one the guest login used, and the property is pointed at it.
        // The order request then goes to the new backend and is refused with a toast, no page
        // loads and the pay button stays clickable.
        backend.stop();
        backend = Backend.start();
        System.setProperty(HttpHelper.SERVER_PROPERTY, backend.origin());
        tap(pay, "text_pay");
        await(() -> "用户不存在".equals(toast()));
        assertTrue(LoadedWebViews.LOADED.isEmpty());
        assertTrue(view(pay, "text_pay").isClickable());
    }

    @Test
    public void walletAmountsAndWaysUpdateThePayTextAndCloseReturns() throws Exception {
        ProxyActivity pay = openPay().get();
        tap(pay, "layout_type_2");
        assertEquals("使用钱包支付6元", text(pay, "text_pay"));
        tap(pay, "text_pay");
        // The wallet way opens WalletFragment, which starts on WeChat and 10 yuan whatever the
        // product's price.
        assertTrue(shown(pay) instanceof WalletFragment);
        assertEquals("使用微信支付10.0元", text(pay, "text_pay"));
        // Each text_money_N sets the amount in the pay text: 4 gives 1000, 2 gives 100 and 1 gives
        // 30. The pay way and the amount change independently.
        tap(pay, "text_money_4");
        assertEquals("使用微信支付1000.0元", text(pay, "text_pay"));
        tap(pay, "layout_type_1");
        assertEquals("使用支付宝支付1000.0元", text(pay, "text_pay"));
        assertEquals(View.VISIBLE, view(pay, "image_pay_alipay").getVisibility());
        tap(pay, "text_money_2");
        assertEquals("使用支付宝支付100.0元", text(pay, "text_pay"));
        // text_money_5 is an editable amount. Tapped while empty it gives 0.0. After 88 is typed
        // it gives 88.0 and takes the green background.
        tap(pay, "text_money_5");
        assertEquals("使用支付宝支付0.0元", text(pay, "text_pay"));
        type(pay, "text_money_5", "88");
        tap(pay, "text_money_5");
        assertEquals("使用支付宝支付88.0元", text(pay, "text_pay"));
        assertEquals(ResUtils.getResById(pay, "shape_bg_text_green", "drawable"), shadowOf(view(pay, "text_money_5").getBackground()).getCreatedFromResId());
        tap(pay, "layout_type_0");
        assertEquals("使用微信支付88.0元", text(pay, "text_pay"));
        tap(pay, "text_money_1");
        assertEquals("使用微信支付30.0元", text(pay, "text_pay"));
        // Closing the wallet returns to HomeFragment, and no order was created on the way.
        tapWord(view(pay, "image_close"), "关闭");
        assertTrue(shown(pay) instanceof HomeFragment);
        assertNull(backend.lastRequest("Order/CreatOrder"));
    }
}
