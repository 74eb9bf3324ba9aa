/*
 * A process-wide singleton that swaps fragments inside the view whose id is named "frame_layout"
 * in the activity most recently passed to init or initPay. init and initPay choose the first
 * fragment, either from a class name or from a default. That first fragment is not put on the back
 * stack. Later switchFragment calls do push to the back stack, and backFragment pops it. Both
 * switch methods and backFragment use mActivity, so one of the init methods must run first.
 */
package com.oblarex.plugin.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.oblarex.plugin.login.LoginInfoHelper;
import com.oblarex.plugin.login.fragment.HomeFragment;
import com.oblarex.plugin.login.fragment.QuickFragment;
import com.oblarex.utils.Logger;

public class FragmentHelper {

    /**
     * Created lazily, with no locking, on the first getInstance call.
     */
    private static FragmentHelper mInstance;
    private Activity mActivity;

    private FragmentHelper() {
    }

    public static FragmentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentHelper();
        }
        return mInstance;
    }

    public void init(Activity activity, String fragmentTag) {
        Logger.d("fragmentTag: " + fragmentTag);
        mActivity = activity;
        try {
            Class fragmentClass;
            // With no tag, saved login info decides the first screen: none gives HomeFragment,
            // otherwise QuickFragment.
            if (fragmentTag == null) {
                if (LoginInfoHelper.getInstance().getLoginInfo(activity) == null) {
                    fragmentClass = HomeFragment.class;
                } else {
                    fragmentClass = QuickFragment.class;
                }
            } else {
                // The tag must be a fully qualified class name, such as the one
                // PluginService.login(Class) passes. An unknown name is only printed, and no
                // fragment is shown.
                fragmentClass = Class.forName(fragmentTag);
            }
            // The first fragment is not put on the back stack, so Back then leaves the activity
            // rather than showing an empty container.
            switchFragment(fragmentClass, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initPay(Activity activity, String fragmentTag) {
        Logger.d("fragmentTag: " + fragmentTag);
        mActivity = activity;
        try {
            Class fragmentClass;
            if (fragmentTag == null) {
                // Unlike init, the default here does not depend on saved login info.
                fragmentClass = HomeFragment.class;
            } else {
                fragmentClass = Class.forName(fragmentTag);
            }
            switchFragment(fragmentClass, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void switchFragment(Class fragmentClass) {
        Logger.d("fragmentTag: " + fragmentClass.getName());
        switchFragment(fragmentClass, true);
    }

    public void switchFragment(Class fragmentClass, boolean isAddStack) {
        try {
            FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
            // newInstance needs a public no-argument constructor. Replace removes whatever
            // fragment occupied the container.
            transaction.replace(ResUtils.getResById(mActivity, "frame_layout", "id"), ((Fragment) fragmentClass.newInstance()));
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (isAddStack) {
                // The entry is named after the class's simple name, for example "QuickFragment".
                transaction.addToBackStack(fragmentClass.getSimpleName());
            }
            transaction.commit();
        } catch (InstantiationException e) {
            // An instantiation failure is only printed, and the transaction is never committed.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void backFragment() {
        mActivity.getFragmentManager().popBackStack();
    }
}
