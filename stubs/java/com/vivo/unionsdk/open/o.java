/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** A signed payment request, built with o.a. */
public class o {
    String appId, cpOrderNumber, extInfo, notifyUrl, orderAmount, productDesc, productName;
    String balance, vip, level, party, roleId, roleName, serverName, sign, openId;

    public static class a {
        private final o info = new o();

        public a e(String appId) { info.appId = appId; return this; }
        public a h(String cpOrderNumber) { info.cpOrderNumber = cpOrderNumber; return this; }
        public a q(String extInfo) { info.extInfo = extInfo; return this; }
        public a g(String notifyUrl) { info.notifyUrl = notifyUrl; return this; }
        public a d(String orderAmount) { info.orderAmount = orderAmount; return this; }
        public a c(String productDesc) { info.productDesc = productDesc; return this; }
        public a b(String productName) { info.productName = productName; return this; }
        public a j(String balance) { info.balance = balance; return this; }
        public a k(String vip) { info.vip = vip; return this; }
        public a l(String level) { info.level = level; return this; }
        public a m(String party) { info.party = party; return this; }
        public a n(String roleId) { info.roleId = roleId; return this; }
        public a o(String roleName) { info.roleName = roleName; return this; }
        public a p(String serverName) { info.serverName = serverName; return this; }
        public a a(String sign) { info.sign = sign; return this; }
        public a f(String openId) { info.openId = openId; return this; }
        public o a() { return info; }
    }
}
