/*
 * mEditIndex points at the single enabled code box, and verifyBuffer collects the digits already
 * entered. The text watcher appends each new digit and moves focus forward, or saves and switches
 * screens after the sixth. The key listener steps back one box on delete. onResume rebuilds the
 * box state after returning to this screen. mTextChanging and mSwitchFlag guard the watcher
 * against changes it did not start and against a second screen switch. The resend link asks for a
 * find-password code for the bound phone.
 */
package com.oblarex.plugin.login.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ConstantPool;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.utils.Logger;
import com.oblarex.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Six one-box-per-digit code entry. Filling a box disables it and activates the next. Filling the
 * sixth stores the code under ConstantPool.SP_VERIFY and opens PasswordFragment.
 */
public class VerifyFragment extends LoginFragment {

    /**
     * Index of the one enabled box, from 0 to 5; it equals the number of digits entered before the
     * active box.
     */
    private int mEditIndex;
    private List<EditText> mEditCodes;
    private TextView mTextVerify;
    private TextView mTextPhone;
    /**
     * Digits in entry order. It gains one entry per filled box and loses the last one when delete
     * steps back or onResume clears the active box.
     */
    private StringBuffer verifyBuffer = new StringBuffer();
    /**
     * Set in beforeTextChanged and cleared at the end of afterTextChanged, so afterTextChanged
     * acts only on edits announced by beforeTextChanged.
     */
    private boolean mTextChanging;
    /**
     * Set when the sixth digit triggers the switch, so a repeat change on the last box neither
     * saves nor switches again; setEditTextState and onResume clear it.
     */
    private boolean mSwitchFlag;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_verify";
    }

    @Override
    protected String setTitle() {
        return "请输入验证码";
    }

    @Override
    protected void initView() {
        Logger.d("index index:" + mEditIndex);
        mEditCodes = new ArrayList<>();
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_0", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_1", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_2", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_3", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_4", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_5", "id")));

        // All six boxes share one watcher and one key listener; the watcher acts on the box at
        // mEditIndex, not on the view that fired.
        for (EditText editText : mEditCodes) {
            editText.addTextChangedListener(mTextWatcher);
            editText.setOnKeyListener(mOnKeyListener);
        }

        mContextView.findViewById(ResUtils.getResById(mContext, "text_tip", "id")).setOnClickListener(this);
        mTextVerify = mContextView.findViewById(ResUtils.getResById(mContext, "text_verify", "id"));
        mTextVerify.setOnClickListener(this);
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        mTextPhone.setText(LoginInfoHelper.getInstance().getMaskedBindPhone());
        mActivity.setBackVisible(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResById(mContext, "text_verify", "id")) {
            // Requests a find-password code for the full bound number, passing the resend text
            // view to the presenter.
            mPresenter.doSendVerifyCode(ConstantPool.CODE_TYPE_FIND_PASS, LoginInfoHelper.getInstance().getBindPhone(), mTextVerify);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_tip", "id")) {
            FragmentHelper.getInstance().switchFragment(ContactFragment.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("VerifyFragment onResume");
        // When returning with progress, box 0 is disabled, the active box is reactivated and
        // cleared, and the buffer keeps only the digits of the boxes before it.
        if (mEditIndex != 0) {
            // Example: with mEditIndex 3, box 0 is greyed, box 3 is re-enabled, cleared and
            // focused, and the buffer keeps 3 digits.
            setEditTextState(0, mEditIndex);
            verifyBuffer.setLength(mEditIndex);
            mSwitchFlag = false;
        }
    }

    // Disables the code box at index from and moves input focus to the code box at index to.
    private void setEditTextState(int from, int to) {
        mEditCodes.get(from).setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_text_gray", "drawable"));
        mEditCodes.get(from).setEnabled(false);
        mEditCodes.get(from).setFocusable(false);
        mEditCodes.get(to).setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_text_red", "drawable"));
        mEditCodes.get(to).setEnabled(true);
        mEditCodes.get(to).setFocusable(true);
        mEditCodes.get(to).setFocusableInTouchMode(true);
        mEditCodes.get(to).requestFocus();
        // Clearing the target box fires the watcher with empty text, which afterTextChanged
        // ignores.
        mEditCodes.get(to).setText("");
        // Opens the soft keyboard on the newly active box so typing can continue without a tap.
        InputMethodManager imm = (InputMethodManager) mProxyActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditCodes.get(to), 0);
        mSwitchFlag = false;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("beforeTextChanged");
            mTextChanging = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.d("afterTextChanged: " + mEditIndex);
            // Skips the empty text that clearing a box produces, changes not announced by
            // beforeTextChanged, and the text that Android restores before the screen resumes.
            if (s.toString().trim().isEmpty() || !mTextChanging || !isResumed()) {
                return;
            }
            // Appends the box's whole text, so the buffer grows by as many characters as the box
            // holds.
            verifyBuffer.append(s.toString());
            Logger.d("mEditIndex: " + mEditIndex);
            // Boxes 0 to 4 advance: a digit in box 2 disables box 2, activates box 3 and sets
            // mEditIndex to 3. Box 5 saves instead.
            if (mEditIndex < 5) {
                setEditTextState(mEditIndex, mEditIndex + 1);
                mEditIndex++;
            } else {
                if (!mSwitchFlag) {
                    mSwitchFlag = true;
                    // The full code is written to SP_VERIFY before the switch to PasswordFragment.
                    SPHelper.putString(mContext, ConstantPool.SP_VERIFY, verifyBuffer.toString());
                    FragmentHelper.getInstance().switchFragment(PasswordFragment.class);
                }
            }
            mTextChanging = false;
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isBlock = false;
            // Only delete key-down events are handled; every other key returns false and is
            // processed normally.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Logger.d("mOnKeyListener: " + mEditIndex);
                // At box 0 there is no earlier box, so delete is consumed and nothing changes.
                if (mEditIndex == 0) {
                    isBlock = true;
                } else {
                    EditText editText = (EditText) v;
                    // Steps back only when the active box is empty. Example: at index 3 with box 3
                    // empty, box 3 is disabled, box 2 is reactivated and cleared, mEditIndex
                    // becomes 2, and the buffer drops its last digit.
                    if (editText.getText().toString().trim().isEmpty()) {
                        Logger.d("set---1");
                        setEditTextState(mEditIndex, mEditIndex - 1);
                        mEditIndex--;
                        if (verifyBuffer.length() > 0) {
                            verifyBuffer.deleteCharAt(verifyBuffer.length() - 1);
                        }
                    }
                    // Delete is consumed either way, so a non-empty active box keeps its text.
                    isBlock = true;
                }
            }
            return isBlock;
        }
    };

}
