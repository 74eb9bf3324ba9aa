package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for the payment service's SDK: the answer to an intercepted pay page.
 */
public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
