/*
 * Phone-binding screen. The user enters a phone number and requests a bind-phone verification code
 * for it, then submits the phone and the code to doBindingPhone. Back press is enabled or disabled
 * from the launching intent's "flag" extra. Only the code button and the binding button have click
 * handling.
 */
package com.oblarex.plugin.login.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.utils.Logger;
import com.oblarex.utils.StringUtils;

public class UpgradeFragment extends LoginFragment {

    private EditText mEditPhone, mEditVerify;
    private TextView mTextCode;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_upgrade";
    }

    @Override
    protected String setTitle() {
        return "账号升级";
    }

    @Override
    protected void initView() {
        Intent intent = mProxyActivity.getIntent();
        String flag = intent.getStringExtra("flag");
        Logger.d("flag: " + flag);
        // Back press is enabled only when StringUtils.isNull accepts the flag extra, for example
        // when the intent carries no flag at all.
        mProxyActivity.setBackPressedEnable(StringUtils.isNull(flag));
        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_binding", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // The phone is trimmed for the code request.
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_BIND_PHONE, mEditPhone.getText().toString().trim(), mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_binding", "id")) {
            // Unlike the code request above, these values are not trimmed, so surrounding spaces
            // reach the presenter.
            mPresenter.doBindingPhone(mEditPhone.getText().toString(), mEditVerify.getText().toString());
        }
    }
}
