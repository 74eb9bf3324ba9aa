/*
 * A plain holder of seven text fields describing one purchase, with a getter and a setter for
 * each. Every field starts null and nothing here checks values, so a blank PayParam is accepted;
 * GameCallsTest passes one to pay and expects only a login toast when nobody is logged in.
 */
package com.oblarex.plugin.data;

import java.io.Serializable;

/**
 * 支付参数，由游戏填写；随Intent传给支付界面
 */
public class PayParam implements Serializable {
    private String roleId;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String customInfo;
    /**
     * Money is text, not a number; no parsing, range check or rounding happens in this class.
     */
    private String money;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
