/*
 * A thin singleton facade whose public calls are all forwarded by method name and parameter types
 * through DexHelper.doSdkMethod. The names and Class arrays match the public methods of
 * PluginService with the same signatures, so any signature change must be mirrored in both places.
 * Only the four-argument init keeps the callback in mCallback.
 */
package com.oblarex.plugin.helper;

import android.app.Activity;

import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.utils.DexHelper;
import com.oblarex.utils.OblarexCallback;

public class OblarexSdk {

    public OblarexCallback mCallback;
    private static OblarexSdk mInstance;

    private OblarexSdk() {
    }

    public static OblarexSdk getInstance() {
        if (mInstance == null) {
            mInstance = new OblarexSdk();
        }
        return mInstance;
    }

    public void init(Activity activity, String appId, String appToken, OblarexCallback callback) {
        mCallback = callback;
        // The Class array must list the exact declared parameter types, in order, for the method
        // to be found by reflection.
        DexHelper.getInstance().doSdkMethod(activity, "init",
                new Class[]{Activity.class, String.class, String.class, OblarexCallback.class},
                activity, appId, appToken, callback);
    }

    public void init(Activity activity, String appId, String appToken, String channelId, OblarexCallback callback) {
        DexHelper.getInstance().doSdkMethod(activity, "init",
                new Class[]{Activity.class, String.class, String.class, String.class, OblarexCallback.class},
                activity, appId, appToken, channelId, callback);
    }

    public void login() {
        // Forwarded with no Class array or arguments, so it selects the no-argument login.
        DexHelper.getInstance().doSdkMethod("login");
    }

    public void pay(PayParam payParam) {
        DexHelper.getInstance().doSdkMethod("pay", new Class[]{PayParam.class}, payParam);
    }

    public void createRole(RoleParam roleParam) {
        DexHelper.getInstance().doSdkMethod("createRole", new Class[]{RoleParam.class}, roleParam);
    }

    public void updateRole(RoleParam roleParam) {
        DexHelper.getInstance().doSdkMethod("updateRole", new Class[]{RoleParam.class}, roleParam);
    }
}
