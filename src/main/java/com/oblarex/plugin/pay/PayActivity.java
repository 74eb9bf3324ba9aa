/*
 * Runs the pay screen inside a host Activity passed in through setProxy. onCreate sets the
 * activity_pay layout on that host and has FragmentHelper show HomeFragment first.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;

import com.oblarex.plugin.base.ActivityLife;
import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.pay.fragment.HomeFragment;

public class PayActivity implements ActivityLife {
    private Activity mActivity;

    @Override
    public void setProxy(Activity activity) {
        mActivity = activity;

    }

    @Override
    public void onCreate() {
        // setProxy must run before this, because mActivity stays null until then and both calls
        // here use it.
        mActivity.setContentView(ResUtils.getResById(mActivity, "activity_pay", "layout"));
        FragmentHelper.getInstance().initPay(mActivity, HomeFragment.class.getName());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBackPressed() {
    }


}
