/*
 * Holds a parsed create-order reply: a code, a message and the payment URL, each 0 or null when
 * the reply omits it.
 */
package com.oblarex.plugin.pay;

/**
 * 创建订单接口返回的数据
 */
public class OrderBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int code;
        private String msg;
        private String payurl;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getPayurl() {
            return payurl;
        }
    }
}
