/*
 * A singleton that holds the game's activity and result callback and drives the plugin's flows.
 * The init overloads store the app id, token and channel in preferences. The login, pay and qq
 * calls each start ProxyActivity with a "type" extra and, where given, a "fragment_tag" extra. The
 * role calls post signed form data to the server. Every method after init uses mActivity, so init
 * must be called first. Pay and the role calls refuse to run, showing a toast, until
 * LoginInfoHelper reports a login.
 */
package com.oblarex.plugin.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarex.plugin.base.ProxyActivity;
import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.utils.OblarexCallback;
import com.oblarex.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class PluginService {

    private static PluginService mInstance;
    public Activity mActivity;
    /**
     * Read directly by ProxyActivity to report a login failure, so it must be set before the login
     * screen can be closed.
     */
    public OblarexCallback mCallback;

    public static PluginService getInstance() {
        if (mInstance == null) {
            mInstance = new PluginService();
        }
        return mInstance;
    }


    public void init(Activity activity, String appId, String appToken, OblarexCallback callback) {
        mActivity = activity;
        mCallback = callback;
        SPHelper.putString(activity, ConstantPool.SP_APP_ID, appId);
        SPHelper.putString(activity, ConstantPool.SP_APP_TOKEN, appToken);

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The fixed request code comes back to the host activity's onRequestPermissionsResult.
            // This overload does not wait for the answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 10389);
        }
    }

    /**
     * Unlike the four-argument overload, this one also stores the channel but neither requests the
     * phone-state permission nor checks it.
     */
    public void init(Activity activity, String appId, String appToken, String channelId, OblarexCallback callback) {
        mActivity = activity;
        mCallback = callback;
        SPHelper.putString(activity, ConstantPool.SP_APP_ID, appId);
        SPHelper.putString(activity, ConstantPool.SP_APP_TOKEN, appToken);
        SPHelper.putString(activity, ConstantPool.SP_CHANNEL, channelId);
    }

    public void login() {
        // No "fragment_tag" extra is added, leaving the first screen to be chosen by default.
        Intent login = new Intent(mActivity, ProxyActivity.class);
        login.putExtra("type", "login");
        mActivity.startActivity(login);
        // The permission check runs after the activity has been started, so the login screen opens
        // whether or not the permission is granted.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 10389);
        }
    }

    public void login(Class fragmentClass) {
        // Passes the fully qualified name, which FragmentHelper later resolves with Class.forName.
        login(fragmentClass.getName());
    }

    public void login(String fragmentTag) {
        Intent login = new Intent(mActivity, ProxyActivity.class);
        login.putExtra("type", "login");
        login.putExtra("fragment_tag", fragmentTag);
        mActivity.startActivity(login);
    }

    public void login(Class fragmentClass, String flag) {
        Intent login = new Intent(mActivity, ProxyActivity.class);
        login.putExtra("type", "login");
        login.putExtra("fragment_tag", fragmentClass.getName());
        // The extra flag string is passed through unchanged for the hosted screen to read.
        login.putExtra("flag", flag);
        mActivity.startActivity(login);
    }

    public void pay(PayParam param) {
        if (LoginInfoHelper.getInstance().isLogin()) {
            Intent pay = new Intent(mActivity, ProxyActivity.class);
            pay.putExtra("type", "pay");
            // PayParam must be Serializable or Parcelable for this putExtra overload to compile,
            // and it reaches the pay screen as a copy.
            pay.putExtra("pay_param", param);
            mActivity.startActivity(pay);
        } else {
            ToastUtils.show(mActivity, "请先登录！");
        }
    }

    public void qq(Activity activity, String url) {
        // The caller's activity is finished first, while the new screen is started from the stored
        // mActivity. The URL travels under the "fragment_tag" key.
        activity.finish();
        Intent intent = new Intent(mActivity, ProxyActivity.class);
        intent.putExtra("type", "qq");
        intent.putExtra("fragment_tag", url);
        mActivity.startActivity(intent);
    }

    public void createRole(RoleParam param) {
        if (!LoginInfoHelper.getInstance().isLogin()) {
            ToastUtils.show(mActivity, "请先登录！");
            return;
        }
        Map<String, String> map = getRoleParam(param);
        // The post goes out without a response handler here, so a failure is not reported back to
        // the caller.
        HttpHelper.getInstance().post(mActivity, ConstantPool.URL_CREATE_ROLE, map);
    }

    public void updateRole(RoleParam param) {
        if (!LoginInfoHelper.getInstance().isLogin()) {
            ToastUtils.show(mActivity, "请先登录！");
            return;
        }
        Map<String, String> map = getRoleParam(param);
        // Sends the createRole fields plus VIP level, balance and amount.
        map.put("viplevel", param.getVipLevel());
        map.put("balance", param.getBalance());
        map.put("amount", param.getAmount());
        HttpHelper.getInstance().post(mActivity, ConstantPool.URL_UPDATE_ROLE, map);
    }

    /**
     * Collects the role fields, the current user id and a fixed "md5" sign type, then adds the
     * sign. The sign is the MD5 of appId, appToken, the preference value stored under the user id,
     * and roleId joined in that order. For example, "a1", "t", "x" and "9" are hashed as "a1tx9".
     * Any null piece is joined as the text "null".
     */
    private Map<String, String> getRoleParam(RoleParam param) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginInfoHelper.getInstance().getUserId());
        map.put("serverid", param.getServerId());
        map.put("servername", param.getServerName());
        map.put("roleid", param.getRoleId());
        map.put("rolename", param.getRoleName());
        map.put("profession", param.getProfession());
        map.put("sociaty", param.getSociaty());
        map.put("level", param.getLevel());
        map.put("signtype", "md5");
        String appId = SPHelper.getString(mActivity, ConstantPool.SP_APP_ID);
        String appToken = SPHelper.getString(mActivity, ConstantPool.SP_APP_TOKEN);
        String loginInfo = SPHelper.getString(mActivity, LoginInfoHelper.getInstance().getUserId());
        String sign = appId + appToken + loginInfo + param.getRoleId();
        map.put("sign", AppHelper.MD5(sign));
        return map;
    }

    public void showWelcomePopup() {
        // The zero-size anchor is added to the activity's content so that showAtLocation has a
        // view attached to the window.
        View anchor = new View(mActivity);
        FrameLayout layout = new FrameLayout(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(anchor);
        mActivity.addContentView(layout, params);

        View view = View.inflate(mActivity, ResUtils.getResById(mActivity, "popup_welcome", "layout"), null);
        TextView textUser = view.findViewById(ResUtils.getResById(mActivity, "text_welcome_user", "id"));
        textUser.setText("欢迎您  " + LoginInfoHelper.getInstance().getUserName());
        // The popup is built at zero size and then resized to the full width and its content
        // height.
        final PopupWindow popupWindow = new PopupWindow(view, 0, 0);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread. The popup closes after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
    }
}
