/*
 * Holds one snapshot of the player's role as mutable fields; the two times are longs and every
 * other value, including level, balance and the current time, is a string.
 */
package com.solsatra.android.hpk.login;

/**
 * The player's role as the game reports it (create, level up, enter, exit) to the store.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * The level is text, so comparing two levels compares strings unless the caller parses them.
     */
    private String roleLevel;
    /**
     * A long that stays 0 until setRoleCreateTime is called; the String fields start as null
     * instead.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    /**
     * The balance is a string too; RoleInfo does no arithmetic on it.
     */
    private String balance;
    private String vipLevel;
    private String serverId;
    private String serverName;
    private String partyName;
    private String friendCode;
    /**
     * Unlike roleCreateTime and roleLevelUpTime, this time is kept as text, so its format is
     * whatever the caller passes.
     */
    private String currentTime;
    private String dataType;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setFriendCode(String friendCode) { this.friendCode = friendCode; }
    public void setCurrentTime(String currentTime) { this.currentTime = currentTime; }
    public void setDataType(String dataType) { this.dataType = dataType; }
}
