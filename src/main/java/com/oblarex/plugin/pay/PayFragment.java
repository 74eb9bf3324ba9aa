/*
 * Base for the pay fragments. Each one builds its own PayPresenter on itself, starts it and keeps
 * the PayActivity that the host ProxyActivity wraps.
 */
package com.oblarex.plugin.pay;

import android.view.View;

import com.oblarex.plugin.base.BaseFragment;
import com.oblarex.plugin.base.ProxyActivity;

public abstract class PayFragment extends BaseFragment implements View.OnClickListener, PayContract.View {
    protected PayContract.Presenter mPresenter;
    protected PayActivity mActivity;

    @Override
    protected void initPresenter() {
        // The host must be a ProxyActivity whose mTarget is a PayActivity; any other host makes
        // these casts throw ClassCastException.
        mActivity = (PayActivity) ((ProxyActivity) getActivity()).mTarget;
        mPresenter = new PayPresenter(getActivity(), this);
        mPresenter.start();
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        // The PayPresenter constructor calls this, so mPresenter already holds the same object
        // before initPresenter assigns it.
        mPresenter = presenter;
    }
}
