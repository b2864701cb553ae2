/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** The game role reported to the store. */
public class VivoRoleInfo {
    final String roleId;
    final String roleLevel;
    final String roleName;
    final String serverId;
    final String serverName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
