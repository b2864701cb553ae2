package com.solsatra.android.hpk;

import com.solsatra.android.ANMP.GloftDLCN.vivo.R.array;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R.string;

/**
 * Ids of the game's and the store's config values in the resources (res/values/shop_config.xml).
 */
public final class R {
    public static final class ConfigStrings {
        public static final int gameCode = string.hpk_game_code;
        public static final int gameVersion = string.hpk_game_version;
        public static final int packageName = string.hpk_package_name;
        public static final int channelId = string.hpk_channel_id;
        public static final int channelName = string.hpk_channel_name;
        public static final int publisher = string.hpk_publisher;
        public static final int region = string.hpk_region;
        public static final int language = string.hpk_language;
        public static final int operator = string.hpk_operator;
        public static final int clientId = string.hpk_client_id;
        public static final int gameName = string.hpk_game_name;
        public static final int gameId = string.hpk_game_id;
        public static final int platform = string.hpk_platform;
        public static final int downloadSource = string.hpk_download_source;
        public static final int ggi = string.hpk_ggi;
        public static final int igp = string.hpk_igp;
        public static final int namespace = string.hpk_namespace;
        public static final int pid = string.hpk_pid;
        public static final int portalCode = string.hpk_portal_code;
        public static final int transportType = string.hpk_transport_type;
        public static final int shopName = string.hpk_shop_name;
        public static final int shopType = string.hpk_shop_type;
        public static final int currency = string.hpk_currency;
        public static final int country = string.hpk_country;
        public static final int paymentType = string.hpk_payment_type;
        public static final int market = string.hpk_market;
        public static final int shopVersion = string.hpk_shop_version;
        public static final int shopId = string.hpk_shop_id;
        public static final int shopCode = string.hpk_shop_code;
        public static final int billingProvider = string.hpk_billing_provider;
    }

    public static final class ResourceIds {
        public static final int productIds = array.hpk_product_ids;
        public static final int features = array.hpk_features;
    }
}
