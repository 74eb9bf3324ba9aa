/*
 * Phone login screen. The code view requests a verification code of type "login" for the typed
 * number. The login view sends the number and that code to the same doLogin call that account
 * login uses. The text_phone view switches back to HomeFragment.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

/**
 * 说明：手机登陆
 */
public class PhoneFragment extends LoginFragment {

    private EditText mEditPhone, mEditVerify;
    /**
     * The code view is kept as a field because it is passed to doSendVerifyCode on each tap.
     */
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_phone";
    }

    @Override
    protected String setTitle() {
        return "手机登录";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_login", "id")).setOnClickListener(this);
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_phone", "id")) {
            FragmentHelper.getInstance().switchFragment(HomeFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            String phone = mEditPhone.getText().toString().trim();
            // The code type is the literal "login", whereas the binding and recovery screens take
            // their types from ConstantPool.
            mPresenter.doSendVerifyCode("login", phone, mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_login", "id")) {
            String loginName = mEditPhone.getText().toString().trim();
            // The verification code goes into doLogin's password slot, so this screen shares one
            // presenter call with AccountFragment.
            String loginPass = mEditVerify.getText().toString().trim();
            mPresenter.doLogin(loginName, loginPass);
        }
    }
}
