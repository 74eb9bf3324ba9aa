/*
 * Bean for a payment request, filled by Gson from the page's JSON. Without naming annotations, the
 * JSON keys must match the capitalised field names exactly. For example,
 * {"CpFee":600,"Subject":"gems"} sets those two fields. Missing keys leave String fields null and
 * CpFee 0.
 */
package com.oblarex.utils;

public class PayParam {
    private String RoleId;
    private String RoleName;
    private String Body;
    /**
     * An int, so a fractional amount such as 6.5 in the JSON makes Gson's parse throw instead of
     * rounding.
     */
    private int CpFee;
    private String CpTradeNo;
    private String ServerId;
    private String ServerName;
    private String Currency;
    private String Subject;
    private String ExInfo;

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String RoleId) {
        this.RoleId = RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String RoleName) {
        this.RoleName = RoleName;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public int getCpFee() {
        return CpFee;
    }

    public void setCpFee(int CpFee) {
        this.CpFee = CpFee;
    }

    public String getCpTradeNo() {
        return CpTradeNo;
    }

    public void setCpTradeNo(String CpTradeNo) {
        this.CpTradeNo = CpTradeNo;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String ServerId) {
        this.ServerId = ServerId;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String ServerName) {
        this.ServerName = ServerName;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    public String getExInfo() {
        return ExInfo;
    }

    public void setExInfo(String ExInfo) {
        this.ExInfo = ExInfo;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }
}
