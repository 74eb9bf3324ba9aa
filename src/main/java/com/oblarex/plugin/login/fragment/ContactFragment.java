/*
 * Customer-contact screen. initView asks the presenter for server info, and the phone number
 * arrives later through setServerInfo, which stores it and shows it on the confirm view. Tapping
 * that view checks the call permission on the activity held by PluginService. Without the
 * permission it requests it; with it, it dials the stored number.
 */
package com.oblarex.plugin.login.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginBean;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.utils.Logger;

/**
 * 说明：无法接收短信？联系客服
 */
public class ContactFragment extends LoginFragment {

    private TextView mTextPhone;
    /**
     * Stays null until setServerInfo runs; while null, a tap with the permission already granted
     * does nothing.
     */
    private String mPhone;

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_contact";
    }

    @Override
    protected String setTitle() {
        return "无法接收短信？";
    }


    @Override
    protected void initView() {
        mActivity.setBackVisible(true);
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id"));
        mTextPhone.setOnClickListener(this);
        mPresenter.doGetServerInfo();

    }

    @Override
    public void onClick(View v) {
        Logger.d("申请权限 onClick");
        if (ActivityCompat.checkSelfPermission(PluginService.getInstance().mActivity, Manifest
                .permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Logger.d("申请权限");
            // The request is made on the PluginService activity, and this tap does not dial, so a
            // further tap is needed once permission has been granted.
            ActivityCompat.requestPermissions(PluginService.getInstance().mActivity, new String[]{Manifest
                    .permission.CALL_PHONE}, 10389);
        } else if (mPhone != null) {
            Logger.d("拨打电话：tel:" + mPhone);
            // ACTION_CALL places the call directly instead of opening the dialer, which is why the
            // CALL_PHONE check comes first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
            startActivity(intent);
        }
    }

    @Override
    public void setServerInfo(LoginBean.ResultBean.CustominfoBean info) {
        super.setServerInfo(info);
        // mTextPhone is assigned in initView, so this callback relies on initView having run
        // before the server info arrives.
        mPhone = info.getPhone();
        mTextPhone.setText("客服电话：" + mPhone);
    }

}
