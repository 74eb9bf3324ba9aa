/*
 * Lists the calls a channel implementation receives from the host: application and activity setup,
 * login and logout, anti-addiction verification, role and payment events, and the Activity
 * lifecycle and result forwards. Role and payment events each come in two forms, a raw JSON string
 * and an already-parsed object.
 */
package com.oblarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblarex.plugin.data.RoleParam;

public interface ChannelInterface {

    /**
     * 初始化
     *
     * @param context application
     */
    void doInit(Context context);

    /**
     * 初始化
     *
     * @param activity        当前的activity
     * @param callback        Callback
     */
    void doCreate(Activity activity, OblarexCallback callback);

    /**
     * 登录
     */
    void doLogin();

    /**
     * 退出登录
     */
    void doLogout();

    /**
     * 防沉迷系统
     */
    void doVerifiedInfo();

    /**
     * 创建角色
     */
    void doCreateRole(String param);

    /**
     * Typed form of role creation, taking the RoleParam parsed from the JSON string variant.
     */
    void doCreateRole(RoleParam param);

    /**
     * 进入游戏
     */
    void doEnterGame(String param);

    void doEnterGame(RoleParam param);

    /**
     * 上报游戏角色信息
     */
    void doUploadRole(String param);

    void doUploadRole(RoleParam param);

    /**
     * 支付
     */
    void doPay(String param);

    /**
     * Takes the PayParam parsed from the string form.
     */
    void doPay(PayParam payParam);

    /**
     * 退出游戏
     */
    void doExit();

    /**
     * Forwards the host Activity's onActivityResult so channel SDKs can receive their results.
     */
    void doActivityResult(int requestCode, int resultCode, Intent data);

    void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * These lifecycle hooks mirror the host Activity's callbacks of the same names and are meant
     * to be called from them.
     */
    void doStart();

    void doRestart();

    void doResume();

    void doPause();

    void doStop();

    void doNewIntent(Intent intent);

    void doDestroy();

}
