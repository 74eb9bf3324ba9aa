/*
 * A list of saved username and password pairs, with setters so code can build one before storing
 * it.
 */
package com.oblarex.plugin.login;

import java.util.List;

/**
 * 保存的登录列表，最新的在最后
 */
public class LoginInfo {

    /**
     * Null until set rather than an empty list, so readers must handle both.
     */
    private List<LoginListBean> loginList;

    public List<LoginListBean> getLoginList() {
        return loginList;
    }

    public void setLoginList(List<LoginListBean> loginList) {
        this.loginList = loginList;
    }

    public static class LoginListBean {
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
