/*
 * Base for the login fragments: initPresenter finds the LoginActivity behind the proxy activity,
 * creates and starts a LoginPresenter for this fragment, and sets a default header with the
 * subclass's title, close button shown, logo and back hidden. Subclasses supply setTitle and
 * onClick; stopping or destroying the fragment calls doResetVerify.
 */
package com.oblarex.plugin.login;

import android.view.View;

import com.oblarex.plugin.base.BaseFragment;
import com.oblarex.plugin.base.ProxyActivity;

/**
 * 登录界面父类，负责连接Fragment和LoginActivity，一些公共方法也写在此，方便子类直接调用。
 *
 * <p>
 *      使用说明：Fragment主要用于处理与用户交互，实现View类，只负责Fragment布局显示，具体的业务逻辑处理由Presenter进行处理；
 *      Presenter处理完成，View通过Callback方法显示到界面上；
 * </p>
 */
public abstract class LoginFragment extends BaseFragment implements View.OnClickListener, LoginContract.View {

    protected LoginActivity mActivity;
    protected LoginContract.Presenter mPresenter;

    @Override
    protected void initPresenter() {
        // Needs getActivity() to be a ProxyActivity whose mTarget is a LoginActivity; anything
        // else fails the cast.
        mActivity = (LoginActivity) ((ProxyActivity) getActivity()).mTarget;
        mPresenter = new LoginPresenter(getActivity(), this);
        mPresenter.start();
        mActivity.setLoginTitle(setTitle());
        mActivity.setLogoVisible(false);
        mActivity.setBackVisible(false);
        mActivity.setCloseVisible(true);
    }

    protected abstract String setTitle();

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void finishActivity() {
        mProxyActivity.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.doResetVerify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.doResetVerify();
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean serverInfo) {

    }

}
