/*
 * Holds the signed-in user in a lazily created singleton and keeps saved accounts in
 * SharedPreferences through SPHelper. login copies a server LoginBean into the fields, stores the
 * latest username and password under their own keys, and adds the account to a saved list that
 * addLoginInfo keeps free of duplicate usernames. logout drops the singleton, so the next
 * getInstance gives a fresh, logged-out object.
 */
package com.oblarex.plugin.login;

import android.content.Context;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.utils.Logger;
import com.oblarex.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录信息处理类
 */
public class LoginInfoHelper {
    private static LoginInfoHelper mInstance;
    private boolean isLogin;
    private boolean isBindPhone;
    private String userId;
    private String userName;
    private String userPassword;
    private String bindPhone;

    private LoginInfoHelper() {
    }

    public static LoginInfoHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginInfoHelper();
        }
        return mInstance;
    }

    /**
     * @param context 上下文
     * @return 返回SharedPreferences存储的登录列表
     */
    public LoginInfo getLoginInfo(Context context) {
        LoginInfo loginInfo = SPHelper.getBean(context, ConstantPool.SP_LOGIN_INFO, LoginInfo.class);
        // An empty saved list is returned as null, the same as no saved data, so callers handle
        // one nothing-saved case.
        return loginInfo != null && loginInfo.getLoginList().size() == 0 ? null : loginInfo;
    }

    /**
     * 添加SharedPreferences存储的登录信息，如果存在就先删除旧的信息，再存储新信息
     *
     * @param context   上下文
     * @param loginBean 要保存的登录信息
     */
    public void addLoginInfo(Context context, LoginInfo.LoginListBean loginBean) {
        Logger.d("loginBean: " + loginBean.toString());
        LoginInfo loginInfo = getLoginInfo(context);
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
            loginInfo.setLoginList(new ArrayList<LoginInfo.LoginListBean>());
        }
        List<LoginInfo.LoginListBean> loginList = loginInfo.getLoginList();
        // Removes at most one entry with the same username, then appends the new one, so logging
        // in again moves an account to the end; [a, b, c] plus b gives [a, c, b].
        for (int i = 0; i < loginList.size(); i++) {
            Logger.d("i = " + i + ", size = " + loginList.size());
            if (loginList.get(i).getUsername().equals(loginBean.getUsername())) {
                loginList.remove(i);
                break;
            }
        }
        loginList.add(loginBean); //添加新的登录信息
        loginInfo.setLoginList(loginList);
        SPHelper.putBean(context, ConstantPool.SP_LOGIN_INFO, loginInfo);
    }

    /**
     * @param context       上下文
     * @param mLoginInfoList 删除保存的登录信息
     */
    public void removeLoginInfo(Context context, List<LoginInfo.LoginListBean> mLoginInfoList) {
        // Replaces the whole stored list with the given one; an empty list is then read back by
        // getLoginInfo as null.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginList(mLoginInfoList);
        SPHelper.putBean(context, ConstantPool.SP_LOGIN_INFO, loginInfo);
    }

    /**
     * @param context 上下文
     * @param login   登录Bean信息
     */
    public void login(Context context, LoginBean login) {
        LoginBean.ResultBean resultBean = login.getResult();
        mInstance.setLogin(true);
        // Only an isphone value of 1 counts as a bound phone.
        mInstance.setBindPhone(resultBean.getIsphone() == 1);
        mInstance.setUserId(resultBean.getUserid());
        mInstance.setUserName(resultBean.getUsername());
        mInstance.setUserPassword(resultBean.getPassword());
        mInstance.setBindPhone(resultBean.getUsername());
        //存储单个登录信息至SharedPreferences
        SPHelper.putString(context, ConstantPool.SP_USER_NAME, resultBean.getUsername());
        SPHelper.putString(context, ConstantPool.SP_USER_PASSWORD, resultBean.getPassword());
        //同时存储至SharedPreferences登录信息列表
        LoginInfo.LoginListBean loginListBean = new LoginInfo.LoginListBean();
        loginListBean.setUsername(resultBean.getUsername());
        loginListBean.setPassword(resultBean.getPassword());
        addLoginInfo(context, loginListBean);
    }

    // 注销同时清除用户信息
    public void logout() {
        // Drops every field at once; holders of the old instance still see its values, and the
        // next getInstance creates one with isLogin false.
        mInstance = null;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * Keeps the first three and last two characters around six asterisks, so 12345678901 becomes
     * 123******01; needs at least three characters.
     */
    public String getMaskedBindPhone() {
        return bindPhone.substring(0, 3) + "******"
                + bindPhone.substring(bindPhone.length() - 2);
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
