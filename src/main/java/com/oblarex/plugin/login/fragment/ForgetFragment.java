/*
 * Password-recovery screen. The code view sends a find-password verification code to the number
 * typed in the username field. The alert view submits that number, the code and a new password to
 * doFindPass. The return view switches back to AccountFragment. Of the two third-party layouts,
 * one finishes the proxy activity and hands off to PluginService; the other only shows a toast.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.plugin.login.LoginFragment;

/**
 * 说明：忘记密码
 */
public class ForgetFragment extends LoginFragment {

    private TextView mTextCode;
    /**
     * On this screen mEditUsername holds the phone number: both the code request and the final
     * submit read it as the phone.
     */
    private EditText mEditUsername, mEditPassword, mEditVerify;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_forget";
    }

    @Override
    protected String setTitle() {
        return "找回密码";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_qq", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_wechat", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_return", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_alert", "id")).setOnClickListener(this);

        mTextCode = mContextView.findViewById(ResUtils.getResById(mContext, "text_code", "id"));
        mEditUsername = mContextView.findViewById(ResUtils.getResById(mContext, "edit_username", "id"));
        mEditVerify = mContextView.findViewById(ResUtils.getResById(mContext, "edit_verify", "id"));
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        // The listener is set after the lookup, and the same view is passed to doSendVerifyCode on
        // every tap.
        mTextCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_return", "id")) {
            FragmentHelper.getInstance().switchFragment(AccountFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_qq", "id")) {
            // The proxy activity is finished first, then PluginService is called with that
            // activity and this fragment's class name.
            mProxyActivity.finish();
            PluginService.getInstance().qq(mProxyActivity, ForgetFragment.class.getName());
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_wechat", "id")) {
            ToastUtils.show(mContext, "暂未开放");
        } else if (v.getId() == ResUtils.getResById(mContext, "text_code", "id")) {
            String phone = mEditUsername.getText().toString().trim();
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_FIND_PASS, phone, mTextCode);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_alert", "id")) {
            // All three inputs are trimmed; an empty field reaches doFindPass as an empty string.
            String phone = mEditUsername.getText().toString().trim();
            String verifyCode = mEditVerify.getText().toString().trim();
            String newPass = mEditPassword.getText().toString().trim();
            mPresenter.doFindPass(phone, verifyCode, newPass);
        }
    }

}
