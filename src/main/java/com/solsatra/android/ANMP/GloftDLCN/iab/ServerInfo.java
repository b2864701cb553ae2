package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.ANMP.GloftDLCN.iab.common.ServerInfoBase;
import com.solsatra.android.ANMP.GloftDLCN.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's item catalogue, shipped in res/values/iab_catalogue.xml: the array iab_catalogue
 * lists one string array per item, of "key=value" lines. Item values (id, sku, name, quantity,
 * bundle, managed, subscription) stand under their own key; "billing" lists the billing methods
 * the item is sold through, and each method's values (price, replaced_content_id) stand under
 * "method.key".
 */
public class ServerInfo extends ServerInfoBase
{
	private final Map<String, Map<String, String>> items = new HashMap<String, Map<String, String>>();
	private String billingMethod;
	private String selected;

	public ServerInfo()
	{
		Resources res = SUtils.getContext().getResources();
		TypedArray list = res.obtainTypedArray(R.array.iab_catalogue);

		for (int i = 0; i < list.length(); i++)
		{
			Map<String, String> values = new HashMap<String, String>();

			for (String line : res.getStringArray(list.getResourceId(i, 0)))
			{
				int eq = line.indexOf('=');
				values.put(line.substring(0, eq), line.substring(eq + 1));
			}

			items.put(values.get("id"), values);
		}

		list.recycle();
	}

	/**
	 * The item's billing method: the shop's billing provider when the item is sold through it,
	 * else the first one the item lists; none for an item not in the catalogue.
	 */
	public void searchForDefaultBillingMethod(String itemId)
	{
		Map<String, String> item = items.get(itemId);
		billingMethod = null;

		if (item != null && item.get("billing") != null)
		{
			String[] methods = item.get("billing").split(",");
			billingMethod = methods[0];

			for (String method : methods)
			{
				if (method.equals(HpkUtils.getBillingProvider()))
					billingMethod = method;
			}
		}
	}

	/** Forgets the item selected, ready for a new order. */
	public void refresh()
	{
		selected = null;
	}

	/** Selects a catalogued item; false, with nothing selected, for any other id. */
	public boolean selectItem(String itemId)
	{
		selected = items.containsKey(itemId) ? itemId : null;
		return selected != null;
	}

	/** The store SKU of the item selected; empty when none is selected or it has none. */
	public String getInfo()
	{
		String sku = selected != null ? items.get(selected).get("sku") : null;
		return sku != null ? sku : "";
	}

	/** The item's value under key for the billing method chosen; null when it has none. */
	public String getBillingValue(String itemId, String key)
	{
		return billingMethod != null ? getItemValue(itemId, billingMethod + "." + key) : null;
	}

	/** The item's value under key; null for an item not in the catalogue or a key it lacks. */
	public String getItemValue(String itemId, String key)
	{
		Map<String, String> item = items.get(itemId);
		return item != null ? item.get(key) : null;
	}
}
