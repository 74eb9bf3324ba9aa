package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment service's SDK, which is not rebuilt here: it intercepts no URL and
 * reports no payment, so the caller loads the page itself.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
