package com.alipay.sdk.util;

/**
 * Stand-in for the payment service's SDK: the result of an intercepted pay page.
 */
public class H5PayResultModel {

    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }
}
