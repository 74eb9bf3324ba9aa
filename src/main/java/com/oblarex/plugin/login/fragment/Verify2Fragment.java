/*
 * Screen that checks the old bound phone before it is removed. It displays the bound number in
 * masked form and sends a remove-phone code to the full number held by LoginInfoHelper. The typed
 * code is then submitted to doCheckVerify. The tip link switches to ContactFragment, and initView
 * also shows the activity's back button.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfoHelper;

public class Verify2Fragment extends LoginFragment {

    private TextView mTextCode, mTextPhone;
    private EditText mEditVerify;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_verify2";
    }

    @Override
    protected String setTitle() {
        return "验证老卡号";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_tip", "id")).setOnClickListener(this);
        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mTextCode.setOnClickListener(this);
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        // Shows the value from getMaskedBindPhone. The code itself goes to getBindPhone, not to this
        // displayed text.
        mTextPhone.setText(LoginInfoHelper.getInstance().getMaskedBindPhone());
        mActivity.setBackVisible(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_tip", "id")) {
            FragmentHelper.getInstance().switchFragment(ContactFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            // The target number comes from LoginInfoHelper rather than from any input, so the user
            // cannot change where the code is sent.
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_REMOVE_PHONE, LoginInfoHelper.getInstance().getBindPhone(), mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // The typed code is passed untrimmed.
            mPresenter.doCheckVerify(mEditVerify.getText().toString());
        }
    }
}
