/*
 * Account-center screen. It shows the bound phone number in the masked form given by
 * LoginInfoHelper. It offers two links: the password-labelled view switches to VerifyFragment, and
 * the phone-labelled view switches to Verify2Fragment.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfoHelper;

/**
 * 说明：账号中心
 */
public class CenterFragment extends LoginFragment {

    private TextView mTextPhone;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_center";
    }

    @Override
    protected String setTitle() {
        return "账号中心";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_alert_password", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_alert_phone", "id")).setOnClickListener(this);
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone_tip", "id"));
        // The text is built once, here, so a phone bound later only shows up when initView runs
        // again.
        mTextPhone.setText("您的账号已绑定手机号：" + LoginInfoHelper.getInstance().getMaskedBindPhone());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_alert_password", "id")) {
            // Both branches only switch fragments; this screen makes no presenter call of its own.
            FragmentHelper.getInstance().switchFragment(VerifyFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_alert_phone", "id")) {
            FragmentHelper.getInstance().switchFragment(Verify2Fragment.class);
        }
    }
}
