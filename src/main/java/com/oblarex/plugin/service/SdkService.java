/*
 * Forwards the game's SDK calls to a plugin service that DexHelper reaches by reflection, naming
 * each target by its method name and exact parameter types. Only the init overloads pass an
 * Activity, and that overload makes DexHelper look up the plugin service instance when it has none
 * yet. Login, pay and the role calls therefore depend on an earlier init. Without one, DexHelper
 * only logs that the service is empty.
 */
package com.oblarex.plugin.service;

import android.app.Activity;

import com.oblarex.plugin.data.PayParam;
import com.oblarex.plugin.data.RoleParam;
import com.oblarex.utils.DexHelper;
import com.oblarex.utils.OblarexCallback;

public class SdkService {

    /**
     * Created lazily on first getInstance; the check-then-create is not synchronized, so calls are
     * expected from one thread.
     */
    private static SdkService mInstance = null;
    public OblarexCallback mCallback;

    private SdkService() {
    }

    public static SdkService getInstance() {
        if (mInstance == null)
            mInstance = new SdkService();
        return mInstance;
    }

    /**
     * Keeps the callback locally before forwarding, so the same object is both held here and
     * handed to the plugin's init.
     */
    public void init(Activity activity, String appId, String appToken, OblarexCallback callback) {
        mCallback = callback;

        // Going through the Activity overload triggers the one-time lookup of the plugin service
        // before invoking its init.
        DexHelper.getInstance().doSdkMethod(activity, "init",
                new Class[]{Activity.class, String.class, String.class, OblarexCallback.class},
                activity, appId, appToken, callback);
    }

    /**
     * Unlike the four-argument init, this overload does not store the callback in mCallback.
     */
    public void init(Activity activity, String appId, String appToken, String channelId, OblarexCallback callback) {
        DexHelper.getInstance().doSdkMethod(activity, "init",
                new Class[]{Activity.class, String.class, String.class, String.class, OblarexCallback.class},
                activity, appId, appToken, channelId, callback);
    }

    public void login() {
        // Uses the no-argument path, which never triggers the service lookup; it needs a prior
        // init.
        DexHelper.getInstance().doSdkMethod("login");
    }

    public void pay(PayParam param) {
        DexHelper.getInstance().doSdkMethod("pay",
                new Class[]{PayParam.class},
                param);
    }

    public void createRole(RoleParam param) {
        DexHelper.getInstance().doSdkMethod("createRole",
                new Class[]{RoleParam.class},
                param);
    }

    public void updateRole(RoleParam param) {
        DexHelper.getInstance().doSdkMethod("updateRole",
                new Class[]{RoleParam.class},
                param);
    }
}
