/*
 * Lifecycle callbacks that ProxyActivity forwards to the object it hosts, plus setProxy to hand
 * over the real activity.
 */
package com.oblarex.plugin.base;

import android.app.Activity;

public interface ActivityLife {
    void onCreate();

    void onResume();

    void onBackPressed();

    void setProxy(Activity proxy);
}
