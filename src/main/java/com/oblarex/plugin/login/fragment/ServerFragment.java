/*
 * Customer-service screen that asks the presenter for server info as soon as its views are found.
 * When setServerInfo is called, it writes the bean's QQ number and group number into the two text
 * views. Clicks do nothing.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginBean;
import com.oblarex.plugin.login.LoginFragment;

public class ServerFragment extends LoginFragment {

    private TextView mTextQQ;
    private TextView mTextQQGroup;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_server";
    }

    @Override
    protected String setTitle() {
        return "客服中心";
    }

    @Override
    protected void initView() {
        mTextQQ = mContextView.findViewById(ResUtils.getResById(mContext, "text_qq", "id"));
        mTextQQGroup = mContextView.findViewById(ResUtils.getResById(mContext, "text_qq_group", "id"));
        // Comes after both lookups, because setServerInfo writes into those two views.
        mPresenter.doGetServerInfo();
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean info) {
        mTextQQ.setText(info.getQqnumber());
        mTextQQGroup.setText(info.getQunnumber());
    }

    @Override
    public void onClick(View v) {

    }
}
