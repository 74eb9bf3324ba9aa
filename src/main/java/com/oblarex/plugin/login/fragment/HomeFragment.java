/*
 * Entry login screen. initView reads the stored login info, and whether it is null decides the
 * header buttons and the tourist option. Taps either start a presenter login (tourist or one of
 * two third-party ways) or switch to PhoneFragment or AccountFragment.
 */
package com.oblarex.plugin.login.fragment;

import android.view.View;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.plugin.login.LoginInfoHelper;

public class HomeFragment extends LoginFragment {

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_home";
    }

    @Override
    protected String setTitle() {
        // The title is empty because this screen turns the logo on instead.
        return "";
    }

    @Override
    protected void initView() {
        // When info is non-null, back is shown and the tourist view is removed. When info is null,
        // back is hidden and the tourist view is visible.
        LoginInfo info = LoginInfoHelper.getInstance().getLoginInfo(mContext);


        mActivity.setLogoVisible(true);
        mActivity.setCloseVisible(false);
        mActivity.setBackVisible(info != null);

        View tvTourist = mContextView.findViewById(ResUtils.getResById(mContext, "text_tourist", "id"));
        tvTourist.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden tourist view gives up its space in the layout.
        tvTourist.setVisibility(info != null ? View.GONE : View.VISIBLE);

        // 其他登录
        mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "text_account", "id")).setOnClickListener(this);

        // 在线登录
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_qq", "id")).setOnClickListener(this);
        mContextView.findViewById(ResUtils.getResById(mContext, "layout_login_way_wechat", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tourist view keeps its listener even when GONE, but a hidden view gets no taps, so
        // this branch only runs when no login info was stored.
        if (v.getId() == ResUtils.getResById(mContext, "text_tourist", "id")) {
            // 游客登录
            mPresenter.doTouristLogin();
        } else if (v.getId() == ResUtils.getResById(mContext, "text_phone", "id")) {
            FragmentHelper.getInstance().switchFragment(PhoneFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "text_account", "id")) {
            FragmentHelper.getInstance().switchFragment(AccountFragment.class);
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_qq", "id")) {
            mPresenter.doQQLogin();
        } else if (v.getId() == ResUtils.getResById(mContext, "layout_login_way_wechat", "id")) {
            mPresenter.doWechatLogin();
        }
    }

}
