/*
 * A WebView that runs a pay page and routes every navigation itself. weixin: links go to the
 * system, WeChat pay-page loads get a Referer taken from an earlier page, and other web URLs are
 * first offered to the Alipay SDK, which may take over the payment. The settings turn on
 * JavaScript and pop-up windows, turn off file access and password saving, and raise the minimum
 * font size by 8.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.utils.Logger;

import java.util.HashMap;

public class PayWebView extends WebView {
    private Context mContext;
    private WebView mWebView;
    /**
     * Holds the last URL seen with the vendor pay prefix and is sent as the Referer when a WeChat
     * pay page loads later. It stays null if no such URL came first.
     */
    private String mWechatUrl;
    private Activity mActivity;

    /**
     * Must be called before any http(s) navigation, because the Alipay PayTask and its result
     * callback both use mActivity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public PayWebView(Context context) {
        this(context, null);
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = this.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setMediaPlaybackRequiresUserGesture(false);
        mContext = context;
        mWebView = this;
        this.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Logger.d("url:" + url);
                // The URL is only recorded here; the checks below still route it.
                if (url.startsWith("http://pay.sdkvendor.example")) {
                    mWechatUrl = url;
                }
                // Passes the weixin: link to whatever app handles it. If none does, startActivity
                // throws and a toast asks the user to install WeChat.
                if (url.startsWith("weixin:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show(mContext, "请先安装微信！");
                        e.printStackTrace();
                    }
                } else if (url.startsWith("https://wx.tenpay.com")) {
                    HashMap<String, String> headers = new HashMap<>();
                    Logger.d("wexinUrl=" + mWechatUrl);
                    headers.put("Referer", mWechatUrl);
                    try {
                        mWebView.loadUrl(url, headers);
                    } catch (Exception e) {
                        Logger.d("调起本地微信错误!");
                    }
                } else {
                    // Other web URLs go to payInterceptorWithUrl. If it recognises a pay URL it
                    // takes over and reports through the callback; if not, the page loads here.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        PayTask task = new PayTask(mActivity);
                        boolean isIntercepted = task
                                .payInterceptorWithUrl(url, true, new H5PayCallback() {

                                    @Override
                                    public void onPayResult(final H5PayResultModel result) {
                                        final String url = result.getReturnUrl();
                                        Logger.d("url2=" + url);
                                        // A non-empty return URL is loaded through runOnUiThread
                                        // because WebView calls must happen on the UI thread; an
                                        // empty one leaves the page as it is.
                                        if (!TextUtils.isEmpty(url)) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.d("isIntercepted0");
                                                    view.loadUrl(url);
                                                }
                                            });
                                        } else {
                                            Logger.d("23g23v");
                                        }
                                    }
                                });
                        Logger.d("isIntercepted1" + isIntercepted);
                        if (!isIntercepted) {
                            Logger.d("isIntercepted2" + isIntercepted);
                            view.loadUrl(url);
                        }

                    } else {
                        // URLs that do not start with http load directly in the view.
                        view.loadUrl(url);
                    }
                }
                // Returning true for every URL means the branches above own each navigation and
                // the WebView never loads a URL on its own.
                return true;
            }

        });
    }

}
