/*
 * Holds a parsed account reply under a single result object: a status code and message, the
 * account's id, token, name and password, a phone-bound flag and the customer service details.
 * Without setters, only reflection-based parsing fills the fields; anything absent stays null, or
 * 0 for ints, so a missing code does not read as success.
 */
package com.oblarex.plugin.login;

/**
 * 账号接口返回的数据
 */
public class LoginBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * 200为成功
         */
        private int code;
        private String msg;
        private String userid;
        private String token;
        private String username;
        private String password;
        /**
         * 1为已绑定手机
         */
        private int isphone;
        /**
         * Null when the reply omits it; the same holds for result itself, so getResult() may
         * return null.
         */
        private CustominfoBean custominfo;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getIsphone() {
            return isphone;
        }

        public CustominfoBean getCustominfo() {
            return custominfo;
        }

        /**
         * 客服信息
         */
        public static class CustominfoBean {
            private String phone;
            private String qqnumber;
            private String qunnumber;

            public String getPhone() {
                return phone;
            }

            public String getQqnumber() {
                return qqnumber;
            }

            public String getQunnumber() {
                return qunnumber;
            }
        }
    }
}
