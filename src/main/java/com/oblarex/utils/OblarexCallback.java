/*
 * Defines the result codes the SDK passes to onResult: 1–9 for login, pay, exit and verification
 * outcomes, and 90–93 for verification results.
 */
package com.oblarex.utils;

/**
 * sdk回调响应码
 */
public interface OblarexCallback {

    int CODE_LOGIN_SUCCESS = 1;

    int CODE_LOGIN_FAILED = 2;

    int CODE_LOGIN_LOGOUT = 3;

    int CODE_PAY_SUCCESS = 4;

    int CODE_PAY_FAILED = 5;

    int CODE_PAY_CANCEL = 6;

    int CODE_EXIT_SUCCESS = 7;

    int CODE_EXIT_CANCEL = 8;

    int CODE_VERIFY_INFO = 9;

    // 非成年人
    int VERIFY_SUCCESS_NO_ADULT = 90;

    // 成年人
    int VERIFY_SUCCESS_YES_ADULT = 91;

    int VERIFY_FAILED_PLAY = 92;

    int VERIFY_FAILED_EXIT = 93;

    /**
     * obj carries extra text, for example the uid on login success; BaseChannel sends "" when
     * there is none.
     */
    void onResult(int code, String obj);
}
