/*
 * A WebView for the web game. The constructor enables JavaScript, DOM storage and a private
 * database and cache directory, and exposes WebInteractive to page scripts as the object
 * "android". Each script call is forwarded with its raw JSON string to the OnJsInterface listener.
 * The WebViewClient remembers a payment-page URL, hands "weixin:" links to the system, and reloads
 * payment-callback URLs with that remembered page as the Referer.
 */
package com.oblarex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class GameWebView extends WebView {

    private Activity mActivity;
    private Context mContext; //上下文
    /**
     * Self reference, so the anonymous WebViewClient can call loadUrl on this view.
     */
    private GameWebView mWebView;
    /**
     * Must be set before the page calls any script method; otherwise the forward throws.
     */
    private OnJsInterface mOnJsInterface;
    private String mGameUrl;
    /**
     * Captured from a payment-page load and later sent as the Referer header.
     */
    private String mWechatUrl; //微信h5支付链接地址

    public GameWebView(Context context) {
        this(context, null);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWebView = this;

        // 设置一些浏览器支持属性
        WebSettings settings = this.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 适应屏幕大小

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 通过 js 打开新窗口
        // Raises the minimum font size 8 points above the default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);

        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // One private app directory named "web_view" backs both the database and the app cache.
        String databasePath = mContext.getDir("web_view", Context.MODE_PRIVATE).getAbsolutePath();
        settings.setDatabasePath(databasePath);
        settings.setAppCachePath(databasePath);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        setVerticalScrollbarOverlay(true);
        //添加js交互接口类，并起别名android
        this.addJavascriptInterface(new WebInteractive(), "android");

        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("url:" + url);
                // 获取微信h5支付要用到的链接地址
                if (url.startsWith("http://pay.vendor.example")) {
                    mWechatUrl = url;
                }

                //如果是微信H5支付 取消拦截 并拉起微信客户端
                 if (url.startsWith("weixin:")) {
                    try {
                        Uri wxUri = Uri.parse(url);
                        Intent wxIntent = new Intent(Intent.ACTION_VIEW, wxUri);
                        wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(wxIntent);
                    } catch (Exception e) {
                        ToastUtils.show(mContext, "请先安装微信！");
                        e.printStackTrace();
                    }
                } else if (url.startsWith("https://wx.tenpay.com")) { //微信支付回调地址
                    Map<String, String> extraHeaders = new HashMap<>();
                    Logger.d("wexinUrl=" + mWechatUrl);
                    extraHeaders.put("Referer", mWechatUrl);
                    try {
                        mWebView.loadUrl(url, extraHeaders);
                    } catch (Exception ex) {
                        Logger.d("调起本地微信错误!");
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    public void setOnJsInterface(OnJsInterface onJsInterface) {
        mOnJsInterface = onJsInterface;
    }

    public void setGameURL(String gameURL) {
        mGameUrl = gameURL;
    }

    /**
     * JS 监听接口类
     */
    public class WebInteractive {
        /**
         * 支付入口
         *
         * @param payParamString JSON
         */
        @JavascriptInterface
        public void dopay(String payParamString) {
            Logger.d("js dopay: " + payParamString);
            // The JSON is passed through unparsed; parsing is left to the listener.
            mOnJsInterface.doPay(payParamString);
        }

        /**
         * 登出
         */
        @JavascriptInterface
        public void logout() {
            Logger.d("js dologout");
            mOnJsInterface.doLogout();
        }

        /**
         * 创建角色信息
         *
         * @param roleParamString JSON
         */
        @JavascriptInterface
        public void docreaterole(String roleParamString) {
            Logger.d("docreaterole: " + roleParamString);
            mOnJsInterface.doCreateRole(roleParamString);
        }

        /**
         * 修改角色信息
         *
         * @param roleParamString JSON
         */
        @JavascriptInterface
        public void doupdaterole(String roleParamString) {
            Logger.d("doupdaterole: " + roleParamString);
            mOnJsInterface.doUpdateRole(roleParamString);
        }

        /**
         * 进游戏
         *
         * @param roleParamString JSON
         */
        @JavascriptInterface
        public void entergame(String roleParamString) {
            Logger.d("entergame: " + roleParamString);
            mOnJsInterface.doEnterGame(roleParamString);
        }

        /**
         * 平台登陆
         */
        @JavascriptInterface
        public void yxitailogin() {
            Logger.d("yxitailogin: ");
            // Takes no arguments; the listener decides what the platform login does.
            mOnJsInterface.doYxitaiLogin();
        }

        /**
         * 平台登出
         */
        @JavascriptInterface
        public void yxitailogout() {
            Logger.d("yxitailogout: ");
            mOnJsInterface.doYxitaiLogout();
        }
    }

    /**
     * JS监听接口
     */
    public interface OnJsInterface {
        void doCreateRole(String roleParamString);     //创建角色

        void doEnterGame(String roleParamString);      //进入游戏

        void doPay(String payParamString);             //支付

        void doLogout();       //退出登录

        void doYxitaiLogin();  //平台登陆

        void doYxitaiLogout(); //平台退出登录

        void doUpdateRole(String roleParamString);     //修改角色信息
    }
}
