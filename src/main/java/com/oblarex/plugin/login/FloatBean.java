/*
 * Holds a parsed float-window reply: a result with a code, a message, a show flag and the menu
 * flags. There are no setters, so only reflection-based parsing fills it, and any int left unset
 * stays 0.
 */
package com.oblarex.plugin.login;

/**
 * 悬浮窗控制接口返回的数据
 */
public class FloatBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int code;
        private String msg;
        /**
         * 1为显示悬浮窗
         */
        private int status;
        /**
         * Null when the reply has no frameinfo object, so check it before reading the menu flags.
         */
        private FrameinfoBean frameinfo;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public FrameinfoBean getFrameinfo() {
            return frameinfo;
        }

        /**
         * 菜单项，1为显示
         */
        public static class FrameinfoBean {
            private int logout;
            private int account;
            private int service;

            public int getLogout() {
                return logout;
            }

            public int getAccount() {
                return account;
            }

            public int getService() {
                return service;
            }
        }
    }
}
