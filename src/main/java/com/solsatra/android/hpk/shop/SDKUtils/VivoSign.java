/*
 * Builds the payment data and its signature for the Vivo union SDK from one PurchaseOrder.
 * createPayInfo passes the order fields, role fields, user id and callback URL through a chain of
 * calls on the SDK's o.a and returns the result of its final a() call. getSignature puts the same
 * app id, order fields and role fields into a map and signs it with a second resource string. Both
 * methods read the app id from the same resource, so the signed map and the payment data carry the
 * same app id.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import com.solsatra.android.hpk.shop.R;
import com.solsatra.android.hpk.utilities.Utils;
import com.vivo.unionsdk.open.o;

import java.util.HashMap;

public class VivoSign {

    /**
     * order and its getRoleData() must be non-null, since each chained call dereferences them.
     * userId and callbackUrl appear only in this result and never enter the signed map.
     */
    public static o createPayInfo(String userId, PurchaseOrder order, String callbackUrl) {
        return new o.a()
                .e(Utils.getString(R.ResourceIds.firstResId))
                .h(order.getCpOrderNumber())
                .q(order.getExtInfo())
                .g(order.getNotifyUrl())
                .d(order.getOrderAmount())
                .c(order.getProductDesc())
                .b(order.getProductName())
                .j(order.getRoleData().getBalance())
                .k(order.getRoleData().getVip())
                .l(order.getRoleData().getLevel())
                .m(order.getRoleData().getParty())
                .n(order.getRoleData().getRoleId())
                .o(order.getRoleData().getRoleName())
                .p(order.getRoleData().getServerName())
                .a(callbackUrl)
                .f(userId)
                .a();
    }

    public static String getSignature(PurchaseOrder order) {
        // The map holds 14 keys: appId, six order fields and seven role fields. A HashMap keeps no
        // key order, so any ordering the signature needs is up to getVivoSign.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", Utils.getString(R.ResourceIds.firstResId));
        params.put("cpOrderNumber", order.getCpOrderNumber());
        params.put("extInfo", order.getExtInfo());
        params.put("notifyUrl", order.getNotifyUrl());
        params.put("orderAmount", order.getOrderAmount());
        params.put("productDesc", order.getProductDesc());
        params.put("productName", order.getProductName());
        params.put("balance", order.getRoleData().getBalance());
        params.put("vip", order.getRoleData().getVip());
        params.put("level", order.getRoleData().getLevel());
        params.put("party", order.getRoleData().getParty());
        params.put("roleId", order.getRoleData().getRoleId());
        params.put("roleName", order.getRoleData().getRoleName());
        params.put("serverName", order.getRoleData().getServerName());

        // The key comes from secondResId, a different resource from the app id read under
        // firstResId.
        String vivoSign = VivoSignUtils.getVivoSign(params, Utils.getString(R.ResourceIds.secondResId));
        return vivoSign;
    }
}
