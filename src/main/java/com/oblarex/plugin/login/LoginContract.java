/*
 * Pairs the login screens' view and presenter: a View gets its Presenter through BaseView and can
 * show server info or close the screen, while the Presenter takes each account action a login
 * fragment offers, from the several login kinds to registration, verification codes, phone binding
 * and password changes.
 */
package com.oblarex.plugin.login;

import android.widget.TextView;

import com.oblarex.plugin.base.BasePresenter;
import com.oblarex.plugin.base.BaseView;

/**
 * LoginFragment界面处理Contract
 */
public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void setServerInfo(LoginBean.ResultBean.CustominfoBean serverInfo);

        void finishActivity();
    }

    interface Presenter extends BasePresenter {

        void doLogin(String username, String password);

        void doTouristLogin();

        void doWechatLogin();

        void doQQLogin();

        void doGetServerInfo();

        void doRegister(String username, String verify, String password);

        void doSendVerifyCode(String type, String phone, TextView textVerify);

        void doBindingPhone(String mobile, String verify);

        void doCheckVerify(String verify);

        void doFindPass(String mobile, String verify, String password);

        void doAlertPass(String password);

        void doResetVerify();
    }
}
