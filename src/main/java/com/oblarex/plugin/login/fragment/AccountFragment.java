/*
 * Account-and-password login screen. initView registers this fragment as click listener on the
 * forget, register, two third-party login and login views, then pre-fills the username and
 * password fields from values stored through SPHelper. onClick tells the tapped view apart by
 * comparing its id with ids looked up by name through ResUtils. It then either switches to another
 * fragment through FragmentHelper or hands the work to the presenter.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.utils.SPHelper;

/**
 * 说明：账号登陆
 */
public class AccountFragment extends LoginFragment {

    /**
     * Both fields are assigned in initView and read in onClick, so a login click relies on
     * initView having run first.
     */
    private EditText mEditUsername, mEditPassword;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_account";
    }

    @Override
    protected String setTitle() {
        return "简单账号登录";
    }

    @Override
    protected void initView() {
        // Back is shown and close hidden on this screen.
        mActivity.setBackVisible(true);
        mActivity.setCloseVisible(false);

        mContextView.findViewById(ResUtils.getResById(mContext, "text_forget", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_register", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_qq", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_wechat", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_login", "id")).setOnClickListener(this);

        // 初始化数据
        mEditUsername = mContextView.findViewById(ResUtils.getResById(mContext, "edit_username", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));

        // Values saved earlier through SPHelper are put back into the fields, so the user does not
        // have to retype them.
        mEditUsername.setText(SPHelper.getString(mContext, ConstantPool.SP_USER_NAME));
        mEditPassword.setText(SPHelper.getString(mContext, ConstantPool.SP_USER_PASSWORD));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_forget", "id")) {
            FragmentHelper.getInstance().switchFragment(ForgetFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_register", "id")) {
            FragmentHelper.getInstance().switchFragment(RegisterFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_qq", "id")) {
            mPresenter.doQQLogin();
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_wechat", "id")) {
            mPresenter.doWechatLogin();
        } else if (v.getId() == ResUtils.getResById(mContext, "text_login", "id")) {
            // Both values are trimmed, so "  bob " reaches doLogin as "bob". An empty field is
            // passed on as an empty string, and any check of it is left to the presenter.
            String username = mEditUsername.getText().toString().trim();
            String password = mEditPassword.getText().toString().trim();
            mPresenter.doLogin(username, password);
        }

    }
}
