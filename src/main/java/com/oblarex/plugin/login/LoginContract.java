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

        void doRegister(String username, String password, String code);

        void doSendVerifyCode(String username, String type, TextView bindView);

        void doBindingPhone(String userId, String code);

        void doCheckVerify(String username);

        void doFindPass(String username, String password, String code);

        void doAlertPass(String alertPass);

        void doResetVerify();
    }
}
