/*
 * Phone-binding screen. Tapping the code view asks the presenter to send a bind-phone verification
 * code to the typed number. The confirm view passes the number and the entered code to
 * doBindingPhone.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;

/**
 * 说明：绑定手机
 */
public class BindingFragment extends LoginFragment {

    private EditText mEditPhone, mEditVerify;
    private TextView mTextCode;


    @Override
    protected String setFragmentLayout() {
        return "fragment_login_binding";
    }

    @Override
    protected String setTitle() {
        return "绑定新手机";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        // The code view is kept in a field, not only given a listener, because the same view is
        // handed to doSendVerifyCode on each tap.
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);

        mEditPhone = mContextView.findViewById(ResUtils.getResById(mContext, "edit_phone", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // The number is trimmed before the code request, so surrounding spaces never reach
            // doSendVerifyCode.
            String phone = mEditPhone.getText().toString().trim();
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_BIND_PHONE, phone, mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // These two values are passed as typed, without trimming, so any surrounding spaces
            // reach doBindingPhone.
            String phone = mEditPhone.getText().toString();
            String verify = mEditVerify.getText().toString();
            mPresenter.doBindingPhone(phone, verify);
        }
    }
}
