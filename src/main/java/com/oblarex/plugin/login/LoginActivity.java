/*
 * Runs the login screen for a proxy activity: setProxy hands over the real Activity and must come
 * before onCreate, which inflates the layout, binds the header views and lets FragmentHelper open
 * the fragment named by the intent's fragment_tag extra. Fragments adjust the header through the
 * public setters, and header clicks close the screen or step back through FragmentHelper.
 */
package com.oblarex.plugin.login;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.PluginService;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.utils.OblarexCallback;

public class LoginActivity implements ActivityLife, View.OnClickListener {

    private Activity mActivity;

    private ImageView mImageClose;
    private ImageView mImageBack;
    private TextView mTextTitle;
    private View mViewLogo;

    @Override
    public void setProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        mActivity.setContentView(ResUtils.getResById(mActivity, "activity_login", "layout"));
        mImageClose = mActivity.findViewById(ResUtils.getResById(mActivity, "image_close", "id"));
        mImageBack = mActivity.findViewById(ResUtils.getResById(mActivity, "image_back", "id"));
        mImageClose.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
        // The back button starts hidden; fragments reveal it through setBackVisible.
        mImageBack.setVisibility(View.INVISIBLE);
        mTextTitle = mActivity.findViewById(ResUtils.getResById(mActivity, "text_title", "id"));
        mViewLogo = mActivity.findViewById(ResUtils.getResById(mActivity, "image_logo", "id"));
        // Header views are bound first because fragments set the title and buttons through this
        // object.
        FragmentHelper.getInstance().init(mActivity, mActivity.getIntent().getStringExtra("fragment_tag"));
    }

    @Override
    public void onResume() {

    }

    /**
     * Has no effect here; moving back between fragments happens through the header back button.
     */
    @Override
    public void onBackPressed() {
    }

    // 设置LoginActivity的标题
    public void setLoginTitle(String title) {
        mTextTitle.setText(title);
    }

    // 设置LoginActivity上左侧Logo是否显示
    public void setLogoVisible(boolean visible) {
        mViewLogo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // 设置LoginActivity上右侧按钮是否显示
    public void setCloseVisible(boolean visible) {
        mImageClose.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The icon's cell also holds its word, which hides with it.
        ((View) mImageClose.getParent()).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // 设置LoginActivity上左侧返回按钮是否显示
    public void setBackVisible(boolean visible) {
        mImageBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The icon's cell also holds its word, which hides with it.
        ((View) mImageBack.getParent()).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Closing without a logged-in user reports CODE_LOGIN_FAILED to the plugin callback; a
        // logged-in user closes with no report.
        if (view.getId() == ResUtils.getResById(mActivity, "image_close", "id")) {
            mActivity.finish();
            if (!LoginInfoHelper.getInstance().isLogin()) {
                PluginService.getInstance().mCallback.onResult(OblarexCallback.CODE_LOGIN_FAILED, "");
            }
        } else if (view.getId() == ResUtils.getResById(mActivity, "image_back", "id")) {
            FragmentHelper.getInstance().backFragment();
        }
    }
}
