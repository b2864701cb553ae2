package com.solsatra.android.hpk.shop;

import com.solsatra.android.ANMP.GloftDLCN.vivo.R.string;

/**
 * Ids of the store account's values in the resources: the app id the store gave the game, the
 * key the payment is signed with, and the shop name a login is made on.
 */
public final class R {
    public static final class ResourceIds {
        public static final int firstResId = string.hpk_shop_app_id;
        public static final int secondResId = string.hpk_shop_app_key;
        public static final int thirdResId = string.hpk_shop_name;
    }
}
