/*
 * Holds one shared GameInfo and one shared ShopInfo as static fields, and Init fills them from
 * string and string-array resources. The getters hand out those same objects, so anything read
 * before Init sees unfilled values. Calling Init again overwrites fields in place, and every
 * holder of an earlier reference sees the change.
 */
package com.solsatra.android.hpk.shop;

import android.content.Context;

import com.solsatra.android.hpk.R;
import com.solsatra.android.hpk.config.GameInfo;
import com.solsatra.android.hpk.config.ShopInfo;
import com.solsatra.android.hpk.utilities.Utils;

public class ShopConfigs {

    /**
     * Created once when the class loads and never replaced; Init only changes their fields.
     */
    private static GameInfo gameInfo = new GameInfo();
    private static ShopInfo shopInfo = new ShopInfo();

    /**
     * Each setter takes one configured string, most looked up through the given context. The
     * platform value is stored on gameInfo although it is read among the shop settings.
     */
    public static void Init(Context context) {
        gameInfo.setGameCode(Utils.getString(context, R.ConfigStrings.gameCode));
        gameInfo.setGameVersion(Utils.getString(context, R.ConfigStrings.gameVersion));
        gameInfo.setPackageName(Utils.getString(context, R.ConfigStrings.packageName));
        gameInfo.setChannelId(Utils.getString(context, R.ConfigStrings.channelId));
        gameInfo.setChannelName(Utils.getString(context, R.ConfigStrings.channelName));
        gameInfo.setPublisher(Utils.getString(context, R.ConfigStrings.publisher));
        gameInfo.setRegion(Utils.getString(context, R.ConfigStrings.region));
        gameInfo.setLanguage(Utils.getString(context, R.ConfigStrings.language));
        gameInfo.setOperator(Utils.getString(context, R.ConfigStrings.operator));
        gameInfo.setClientId(Utils.getString(context, R.ConfigStrings.clientId));
        gameInfo.setGameName(Utils.getString(context, R.ConfigStrings.gameName));
        gameInfo.setGameId(Utils.getString(context, R.ConfigStrings.gameId));
        gameInfo.setDownloadSource(Utils.getString(context, R.ConfigStrings.downloadSource));
        gameInfo.setGgi(Utils.getString(context, R.ConfigStrings.ggi));
        gameInfo.setIgp(Utils.getString(context, R.ConfigStrings.igp));
        gameInfo.setNamespace(Utils.getString(context, R.ConfigStrings.namespace));
        gameInfo.setPid(Utils.getString(context, R.ConfigStrings.pid));
        gameInfo.setPortalCode(Utils.getString(context, R.ConfigStrings.portalCode));
        gameInfo.setTransportType(Utils.getString(context, R.ConfigStrings.transportType));

        shopInfo.setShopName(Utils.getString(context, R.ConfigStrings.shopName));
        shopInfo.setShopType(Utils.getString(context, R.ConfigStrings.shopType));
        shopInfo.setCurrency(Utils.getString(context, R.ConfigStrings.currency));
        shopInfo.setCountry(Utils.getString(context, R.ConfigStrings.country));
        shopInfo.setPaymentType(Utils.getString(context, R.ConfigStrings.paymentType));
        gameInfo.setPlatform(Utils.getString(context, R.ConfigStrings.platform));
        shopInfo.setMarket(Utils.getString(context, R.ConfigStrings.market));
        shopInfo.setShopVersion(Utils.getString(context, R.ConfigStrings.shopVersion));
        shopInfo.setShopId(Utils.getString(context, R.ConfigStrings.shopId));
        shopInfo.setShopCode(Utils.getString(context, R.ConfigStrings.shopCode));
        shopInfo.setBillingProvider(Utils.getString(context, R.ConfigStrings.billingProvider));
        // The feature and product id lists come from array resources through Utils.getStringArray,
        // which is called without the context.
        shopInfo.setFeatures(Utils.getStringArray(R.ResourceIds.features));

        shopInfo.setProductIds(Utils.getStringArray(R.ResourceIds.productIds));
    }

    /**
     * Returns the shared instance itself, so callers see and can change the live values.
     */
    public static GameInfo getGameInfo() {
        return gameInfo;
    }

    public static ShopInfo getShopInfo() {
        return shopInfo;
    }
}
