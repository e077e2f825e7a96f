/*
 * Stand-in for the customer-service plugin's player bean (see QKCustomService): holds what the app sets.
 */
package com.qk.plugin.customservice;

public class CustomServiceBean {
    private String uid;
    private String username;
    private String roleName;
    private String roleServerName;
    private String vipLevel;
    private String productCode;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public String toString() {
        return "player{uid=" + uid + ", username=" + username + ", roleName=" + roleName + ", server="
                + roleServerName + ", vip=" + vipLevel + ", productCode=" + productCode + "}";
    }
}
