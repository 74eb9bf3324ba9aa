/*
 * Acts as a host Activity's content to run QQ sign-in in a WebView. onCreate loads the QQ login
 * page. The WebViewClient catches the redirect that carries openid and access_token, and doQQLogin
 * exchanges them with the backend for a session. setProxy must run before onCreate, because every
 * other method uses mActivity.
 */
package com.oblarex.plugin.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.oblarex.google.gson.Gson;
import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.HttpHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.fragment.UpgradeFragment;
import com.oblarex.utils.OblarexCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the QQ login page and logs in with the token it redirects to.
 */
public class WebViewActivity implements ActivityLife {

    /**
     * Host activity supplied through setProxy; it provides views, resources, the intent and
     * finish.
     */
    private Activity mActivity;
    private WebView mWebView;

    @Override
    public void setProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        mActivity.setContentView(
                ResUtils.getResById(mActivity,"activity_web_view","layout")
        );

        mWebView = mActivity.findViewById(
                ResUtils.getResById(mActivity,"web_view","id")
        );

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL loads normally inside the WebView because false is returned; for
                // the QQ redirect, returning true stops the load.
                if (!url.startsWith("auth://tauth.qq.com")) {
                    return false;
                }
                doQQLogin(url);

                return true;
            }
        });

        WebSettings settings = mWebView.getSettings();
        // JavaScript and automatic window opening are enabled for the page loaded from
        // ConstantPool.URL_QQ.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.loadUrl(ConstantPool.URL_QQ);
    }

    @Override
    public void onResume() {

    }

    private void doQQLogin(String url){

        // The dialog is not cancelable and is dismissed only in onSuccess, after the delay.
        final Dialog loginDialog = new Dialog(mActivity,
                ResUtils.getResById(mActivity,"style_my_dialog","style"));
        loginDialog.setCancelable(false);

        View dialogView =
                LayoutInflater.from(mActivity).inflate(
                        ResUtils.getResById(mActivity,"dialog_qq_login","layout"),
                null);
        loginDialog.setContentView(dialogView
                ,new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        loginDialog.show();

        // The redirect URL carries openid and access_token among its parameters, in any order
        String openid = "";
        String accessToken = "";
        for (String pair : url.substring(url.indexOf('#') + 1).split("&")) {
            if (pair.startsWith("openid=")) {
                openid = pair.substring("openid=".length());
            } else if (pair.startsWith("access_token=")) {
                accessToken = pair.substring("access_token=".length());
            }
        }

        Map<String,String> param = new HashMap<>();
        // A key absent from the redirect is sent as an empty string.
        param.put("openid",openid);
        param.put("access_token",accessToken);

        HttpHelper.getInstance().post(mActivity, "https://api.gameplugin.example/register/QQQuick",
                param, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(final String result) {
                // The reply is handled only after a 1500 ms delay posted on a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginBean login = new Gson().fromJson(result, LoginBean.class);
                        ToastUtils.show(mActivity, login.getResult().getMsg());
                        if (login.getResult().getCode() == 200) {

                            // The session is stored before the host is notified; the floating
                            // window opens on PluginService's activity.
                            LoginInfoHelper.getInstance().login(
                                    mActivity, login
                            );

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userid",login.getResult().getUserid());
                                jsonObject.put("token",login.getResult().getToken());

                                PluginService.getInstance().mCallback.onResult(
                                        OblarexCallback.CODE_LOGIN_SUCCESS,
                                        jsonObject.toString()
                                );

                                // Because this line is inside the try, a JSONException skips the
                                // floating window, but the activity still finishes.
                                FloatWindow.getInstance().showFloatWindow(PluginService.getInstance().mActivity);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mActivity.finish();

                            // Any isphone value other than 1, for example 0, reopens login on
                            // UpgradeFragment with "qq".
                            if (login.getResult().getIsphone() != 1){
                                PluginService.getInstance().login(
                                        UpgradeFragment.class, "qq"
                                );
                            }
                        }

                        // Runs for every reply code, so a failed login leaves the WebView open
                        // with the dialog gone.
                        loginDialog.dismiss();
                    }
                },1500);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the page; it reopens login at the fragment named by the
        // intent's "fragment_tag" extra.
        PluginService.getInstance().login(
                mActivity.getIntent().getStringExtra("fragment_tag")
        );
    }
}
