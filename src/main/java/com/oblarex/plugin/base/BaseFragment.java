/*
 * Base for fragments whose layout is looked up by name at runtime instead of by a compiled
 * resource id. onCreateView inflates the layout named by setFragmentLayout through ResUtils.
 * onViewCreated then caches the host activity, casts it to ProxyActivity, and calls initPresenter
 * before initView, so views can rely on a presenter already existing. The cast means any host
 * activity must be a ProxyActivity.
 */
package com.oblarex.plugin.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblarex.plugin.helper.ResUtils;

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected View mContextView;
    protected ProxyActivity mProxyActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContextView = inflater.inflate(ResUtils.getResById(getActivity(), setFragmentLayout(), "layout"), container, false);
        return mContextView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ProxyActivity.
        mProxyActivity = ((ProxyActivity) getActivity());
        initPresenter();
        initView();
    }

    protected abstract String setFragmentLayout();

    protected abstract void initView();

    protected abstract void initPresenter();
}
