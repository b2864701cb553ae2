/*
 * Turns request Bundles from getData into billing work through the shared singleton. It reads an
 * operation code, copies the request's fields into static fields, and for some codes starts a
 * background thread that runs handleOperation against a lazily created HPKHelper transaction. The
 * same Bundle is then filled on the caller's thread by processBundle and returned. Bundle keys and
 * reflective names come from nativeSendData through nativeRequest, so the native library must be
 * loaded before any of these run. initServerInfo also schedules a restore, operation 7, one minute
 * later.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.ANMP.GloftDLCN.iab.common.StringEncrypter;
import com.solsatra.android.ANMP.GloftDLCN.iab.utils.SUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InAppBilling
{
	private static final void dbg_exception(Exception e)
	{
	}

	private static final void err(String tag, String message)
	{
	}

	static private final void debug(String tag, String message)
	{
	}

	static private final void info(String tag, String message)
	{
	}

	static private final void jdump(String tag, String message)
	{
	}

	static private final void ll_info(int level, int type, String message)
	{
	}

	private static String getResourceString(int id)
	{
		return SUtils.getContext().getString(id);
	}

	private static String getEncryptedString(int id)
	{
		return StringEncrypter.getString(id);
	}

	/**
	 * Looks up string constant cst_no through native operation 0; returns null if the native call
	 * gives back no Bundle.
	 */
	private static String GET_STR_CONST(int cst_no)
	{
		return nativeRequest(0, cst_no);
	}

	/**
	 * Same lookup as GET_STR_CONST but through native operation 5.
	 */
	private static String GET_FQCN(int fqcn_no)
	{
		return nativeRequest(5, fqcn_no);
	}

	/**
	 * These header and URL helpers each send a fixed operation and position pair to nativeRequest.
	 */
	private static String GET_APP_HDER()
	{
		return nativeRequest(19, 2);
	}

	private static String GET_NEW_NOUNCE()
	{
		return nativeRequest(18, 1);
	}

	private static String GET_VERSION_HDER()
	{
		return nativeRequest(20, 3);
	}

	private static String GET_PRODUCT_ID_HDER()
	{
		return nativeRequest(21, 4);
	}

	private static String GET_ECOMMERCE_URL()
	{
		return nativeRequest(23, 2);
	}

	public InAppBilling()
	{
	}

	public static InAppBilling getInstance()
	{
		if (instance == null)
		{
			instance = new InAppBilling();
		}

		return instance;
	}

	/**
	 * Synchronized so the worker threads started by processRequest and initServerInfo run one at a
	 * time on this instance. Returns true for codes 1, 2, 3, 7, 10, 11 and 12, and false for
	 * anything else, including 14, which processRequest also dispatches.
	 */
	private synchronized boolean handleOperation(int msg)
	{
		boolean handled = false;

		currentOperation = msg;

		debug("InAppBilling", "handleOperations [msg] " + msg);

		if (msg == 2)
		{
			debug("InAppBilling", "msg.what == OP_TRANSACTION");

			debug("InAppBilling", "mServerInfo Value: " + serverInfo);

			try
			{
				ll_info(5, 4, "OP_TRANSACTION Start");

				// The transaction is created on first use and reused by every later operation.
				if (transaction == null)
				{
					transaction = new HPKHelper(serverInfo);
				}

				debug("InAppBilling", "searchForDefaultBillingMethod ( value: " + sku + " )");

				// Chooses the billing method for sku before buying, so startBuying sees the chosen
				// method.
				serverInfo.searchForDefaultBillingMethod(sku);

				boolean transactionResult = transaction.startBuying(sku);

				if (transactionResult)
				{
					debug("InAppBilling", "Buying callback enabled");
					ll_info(5, 4, "Transaction started successfully");
				}
				else
				{
					info("InAppBilling", "Sync Fail at buying");
					ll_info(1, 3, "Cannot start transaction");

					// When starting fails, the failure goes to the transaction as store event 1
					// with the sku, but only on Huawei store builds.
					if (HpkUtils.isHuaweiStore())
					{
						transaction.handleStoreEvent(1, sku);
					}
				}
			}
			catch (Exception ex)
			{
				dbg_exception(ex);
			}

			debug("InAppBilling", "msg.what == OP_TRANSACTION end");
			ll_info(5, 4, "OP_TRANSACTION End");
			handled = true;
		}
		else if (msg == 1)
		{
			try
			{
				info("InAppBilling", "OP_IAB_IS_SUPPORTED");

				if (transaction == null)
				{
					transaction = new HPKHelper(serverInfo);
				}

				// The result of isSupported is not kept; only the call's effect inside the
				// transaction matters here.
				transaction.isSupported();
			}
			catch (Exception ex)
			{
				dbg_exception(ex);
			}

			handled = true;
		}
		else if (msg == 3)
		{
			if (HpkUtils.isHuaweiChinaStoreV5())
			{
				// Passes the transactionId that processRequest stored for code 3 as the device id.
				transaction.initStore(transactionId);
			}

			handled = true;
		}
		else if (msg == 7)
		{
			debug("InAppBilling", "msg == OP_RESTORE_TRANS");

			ll_info(5, 4, "OP_RESTORE_TRANS Start");

			// Unlike code 2, the restore path creates serverInfo and the transaction itself, so it
			// can run as the first operation.
			if (serverInfo == null)
			{
				serverInfo = new ServerInfo();
			}

			if (transaction == null)
			{
				transaction = new HPKHelper(serverInfo);
			}

			if (HpkUtils.isSamsungStore())
			{
				// Samsung store builds choose the billing method by the static storeId before
				// restoring.
				serverInfo.searchForDefaultBillingMethod(storeId);
			}

			transaction.canRestore();

			ll_info(5, 4, "OP_RESTORE_TRANS End");

			handled = true;
		}
		else if (msg == 10)
		{
			// Codes 10, 11 and 12 do nothing until an earlier 1, 2 or 7 has created the
			// transaction.
			if (transaction != null)
			{
				transaction.requestProductData(productId);
			}

			handled = true;
		}
		else if (msg == 11)
		{
			if (transaction != null)
			{
				transaction.requestSubscriptionData(sku);
			}

			handled = true;
		}
		else if (msg == 12)
		{
			if (transaction != null)
			{
				transaction.requestSubscriptionDataDefault();
			}

			handled = true;
		}

		return handled;
	}

	/**
	 * Writes the result into the caller's bundle under key GET_STR_CONST(15) and returns that same
	 * bundle; codes other than 8, 9 and 13 leave it unchanged.
	 */
	private Bundle processBundle(int operation, Bundle bundle)
	{
		if (operation == 8)
		{
			// Fallback store type, used when there is no transaction or its type is null.
			byte[] store_type = new String().getBytes();

			if (transaction != null)
			{
				String tmpType = transaction.getStoreType();

				if (tmpType != null)
				{
					bundle.putByteArray(GET_STR_CONST(15), tmpType.getBytes());
				}
				else
				{
					bundle.putByteArray(GET_STR_CONST(15), store_type);
				}
			}
			else
			{
				bundle.putByteArray(GET_STR_CONST(15), store_type);
			}
		}
		else if (operation == 9)
		{
			byte[] market_info = new String().getBytes();

			Locale current = Locale.getDefault();

			// Example: with default locale en_US, Locale.toString gives "en_US" and the stored
			// value is "en_US@currency=".
			String tmpMarketInfo = current.toString() + "@currency=";

			if (tmpMarketInfo != null)
			{
				bundle.putByteArray(GET_STR_CONST(15), tmpMarketInfo.getBytes());
			}
			else
			{
				bundle.putByteArray(GET_STR_CONST(15), market_info);
			}
		}
		else if (operation == 13)
		{
			try
			{
				// Matches launcher activities; it is the argument to the second reflective query
				// below.
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				err("InAppBilling", "GET_STR_CONST(IAB_RESULT): " + GET_STR_CONST(15));
				err("InAppBilling", "GET_STR_CONST(IAB_I_PACKS_LIST): " + GET_STR_CONST(244));
				err("InAppBilling", "GET_STR_CONST(CN_CONTEXT): " + GET_STR_CONST(227));
				err("InAppBilling", "GET_STR_CONST(MN_GET_PACKAGE_MANAGER): " + GET_STR_CONST(245));
				err("InAppBilling", "GET_STR_CONST(MN_GET_INSTALLED_PACKAGES): " + GET_STR_CONST(246));
				err("InAppBilling", "GET_STR_CONST(MN_QUERY_INTENT_ACTIVITIES): " + GET_STR_CONST(247));

				err("InAppBilling", "GET_STR_CONST(FN_ACTIVITY_INFO): " + GET_STR_CONST(242));
				err("InAppBilling", "GET_STR_CONST(FN_NAME): " + GET_STR_CONST(243));

				// default...False
				bundle.putInt(GET_STR_CONST(15), 0);
				// Comma-separated list; a match against any entry sets the result to 1.
				String pakageList = GET_STR_CONST(244);
				List<String> packageNames = new ArrayList<String>();
				// The class, method and field names all come from GET_STR_CONST. The methods are
				// called by reflection: first on the activity context, then on the object that
				// returns, with arguments (0) and (mainIntent, 0).
				Class<?> context = Class.forName(GET_STR_CONST(227));
				Method getPackageManager = context.getMethod(GET_STR_CONST(245));
				Object packageManager = getPackageManager.invoke(InAppBillingPlugin.getActivityContext());
				Class<?> pm = packageManager.getClass();

				Method m1 = pm.getMethod(GET_STR_CONST(246), int.class);

				List packages = (List) m1.invoke(packageManager, 0);

				Method m2 = pm.getMethod(GET_STR_CONST(247), Intent.class, int.class);

				List list = (List) m2.invoke(packageManager, mainIntent, 0);

				// An empty activity list also sets the result to 1.
				if (list.size() == 0)
				{
					bundle.putInt(GET_STR_CONST(15), 1);
				}
				else
				{
					Iterator listIterator = list.iterator();

					Class<?> ri = null;
					Field activityInfo = null;
					Class<?> activityInfoClass = null;
					Field name = null;

					while (listIterator.hasNext())
					{
						Object cr = listIterator.next();

						// Field lookups are done once, from the first element's class, and reused
						// for every later element.
						if (ri == null)
						{
							ri = cr.getClass();
							activityInfo = ri.getField(GET_STR_CONST(242));
						}

						Object completeName = activityInfo.get(cr);

						if (name == null)
						{
							activityInfoClass = completeName.getClass();
							name = activityInfoClass.getField(GET_STR_CONST(243));
						}

						String nameS = (String) name.get(completeName);

						String[] commaPackages = pakageList.split(",");

						for (String commaPackage : commaPackages)
						{
							// Substring match: an entry "abc" matches the name "x.abc.Main".
							if (nameS.contains(commaPackage))
							{
								bundle.putInt(GET_STR_CONST(15), 1);
							}
						}
					}
				}

				Iterator packageIterator = packages.iterator();

				Class<?> pi = null;
				Field packageName = null;

				while (packageIterator.hasNext())
				{
					Object cr = packageIterator.next();

					if (pi == null)
					{
						pi = cr.getClass();
						packageName = pi.getField(GET_STR_CONST(241));
					}

					packageNames.add((String) packageName.get(cr));
				}

				// An empty installed-package list also sets the result to 1.
				if (packageNames.isEmpty())
				{
					bundle.putInt(GET_STR_CONST(15), 1);
				}

				String[] commaPackages = pakageList.split(",");

				for (String commaPackage : commaPackages)
				{
					// Exact match here, unlike the substring test used on activity names.
					if (packageNames.contains(commaPackage))
					{
						bundle.putInt(GET_STR_CONST(15), 1);
					}
				}
			}
			catch (Exception ex)
			{
				// failsafe
				bundle.putInt(GET_STR_CONST(15), 1);
				// Any reflection, cast or null failure above leaves the result at 1.
				err("InAppBilling", "Something went wrong " + ex.getMessage());
			}
		}

		return bundle;
	}

	/**
	 * Copies the request's fields into static fields before any thread starts, so the worker reads
	 * them from there.
	 */
	public Bundle processRequest(Bundle json)
	{
		int operation = json.getInt(GET_STR_CONST(14));

		if (operation == 2 || operation == 11 || operation == 14)
		{
			sku = json.getString(GET_STR_CONST(19));
			payload = json.getString(GET_STR_CONST(27));
		}

		if (operation == 10)
		{
			productId = json.getString(GET_STR_CONST(29));
		}

		if (operation == 3)
		{
			transactionId = json.getString(GET_STR_CONST(31));
			itemId = json.getString(GET_STR_CONST(19));
		}

		if (operation == 0)
		{
			// Code 0 creates serverInfo and schedules the delayed restore.
			InAppBilling.getInstance().initServerInfo();
		}

		// These codes run on a new thread; the Bundle returned below does not wait for them.
		if (operation == 2 || operation == 1 || operation == 7 || operation == 3 || operation == 10 || operation == 11 || operation == 12 || operation == 14)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Captures the effectively final local operation.
						handleOperation(operation);
					}
					catch (Exception ex)
					{
						dbg_exception(ex);
					}
				}
			}).start();
		}

		// Runs on the caller's thread right away, independent of the worker thread.
		return processBundle(operation, json);
	}

	public void initServerInfo()
	{
		info("InAppBilling", "Init from IAP Lib");

		if (serverInfo == null)
		{
			info("InAppBilling", "Creating server info");
			serverInfo = new ServerInfo();
		}

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Waits 60000 ms, that is 60 s, then restores through code 7; interruption and
					// other errors are swallowed.
					Thread.sleep(60000L);
					handleOperation(7);
				}
				catch (Exception ex)
				{

				}
			}
		}).start();
	}

	public IABTransaction getTransaction()
	{
		return transaction;
	}

	private IABTransaction transaction;

	/**
	 * Set once by init; later calls still update the context but return early.
	 */
	static boolean initialized = false;

	public static InAppBilling instance = null;

	static String sku;
	static String payload;
	static String productId;

	static String transactionId;
	static String itemId;
	static String storeId;
	static String merchantId;

	static String secret;

	static String appId;

	static String signature;

	static String message;

	static boolean connected = false;
	static int pendingCount = 0;
	public ServerInfo serverInfo;

	static boolean started = false;
	/**
	 * Last code passed to handleOperation.
	 */
	static int currentOperation = 0;

	public static native long gn();

	public static native boolean in(long handle);

	public static native void rn(long handle);

	public static native PublicKey gk(String base64PublicKey);

	public static native Bundle nativeSendData(Bundle json);

	public static native void nativeInit(Context context);

	/**
	 * Stores the context on every call, so a later context replaces an earlier one.
	 */
	public static void init(Context context)
	{
		info("InAppBilling", "Init from PluginManager");
		SUtils.setContext(context);

		if (initialized)
		{
			return;
		}

		initialized = true;
	}

	/**
	 * Sends operation, itemSize, json and data under keys "O", "I", GET_STR_CONST(42) and
	 * GET_STR_CONST(19). Returns "" without a native call when data is null. Returns null when the
	 * native side gives back no Bundle, otherwise its "R" string.
	 */
	public static String buildRequest(int operation, String json, int itemSize, String data)
	{
		Bundle nativeJson = new Bundle();
		nativeJson.putInt("O", operation);
		nativeJson.putInt("I", itemSize);

		if (json != null)
		{
			nativeJson.putByteArray(GET_STR_CONST(42), json.getBytes());
		}

		if (data == null)
		{
			return "";
		}

		nativeJson.putByteArray(GET_STR_CONST(19), data.getBytes());

		Bundle resultJson = nativeSendData(nativeJson);

		String result = null;

		if (resultJson != null)
		{
			result = resultJson.getString("R");
		}

		return result;
	}

	/**
	 * Returns "" without a native call if data or productId is null. json goes under key 42, data
	 * under 41 and productId under 19.
	 */
	public static String buildRequestWithKeys(int operation, String json, String data, String productId)
	{
		Bundle nativeJson = new Bundle();
		nativeJson.putInt("O", operation);

		if (json != null)
		{
			nativeJson.putByteArray(GET_STR_CONST(42), json.getBytes());
		}

		if (data == null)
		{
			return "";
		}

		nativeJson.putByteArray(GET_STR_CONST(41), data.getBytes());

		if (productId == null)
		{
			return "";
		}

		nativeJson.putByteArray(GET_STR_CONST(19), productId.getBytes());

		Bundle resultJson = nativeSendData(nativeJson);

		String result = null;

		if (resultJson != null)
		{
			result = resultJson.getString("R");
		}

		return result;
	}

	/**
	 * Only json is checked for null; the two limits are sent as ints under "L" and "S".
	 */
	public static String buildRequestWithLimits(int operation, int lowerLimit, int priceMSB, String json)
	{
		Bundle nativeJson = new Bundle();
		nativeJson.putInt("O", operation);
		nativeJson.putInt("L", lowerLimit);
		nativeJson.putInt("S", priceMSB);

		if (json != null)
		{
			nativeJson.putByteArray(GET_STR_CONST(41), json.getBytes());
		}

		Bundle resultJson = nativeSendData(nativeJson);

		String result = null;

		if (resultJson != null)
		{
			result = resultJson.getString("R");
		}

		return result;
	}

	/**
	 * Common path for every constant lookup in this class: sends "O" and "I" and returns the "R"
	 * string, or null.
	 */
	public static String nativeRequest(int operation, int position)
	{
		Bundle nativeJson = new Bundle();
		nativeJson.putInt("O", operation);
		nativeJson.putInt("I", position);

		Bundle resultJson = nativeSendData(nativeJson);

		String result = null;

		if (resultJson != null)
		{
			result = resultJson.getString("R");
		}

		return result;
	}

	/**
	 * Static bridge that sends each request through the shared singleton.
	 */
	public static Bundle getData(Bundle json)
	{
		return getInstance().processRequest(json);
	}

	/**
	 * Rewraps the checked InvalidKeySpecException as an unchecked IllegalArgumentException, so
	 * callers need no throws clause.
	 */
	public static PublicKey generatePublicKey(KeyFactory gkf, X509EncodedKeySpec keySpec)
	{
		try
		{
			PublicKey someKey = gkf.generatePublic(keySpec);

			return someKey;
		}
		catch (InvalidKeySpecException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
