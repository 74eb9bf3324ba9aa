/*
 * A plain holder of ten text fields that the game fills in to report a role, each with a getter
 * and a setter. Unlike PayParam it is not Serializable. In GameCallsTest, createRole and then
 * updateRole carry it, and the same object is changed and reused between the two reports.
 */
package com.oblarex.plugin.data;

/**
 * 角色信息，由游戏填写
 */
public class RoleParam {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String profession;
    private String sociaty;
    /**
     * Level stays text; the test sets "12" and expects that exact string in the update report.
     */
    private String level;
    /**
     * In the test, updateRole reports vipLevel, balance and amount, while the createRole report
     * carries no viplevel.
     */
    private String vipLevel;
    private String balance;
    private String amount;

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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
