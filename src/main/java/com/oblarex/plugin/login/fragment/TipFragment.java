/*
 * Confirmation screen shown after an account upgrade. Pressing confirm records in LoginInfoHelper
 * that a phone is bound, then finishes the activity.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfoHelper;

public class TipFragment extends LoginFragment {

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // The bound-phone flag is recorded before finishActivity, so it is already set when
            // the screen closes.
            LoginInfoHelper.getInstance().setBindPhone(true);
            finishActivity();
        }
    }

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_tip";
    }

    @Override
    protected String setTitle() {
        return "账号升级成功";
    }

    @Override
    protected void initView() {
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
    }
}
