/*
 * Password-entry screen for the account whose masked bound phone is shown at the top. A
 * TextWatcher shows the tip view while the password field is empty and hides it otherwise. The eye
 * view toggles the field between plain and masked input. The confirm view passes the untrimmed
 * text to doAlertPass.
 */
package com.oblarex.plugin.login.fragment;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.utils.Logger;

public class PasswordFragment extends LoginFragment {

    private EditText mEditPassword;
    private TextView mTextPhone, mTextPassTip;
    /**
     * Starts false, so the first eye tap sets it true and shows plain text, and the second tap
     * masks it again.
     */
    private boolean mIsTextState;

    @Override
    protected String setTitle() {
        return "请输入密码";
    }

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_password";
    }

    @Override
    protected void initView() {
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        mContextView.findViewById(ResUtils.getResById(mContext, "image_eye", "id")).setOnClickListener(this);
        mTextPhone.setText(LoginInfoHelper.getInstance().getMaskedBindPhone());
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        mTextPassTip = mContextView.findViewById(ResUtils.getResById(mContext, "text_pass_tip", "id"));

        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the tip's space, so the layout does not shift as the user types.
                // The watcher only runs on changes, so the tip's first state comes from the
                // layout.
                mTextPassTip.setVisibility(s.toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // The text is not trimmed, so leading or trailing spaces are sent as part of the
            // password.
            mPresenter.doAlertPass(mEditPassword.getText().toString());
        } else if (v.getId() == ResUtils.getResById(mContext, "image_eye", "id")) {
            mIsTextState = !mIsTextState;
            Logger.d("setInputType: " + mIsTextState);
            // TYPE_CLASS_TEXT alone shows the characters; OR-ing in TYPE_TEXT_VARIATION_PASSWORD
            // masks them.
            mEditPassword.setInputType(mIsTextState ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType
                    .TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
