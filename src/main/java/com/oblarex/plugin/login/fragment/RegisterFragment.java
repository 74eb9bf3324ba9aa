/*
 * Registration screen that collects a phone number, a verification code and a password. The code
 * button asks the presenter to send a register-type code to the entered phone. The register button
 * passes all three values to doRegister. The return button switches to AccountFragment. The click
 * handlers read views that initView looks up, so initView must run before any click.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

public class RegisterFragment extends LoginFragment {

    private EditText mEditPhone, mEditVerify, mEditPassword;
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_register";
    }

    @Override
    protected String setTitle() {
        return "注册账号";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_return", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_register", "id")).setOnClickListener(this);
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_return", "id")) {
            FragmentHelper.getInstance().switchFragment(AccountFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // Sends the trimmed phone with the register code type, and passes the code button
            // itself to the presenter.
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_REGISTER, mEditPhone.getText().toString().trim(), mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_register", "id")) {
            // All three inputs are trimmed of surrounding spaces; empty values are passed on
            // without being checked here.
            mPresenter.doRegister(mEditPhone.getText().toString().trim(), mEditVerify.getText().toString().trim(), mEditPassword.getText().toString().trim());
        }
    }
}
