/*
 * Default channel behaviour that concrete channels extend. doInit reads the channel settings from
 * the app's manifest meta-data, and doCreate stores the Activity and the callback that every
 * result goes through. Each string entry point parses its JSON with Gson and hands the result to a
 * typed overload, which is an empty hook here. The login-check and order helpers post form fields
 * over HttpHelper and turn the `result.code` of the reply into callback codes. doCreate must run
 * before anything that notifies the game, because doNotificationGame dereferences mCallback.
 */
package com.oblarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblarex.google.gson.Gson;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.plugin.helper.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChannel implements ChannelInterface {

    /**
     * These four fields stay null until doInit reads the meta-data, and also stay null when the
     * app has no meta-data bundle.
     */
    public String mGameBg;
    public String mSplashBg;
    public String mGameUrl;
    public String mChannelId;

    /**
     * Filled only by a successful login check, from the uid in the server reply.
     */
    protected String mChannelUid;
    protected Context mContext;
    protected Activity mActivity;
    protected OblarexCallback mCallback;

    /**
     * Application-level setup; it needs only a Context, so it can run before any Activity exists.
     */
    @Override
    public void doInit(Context context) {
        Logger.d("doApplicationInit");
        mContext = context;
        initConfig();
    }

    @Override
    public void doCreate(Activity activity, OblarexCallback callback) {
        Logger.d("doActivityInit");
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void doLogin() {
        Logger.d("doLogin");
    }

    @Override
    public void doLogout() {
        Logger.d("doLogout");
    }

    @Override
    public void doVerifiedInfo() {
        Logger.d("doVerifiedInfo");
    }

    /**
     * Gson maps the JSON keys onto RoleParam fields. A malformed string throws from fromJson
     * before the typed hook is reached.
     */
    @Override
    public void doCreateRole(String param) {
        Logger.d("doCreateRole:" + param);
        doCreateRole(new Gson().fromJson(param, RoleParam.class));
    }

    @Override
    public void doCreateRole(RoleParam param) {
    }

    @Override
    public void doEnterGame(String param) {
        Logger.d("doEnterGame:" + param);
        doEnterGame(new Gson().fromJson(param, RoleParam.class));
    }

    @Override
    public void doEnterGame(RoleParam param) {
    }

    @Override
    public void doUploadRole(String param) {
        Logger.d("doUploadRole:" + param);
        doUploadRole(new Gson().fromJson(param, RoleParam.class));
    }

    @Override
    public void doUploadRole(RoleParam param) {
    }

    @Override
    public void doPay(String param) {
        Logger.d("doPay:" + param);
        doPay(new Gson().fromJson(param, PayParam.class));
    }

    @Override
    public void doPay(PayParam payParam) {
    }

    /**
     * With no channel-specific exit flow, the default reports that exit was cancelled (code 8) so
     * the game keeps running.
     */
    @Override
    public void doExit() {
        Logger.d("doExit");
        doNotificationGame(OblarexCallback.CODE_EXIT_CANCEL);
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("doActivityResult");
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("doRequestPermissionsResult");
    }

    @Override
    public void doStart() {
        Logger.d("doStart");
    }

    @Override
    public void doRestart() {
        Logger.d("doRestart");
    }

    @Override
    public void doResume() {
        Logger.d("doResume");
    }

    @Override
    public void doPause() {
        Logger.d("doPause");
    }

    @Override
    public void doStop() {
        Logger.d("doStop");
    }

    @Override
    public void doNewIntent(Intent intent) {
        Logger.d("doNewIntent");
    }

    @Override
    public void doDestroy() {
        Logger.d("doDestroy");
    }

    /**
     * The `game_id` meta-data key is the one stored in mGameUrl. If the package lookup fails, the
     * exception is only printed and all four fields stay null.
     */
    private void initConfig() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;

            if (bundle != null) {
                mGameBg = bundle.getString("game_bg");
                mSplashBg = bundle.getString("splash_bg");
                mGameUrl = bundle.getString("game_id");
                mChannelId = bundle.getString("channel_id");
                Logger.d("mGameBg: " + mGameBg + ", mGameUrl: " + mGameUrl + ", mChannelId" + mChannelId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty string as the message, so callers receive "" rather than null.
     */
    protected void doNotificationGame(int code) {
        doNotificationGame(code, "");
    }

    protected void doNotificationGame(int code, String msg) {
        Logger.d("doNotificationGame_code=" + code + ",msg=" + msg);
        // Throws if doCreate has not set mCallback yet.
        mCallback.onResult(code, msg);
    }

    /**
     * Builds the form fields the check endpoint expects, using keys uid, session, gameid and
     * channelinfo.
     */
    protected void checkLogin(String uid, String session, String gameId, String channelName) {
        Map<String, String> args = new HashMap<>();
        args.put("uid", uid);
        args.put("session", session);
        args.put("gameid", gameId);
        args.put("channelinfo", channelName);

        checkLogin(args);
    }

    protected void checkLogin(Map<String, String> args) {
        String url = "https://m.partner.example/channel/channelcheck";
        checkLogin(url, args);
    }

    /**
     * Expects a reply shaped like {"result":{"code":200,"uid":"u1"}}. That reply stores "u1" in
     * mChannelUid and calls onResult(1, "u1"). Any other code, a missing key or unparsable JSON
     * reports CODE_LOGIN_FAILED (2) with an empty message.
     */
    protected void checkLogin(String url, Map<String, String> args) {
        HttpHelper.getInstance().post(mActivity, url, args, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String resultString) {
                try {
                    JSONObject obj = new JSONObject(resultString);
                    JSONObject result = obj.getJSONObject("result");
                    int code = result.getInt("code");
                    if (code == 200) {
                        mChannelUid = result.getString("uid");
                        doNotificationGame(OblarexCallback.CODE_LOGIN_SUCCESS, result.getString("uid"));
                    } else {
                        doNotificationGame(OblarexCallback.CODE_LOGIN_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    doNotificationGame(OblarexCallback.CODE_LOGIN_FAILED);
                }
            }
        });
    }

    /**
     * Only a `result.code` of 200 continues the payment through the callback. Any other code or a
     * parse error ends it with CODE_PAY_FAILED (5).
     */
    protected void createOrder(String url, Map<String, String> args, final OnCreateOrderCallback callback) {
        HttpHelper.getInstance().post(mActivity, url, args, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String resultString) {
                try {
                    JSONObject obj = new JSONObject(resultString);
                    JSONObject result = obj.getJSONObject("result");
                    int code = result.getInt("code");
                    if (code == 200) {
                        callback.onCreateOrder();
                    } else {
                        Logger.e("创建订单失败");
                        doNotificationGame(OblarexCallback.CODE_PAY_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e("创建订单解析失败");
                    doNotificationGame(OblarexCallback.CODE_PAY_FAILED);
                }
            }
        });
    }

    /**
     * Package-private, so only channels in this package can pass a continuation to createOrder.
     */
    interface OnCreateOrderCallback {
        void onCreateOrder();
    }

    protected void checkPayResult(String url, Map<String, String> args) {
        HttpHelper.getInstance().post(mActivity, url, args, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String resultString) {
            }
        });
    }

}
