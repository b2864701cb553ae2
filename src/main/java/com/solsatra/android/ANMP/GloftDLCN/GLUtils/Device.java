/*
 * Gathers device, network, locale and identifier data for the rest of the app, mostly as static
 * values cached on this class. InitDeviceValues, run by init() or the constructor, fills the
 * telephony fields once and falls back to a SIM-state string when a carrier value is blank. Most
 * getters reuse the cached managers and values, and re-query only while a field is still null. The
 * hardware ID and the HDIDFV string each go through several fallbacks, and the HDIDFV lookup
 * stores its result so later calls can reuse it. The user agent is filled lazily on first request.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftDLCN.DataSharing;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.hdidfv.HDIDFV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device
{
	/**
	 * Obtained lazily by setDeviceInfo(); every telephony query here needs it non-null, and a
	 * failed query is caught and falls back.
	 */
	private static TelephonyManager telephonyManager = null;
	public static WifiManager wifiManager = null;
	static ConnectivityManager connectivityManager = null;

	/**
	 * Cached device values, filled by InitDeviceValues. Each is fetched only while still null, so
	 * a value once set stays for the life of the process.
	 */
	private static String deviceId            = null;
	private static String userAgent           = null;
	private static String networkOperator     = null;
	private static String networkOperatorName = null;
	private static String simOperator         = null;
	private static String simOperatorName     = null;
	private static String lineNumber         = null;
	private static String networkCountryIso = null;
	private static String reservedString = null;
	private static String reservedStringB = null;
	private static boolean isRoaming          = false;
	private static String hdidfv = null;
	private static String hdidfvVersion = null;

	/**
	 * Starts at -2 and becomes -1 only through resetGoogleAdIdStatus().
	 */
	private static int googleAdIdStatus = -2;
	
	private static CarrierInfo carrierInfo = null;
	/**
	 * Regenerated on every InitDeviceValues run, which overwrites any value passed to
	 * setUniqueCode().
	 */
	private static int uniqueCode;
	private static String uniqueCodeV2;

	// maps three-letter language codes to two-letter codes
	public final static String[][] languageTable = { { "eng", "en" },
		{ "fra", "fr" },
		{ "deu", "de" },
		{ "esl", "es" },
		{ "spa", "es" },
		{ "ita", "it" },
		{ "jpn", "jp" },
		{ "por", "br" },
		{ "por", "pt" }
	};
	
	/**
	 * Single zero byte returned by the byte getters when the matching field is null, so callers
	 * never get null or an empty array.
	 */
	private static byte[] emptyBytes = { 0 };

	/**
	 * Fixed per instance by the constructor.
	 */
	private final String platformCode;
	public final String storeCode;
	private String extraValue;

    /**
     * Uppercased country of the app's configured locale, for example "US"; any failure gives "".
     */
    public static String GetDeviceSettingsCountryCode(){
        try {
            return SUtils.getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Each new instance reruns InitDeviceValues, which also creates fresh unique codes.
     */
    public Device()
    {
        platformCode = "4";
        storeCode = "1";
        extraValue = "";
        InitDeviceValues();
    }

	private static void InitDeviceValues()
	{
		initGoogleAdId();

		// Created once and then reused by later calls.
		if (connectivityManager == null)
		{
			connectivityManager = (ConnectivityManager)SUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		// Must run before any telephonyManager call below; if it leaves the manager null, those
		// calls throw and are caught.
		setDeviceInfo();
		
		// Fallback for blank carrier fields. getSimState() catches its own errors, so the value
		// stays "SIM_ERROR_UNKNOWN" when the SIM state cannot be read.
		String noSimerror = "SIM_ERROR_UNKNOWN";
		try {
			noSimerror = Device.getSimState();
		} catch (Exception e) {
			
		}

		if (Device.deviceId == null)
		{
			Device.deviceId = Device.getDeviceId();
		}

		if (Device.networkOperator == null)
		{
			Device.networkOperator = Device.getNetworkOperator();
		}
		// A blank or whitespace-only operator is replaced by the SIM-state string, so the field is
		// never empty after init.
		if(Device.networkOperator == null || Device.networkOperator.trim().length() == 0)
		{
			Device.networkOperator = noSimerror;
		}
		if (Device.networkOperatorName == null)
		{
			Device.networkOperatorName = Device.getNetworkOperatorName();
		}
		if(Device.networkOperatorName == null || Device.networkOperatorName.trim().length() == 0)
		{
			Device.networkOperatorName = noSimerror;
		}
		if (Device.simOperator == null)
		{
			try {
				Device.simOperator = Device.telephonyManager.getSimOperator();
			} catch (Exception e) {
				Device.simOperator = null;
			}
		}
		if(Device.simOperator == null || Device.simOperator.trim().length() == 0)
		{
			Device.simOperator = noSimerror;
		}
		
		if (Device.simOperatorName == null)
		{
			try {
				Device.simOperatorName = ValidateStringforURL(Device.telephonyManager.getSimOperatorName());
			} catch (Exception e) {
				Device.simOperatorName = null;
			}
		}
		if(Device.simOperatorName == null || Device.simOperatorName.trim().length() == 0)
		{
			Device.simOperatorName = noSimerror;
		}
		
		// Refetched when null or "00"; getLineNumber() returns "", so the field ends up as "".
		if (Device.lineNumber == null || Device.lineNumber.equals("00"))
		{
			Device.lineNumber = Device.getLineNumber();
		}
		if (Device.networkCountryIso == null)
		{
			Device.networkCountryIso = Device.getNetworkCountryIso();
		}

		// Roaming is read on every init, not cached behind a null check; a failure counts as not
		// roaming.
		try
		{
			Device.isRoaming          = telephonyManager.isNetworkRoaming();
		} catch (Exception e)
		{
			Device.isRoaming = false;
		}
		
		Device.uniqueCode = Device.createUniqueCode();
		Device.uniqueCodeV2 = Device.createUniqueCodeV2();

	}
	
	/**
	 * Reassigns the public wifiManager on each call. Only WIFI_STATE_ENABLED counts, so enabling,
	 * disabling or unknown states return false.
	 */
	public static boolean IsWifiEnable()
	{
		wifiManager =( WifiManager) SUtils.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			return true;	
		}
		return false;
	}

	/**
	 * URL-encodes with UTF-8, so "AT&T" becomes "AT%26T". If encoding throws, for example on null,
	 * the input is returned unchanged.
	 */
	public static String ValidateStringforURL(String value)
	{
		try
		{
			value = URLEncoder.encode(value, "UTF-8");
		}
		catch (Exception ex) 
		{
		}
		return value;
	}

	/**
	 * Encodes with the platform default charset. A null field yields the one-byte emptyBytes
	 * array.
	 */
	public static byte[] getDeviceIdBytes()
	{
		return Device.deviceId == null ? Device.emptyBytes : Device.deviceId.getBytes();
	}
	
	public static byte[] getNetworkOperatorNameBytes()
	{
		return Device.networkOperatorName == null ? Device.emptyBytes : Device.networkOperatorName.getBytes();
	}
	
	
	public static byte[] getLineNumberBytes()
	{
		return Device.lineNumber == null ? Device.emptyBytes : Device.lineNumber.getBytes();
	}
	
	
	/**
	 * nextDouble() is in [0, 1), so the result is 1111 to 9999 inclusive. For example, 0.5 gives
	 * 1111 + 4444.5 = 5555.5, which the cast truncates to 5555.
	 */
	public static int createUniqueCode(){
		
		Random rand = new Random();
		
		double result =  (1111 + rand.nextDouble()*8889);
		
		return (int)result;
	}
	
	/**
	 * Builds five characters, each drawn uniformly from the 36 uppercase letters and digits, so
	 * "7QK2A" is a possible result.
	 */
	public static String createUniqueCodeV2(){
		Random random = new Random();
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		String code = "";
		for(int i = 0; i< 5 ; i++ )
		{
		    char c = chars[random.nextInt(chars.length)];
		    code += c;
		}
		return code;
	
	}
	
	/**
	 * Returns the fixed string shown, encoded with the default charset.
	 */
	public static byte[] getSdkVersionBytes()
	{
		return "6.3.2".getBytes();
	}
	/**
	 * Tries four sources in order: Build.SERIAL, the ro.serialno system property, ANDROID_ID, and
	 * a random ID kept in a file. Synchronized so two threads cannot both create that file.
	 * Returns null when no application context exists.
	 */
	public synchronized static String getDeviceSerialId() {
		// Device serial number, falling back to ANDROID_ID or a random ID stored on the SD folder
		if (SUtils.getApplicationContext() == null)
        {
			return null;
        }
        // Build.UNKNOWN marks a serial the platform could not read.
        String serialNumber = Build.SERIAL;
        if( ( serialNumber == null ) || serialNumber.equals( Build.UNKNOWN ) )
        {
            // 2nd try
            try {
                // SystemProperties is not public API, so it is reached through reflection, and any
                // failure keeps the previous value.
                Class< ? > c = Class.forName( "android.os.SystemProperties" );
                Method get = c.getMethod( "get", String.class );
                String ro_serialno = ( String )get.invoke( c, "ro.serialno" );
                if( ( ro_serialno != null ) && ( ro_serialno.length() > 0 ) && !ro_serialno.equals( Build.UNKNOWN ) )
                {
                	serialNumber = ro_serialno;
                }
            } catch( Exception e )
            {
            }

            // Reached only if the property lookup gave nothing usable.
            if( ( serialNumber == null ) || serialNumber.equals( Build.UNKNOWN ) )
            {
                // 3rd try
                String androidId = Settings.Secure.getString( SUtils.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
                if( ( androidId != null ) && ( androidId.length() > 0 ) )
                {
                	serialNumber = androidId;
                }else{
                    // The file lives under the SD folder stored in preferences, defaulting to
                    // SUtils.getSDFolder(). Its contents are reused across runs, so the ID stays
                    // the same until the file is removed.
                    final String SDFolder = SUtils.getPreferenceString( "SDFolder", SUtils.getSDFolder(), "MainActivityPrefs" );
                    final String path = SDFolder + "/" + ".nomedia";
                    String uniqueID = SUtils.ReadFile( path );
                    if( ( uniqueID == null ) || ( uniqueID.length() == 0 ) )
                    {
                        // A random UUID with its dashes removed leaves 32 hex characters. It is
                        // written to the file, which is then made read-only.
                        UUID uuid = UUID.randomUUID();
                        uniqueID = uuid.toString();
                        uniqueID = uniqueID.replaceAll( "-", "" );
                        SUtils.WriteFile( path, uniqueID );
                        try{
                            File config = new File( path );
                            if(config.exists()) {
                                config.setReadOnly();
                            }
                        }catch (Exception ignored){

                        }
                    }
                    serialNumber = uniqueID;
                }
            }
        }
		return serialNumber;
	}

	public static void setUniqueCode(int uniqueCode) {
		Device.uniqueCode = uniqueCode;
	}

	private static void ensureUserAgentNonNull(){
		if(userAgent == null) {
			// Fallback to ASCII text if it fails to get default user agent to prevent NPE
			userAgent = "GL_EMU_001";
		}
	}

	public static byte[] getUserAgentBytes() {
		return getUserAgent().getBytes();
	}

	/**
	 * Returns ANDROID_ID only if it is at least 15 characters long and not the one excluded value;
	 * otherwise it returns "".
	 */
	public static String getAndroidId() {

		if (SUtils.getApplicationContext() == null)
			return "";

		String androidId = Settings.Secure.getString(SUtils.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId != null && !androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {
			return androidId;
		} else {
			return "";
		}
	}
	
	/**
	 * Joins up to three supported ABIs, each followed by ';', for example
	 * "arm64-v8a;armeabi-v7a;armeabi;". Older APIs give CPU_ABI;CPU_ABI2 with no trailing ';'.
	 */
	public static String getCPUAbi(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int length = Math.min(Build.SUPPORTED_ABIS.length,3);
			StringBuilder cpuAbi = new StringBuilder(5);
			for(int i=0;i<length;i++){
				cpuAbi.append(Build.SUPPORTED_ABIS[i]).append(';');
			}
			
			return cpuAbi.toString();			
		} else {
			return (new StringBuilder(5)).append(Build.CPU_ABI).append(';').append(Build.CPU_ABI2).toString();
		}
	}
	
	public static CarrierInfo getCarrier()
	{
		return carrierInfo;
	}
	
	/**
	 * Reads the user agent synchronously through WebSettings.getDefaultUserAgent, which needs API
	 * 17. Both success and failure are logged, and ensureUserAgentNonNull() leaves a placeholder
	 * if nothing was read.
	 */
	private static void getDefaultUserAgent(){
		try 
		{
			CrashlyticsUtils.SendLog("Device.java: Start getUserAgentString() in "+ Thread.currentThread().getName());
			userAgent = WebSettings.getDefaultUserAgent(SUtils.getApplicationContext());
			CrashlyticsUtils.SendLog("Device.java: Done getUserAgentString(): "+ userAgent);
		} catch (Exception e) {
			CrashlyticsUtils.SendLog("Device.java: Exception throw while saving the user agent! Details: "+e.toString());
		}
		ensureUserAgentNonNull();
	}

	public static String getDemoCode()
	{
		return "DLCN";
	}

	public static String getDevice()
	{
		String device = Build.DEVICE;
		return ValidateStringforURL(device);
	}

	public static int getDeviceAPILevel()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getDeviceFirmware()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceIMEI()
	{
		return "";
	}

	public static String getDeviceId()
	{
		return Device.getDeviceSerialId();
	}

	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return manufacturer + " " + model;
	}

	/**
	 * Formats the ID as "hdidfv=<value> " with a trailing space. The value is empty when
	 * getHDIDFV() finds nothing.
	 */
	public static String getGLDID()
	{
		String gldid = "hdidfv" + "=" + Device.getHDIDFV() + " ";
		return gldid;
	}
	
	public static String getGoogleAdId()
	{
		return "";
	}
	
	public static void initGoogleAdId(){
	}
	
	/**
	 * Marks the status as -1, which differs from the initial -2.
	 */
	public static void resetGoogleAdIdStatus()
	{
		googleAdIdStatus = -1;
	}
	
	public static int getGoogleAdIdStatus()
	{
		return googleAdIdStatus;
	}
	
	/**
	 * Cached once non-empty, and synchronized so that only one thread runs the lookup and
	 * generation. One device model keeps a locally made ID in preferences. Every other device
	 * reads the encrypted shared value first and generates a new ID natively only when none is
	 * stored.
	 */
	public synchronized static String getHDIDFV() {
		if (!TextUtils.isEmpty(hdidfv))
			return hdidfv;
		hdidfv = "";
		Pattern pattern = Pattern.compile(
				"[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");

		// Special path for one device model. It builds an 8-4-4-4-12 digit string from one random
		// number and keeps it in the "Device" preferences. This path never sets hdidfvVersion.
		if(AndroidUtils.GetDeviceModel().equals("OPPO+A33m")) {
			hdidfv = "";
			String storedHDIDFV = SUtils.getPreferenceString("HDIDFV", "Device");
			if(storedHDIDFV.equals("")) {
				int min = 10000;
				int max = 99999;
				Random rand = new Random();

				// nextInt(89999) returns 0 to 89998, so randomNum is always five digits, from
				// 10000 to 99998.
				int randomNum = rand.nextInt(max - min) + min;
				StringBuilder hdidfvBuilder = new StringBuilder();
				String randomNumStr = String.valueOf(randomNum);

				// Because randomNum has five digits, the else branch always runs and pads with
				// "012". For example, 12345 becomes "12345012".
				if (randomNumStr.length() >= 8) {
					hdidfvBuilder.append(randomNumStr.substring(0, 8));
				} else {
					int padLength = 8 - randomNumStr.length();
					hdidfvBuilder.append(randomNumStr);
					for (int i = 0; i < padLength; i++) {
						hdidfvBuilder.append(i);
					}
				}

				hdidfvBuilder.append("-");
				String MAC_BLOCK_4_PADDING = "4364700049070065";
				// Shifting right and taking the remainder mod 10000 keeps four digits. Appending
				// the padding guarantees at least four characters to cut. For example, 12345 >> 1
				// = 6172 gives "6172".
				String block4 = (Long.toString((randomNum >> 1) % 10000) + MAC_BLOCK_4_PADDING);
				block4 = block4.substring(0, 4);
				hdidfvBuilder.append(block4);

				hdidfvBuilder.append("-");
				String MAC_BLOCK_3_PADDING = "4364700049070065";
				String block3 = (Long.toString((randomNum >> 2) % 10000) + MAC_BLOCK_3_PADDING);
				block3 = block3.substring(0, 4);
				hdidfvBuilder.append(block3);

				hdidfvBuilder.append("-");
				String MAC_BLOCK_2_PADDING = "4364700049070065";
				String block2 = (Long.toString((randomNum >> 3) % 10000) + MAC_BLOCK_2_PADDING);
				block2 = block2.substring(0, 4);
				hdidfvBuilder.append(block2);

				hdidfvBuilder.append("-");
				String MAC_BLOCK_1_PADDING = "4364700049070065";
				// The left shift plus padding is cut to 12 characters. For example, 12345 << 4 =
				// 197520 gives "197520" followed by the first six padding digits.
				String block1 = (Long.toString(randomNum << 4) + MAC_BLOCK_1_PADDING);
				block1 = block1.substring(0, 12);
				hdidfvBuilder.append(block1);

				hdidfv = hdidfvBuilder.toString();
				SUtils.setPreference("HDIDFV", hdidfv, "Device");
			} else {
				hdidfv = storedHDIDFV;
			}
			return hdidfv;
		}

		// The backup call runs before the stored value is read from DataSharing.
		DataSharing.backupDB();
		String storedHDIDFV = hdidfv = DataSharing.getSharedValue("HDIDFV");

		// The stored value is encrypted. It is decrypted with spaces removed, and a decryption
		// failure clears it so a new ID is generated.
		try {
			if (!TextUtils.isEmpty(storedHDIDFV))
				hdidfv = Encrypter.decrypt(hdidfv).replaceAll(" ", "");
		} catch (Exception e) {
			hdidfv = "";
		}

		// find() accepts any value that contains the UUID-shaped pattern anywhere, not only an
		// exact match.
		Matcher matcher = pattern.matcher(hdidfv);
		if (!matcher.find())
			hdidfv = "";
		
		if (!TextUtils.isEmpty(hdidfv)) {
			hdidfvVersion = DataSharing.getSharedValue("HDIDFVVersion");
			return hdidfv;
		}

		// The native library must be loaded before HDIDFV's methods are called.
		System.loadLibrary("generator");
		hdidfv = HDIDFV.getHDIDFV();
		Log.d("HEI", "8200");
		hdidfvVersion = HDIDFV.getHDIDFVVersion();

		// A non-empty result is stored encrypted with its version, so the next call takes the
		// stored path above.
		if (!TextUtils.isEmpty(hdidfv)) {
			DataSharing.setSharedValue("HDIDFV", Encrypter.crypt(hdidfv));
			DataSharing.setSharedValue("HDIDFVVersion", hdidfvVersion);
		}

		// A result that lacks the UUID shape is replaced by a fixed placeholder string of that
		// shape.
		if (!TextUtils.isEmpty(hdidfv)) {
			matcher = pattern.matcher(hdidfv);
			if (!matcher.find())
				hdidfv = "00000000-0000-0000-0000-000000000000";
			return hdidfv;
		} else
			return "";
	}
	
	/**
	 * Empty until getHDIDFV() reads or generates a version, and always empty on the special-model
	 * path.
	 */
	public static String getHDIDFVVersion() {
		return !TextUtils.isEmpty(hdidfvVersion) ? hdidfvVersion : "";
	}

	public static byte[] getHostName()
	{
		return ( Build.MODEL + "_" + Build.PRODUCT ).getBytes();
	}
	
	public static boolean getIsRoaming()
	{
		return isRoaming;
	}

	/**
	 * code must not be null. The first row that matches case-insensitively wins, so "por" maps to
	 * "br" and never to "pt". Unknown codes give "en".
	 */
	private static String getLanguage(String code)
	{
		int i = 0;
		while (i < languageTable.length)
		{
			if (code.compareToIgnoreCase(languageTable[i][0]) == 0)
			{
				return languageTable[i][1];
			}
			i++;
		}
		return "en";
	}

	public static String getLineNumber()
	{
		return "";
	}

	/**
	 * Any null manager, null connection info, empty address or exception yields "".
	 */
	public static String getMacAddress()
	{
		if(SUtils.getApplicationContext() == null)
        	return "";

        try
        {
        	WifiManager wm = (WifiManager) SUtils.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        	if ( wm == null )
        		return "";

        	WifiInfo wmInfo = wm.getConnectionInfo();
        	if ( wmInfo == null )
        		return "";

        	String res = wmInfo.getMacAddress();
        	if ( res == null || res.length() == 0 )
        		return "";
        	return res;
        } catch( Exception e )
        {
        }
        return "";
	}

	/**
	 * Cached once read. A failure leaves the field null, so the next call queries again.
	 */
	public static String getNetworkCountryIso()
	{
		if (Device.networkCountryIso == null)
		{
			try
			{				
				Device.setDeviceInfo();
				Device.networkCountryIso = Device.telephonyManager.getNetworkCountryIso();			
			}
			catch (Exception e)
			{
				Device.networkCountryIso = null;
			}
		}
		return Device.networkCountryIso;
	}

	/**
	 * Queries the network operator only while the field is null, then replaces a blank result with
	 * the SIM state. The cached value is returned even if it is that fallback string.
	 */
	public static String getNetworkOperator()
	{
		String noSimerror = "SIM_ERROR_UNKNOWN";
		if (Device.networkOperator == null)
		{
			try
			{		
				Device.setDeviceInfo();
				String simState = Device.getSimState();
				Device.networkOperator = Device.telephonyManager.getNetworkOperator();				
				// Runs only if getNetworkOperator() did not throw. If it threw, the fallback stays
				// "SIM_ERROR_UNKNOWN".
				noSimerror = simState;
			}
			catch (Exception e)
			{
				Device.networkOperator = null;
			}
		}

		if(Device.networkOperator == null || Device.networkOperator.trim().length() == 0)
		{
			Device.networkOperator = noSimerror;
		}
		return Device.networkOperator;
	}

	/**
	 * Works like getNetworkOperator(), but URL-encodes the operator name before caching it.
	 */
	public static String getNetworkOperatorName()
	{
		String noSimerror = "SIM_ERROR_UNKNOWN";
		if (Device.networkOperatorName == null)
		{
			try
			{					
				Device.setDeviceInfo();
				String simState = Device.getSimState();
				Device.networkOperatorName = ValidateStringforURL(Device.telephonyManager.getNetworkOperatorName());	
				noSimerror = simState;
			}
			catch (Exception e)
			{
				Device.networkOperatorName = null;
			}
		}

		if(Device.networkOperatorName == null || Device.networkOperatorName.trim().length() == 0)
		{
			Device.networkOperatorName = noSimerror;
		}
		return Device.networkOperatorName;
	}

	public static String getPhoneDevice()
	{
		String device = Build.DEVICE;
		return ValidateStringforURL(device);
	}

	public static String getPhoneManufacturer()
	{
		String manufacturer = Build.MANUFACTURER;
		return ValidateStringforURL(manufacturer);
	}

	public static String getPhoneModel()
	{
		String model = Build.MODEL;
		return ValidateStringforURL(model);
	}

	public static String getPhoneProduct()
	{
		String product = Build.PRODUCT;
		return ValidateStringforURL(product);
	}

	public static void init()
	{
		InitDeviceValues();
	}
	
	/**
	 * Only SIM_STATE_READY returns true; a missing telephony manager returns false.
	 */
	public static boolean isSimReady()
	{
		setDeviceInfo();
		
		if(telephonyManager != null)
		{
			return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		}
		return false;
	}

    /**
     * Built once from the two-letter uppercase codes of Locale.getISOCountries(). Lookups are
     * case-sensitive, so callers must uppercase first.
     */
    private static final Set<String> isoCountries =
            new HashSet<String>(Arrays.asList(Locale.getISOCountries()));
    public static boolean isValidISOCountry(String code) {
        if (isoCountries.contains(code)) return true;
        return false;
    }
	
	/**
	 * On API 17 and above the agent is read synchronously. Below that it is posted to the UI
	 * thread, and the placeholder is returned until that task runs.
	 */
	private static void lazyGetUserAgent(){
		if( userAgent == null ) {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){
				getDefaultUserAgent();
			}else{
				getUserAgentOnUIThread();
			}
		}
	}
	
	public static String getUserAgent()
	{
		lazyGetUserAgent();
		return userAgent;
	}
	
	/**
	 * The placeholder is set first, so userAgent is non-null at once and lazyGetUserAgent() will
	 * not post a second task.
	 */
	private static void getUserAgentOnUIThread(){
		userAgent = "GL_EMU_001";
		SUtils.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try 
				{
					// A WebView is created on the UI thread only to read its default user agent
					// string; the result replaces the placeholder when the task runs.
					WebView web = new WebView(SUtils.getApplicationContext());
					CrashlyticsUtils.SendLog("Device.java: Start getUserAgentString()");
					userAgent = web.getSettings().getUserAgentString();
					CrashlyticsUtils.SendLog("Device.java: Done getUserAgentString(): "+ userAgent);
				} catch (Exception e) {
					CrashlyticsUtils.SendLog("Device.java: Exception throw while saving the user agent! Details: "+e.toString());
				}
				ensureUserAgentNonNull();
			}});
	}

	public static String getSerial()
	{
		return "";
	}

	/**
	 * Reads ro.serialno by reflection. Values shorter than five characters, null, the lowercase
	 * "unknown", or any failure give "".
	 */
	public static String getSerialNo()
	{
        String serialNo = "";
        try
        {
            Class< ? > c = Class.forName( "android.os.SystemProperties" );
            Method get = c.getMethod( "get", String.class );
            serialNo = ( String )get.invoke( c, "ro.serialno" );
            if( ( serialNo == null ) || ( serialNo.length() < 5 ) || serialNo.equals( "unknown" ) )
            {
            	serialNo = "";
            }
        } catch( Exception e )
        {
        	serialNo = "";
        }
        return serialNo;
	}

	/**
	 * Uppercases the SIM country and returns it only if it is a valid ISO code, for example "us"
	 * becomes "US". Anything else, including errors, gives "".
	 */
	public static String getSimCountryIso()
	{
	    String simCountryIso = "";
	    try {
	        simCountryIso = ((TelephonyManager)SUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
	        if (TextUtils.isEmpty(simCountryIso))
	            return "";
	        simCountryIso = simCountryIso.toUpperCase();
	        if(!isValidISOCountry(simCountryIso))
	            return "";
	    } catch (Exception ex) {
	    	simCountryIso = "";
	    }
	    return simCountryIso;
	}

	public static String getSimOperator()
	{
		return simOperator;
	}

	public static String getSimOperatorName()
	{
		return simOperatorName;
	}

	/**
	 * Only SIM_STATE_ABSENT, SIM_STATE_PIN_REQUIRED and SIM_STATE_PUK_REQUIRED get their own
	 * strings. Every other state, including SIM_STATE_READY, maps to "SIM_ERROR_UNKNOWN", as does
	 * a null manager, whose exception is caught.
	 */
	public static String getSimState()
	{
		String simState = "SIM_ERROR_UNKNOWN";
		try {
			int state = telephonyManager.getSimState();
			switch (state) {
				case TelephonyManager.SIM_STATE_ABSENT:
					simState = "SIM_ABSENT";
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					simState = "SIM_PIN_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					simState = "SIM_PUK_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				default:
					simState = "SIM_ERROR_UNKNOWN";
					break;
			}
		} catch (Exception e) {
			
		}
		
		return simState;
	}

	public static long getSystemUpTimeMillis()
    {
        return SystemClock.elapsedRealtime();
    }


	public static int getUniqueCode() {
		return uniqueCode;
	}

	public static String getUniqueCodeV2(){
		return uniqueCodeV2;
	}

	/**
	 * Fetches the telephony manager once. If there is no context, the exception leaves it null,
	 * and the next call tries again.
	 */
	public static void setDeviceInfo()
	{
		if (telephonyManager == null)
		{
			try
			{
				telephonyManager = (TelephonyManager)SUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			}
			catch (Exception e)
			{
				telephonyManager = null;
			}
		}
	}

    /**
     * Scans every line of /proc/cpuinfo, so the last qualifying "serial" line wins. The result is
     * trimmed, and "" means none was found.
     */
    public static String retrieveCPUSerial() {
        String serial = "";
        if( new File( "/proc/cpuinfo" ).exists() )
        {
            try {
                BufferedReader reader = new BufferedReader( new FileReader( new File( "/proc/cpuinfo" ) ) );
                String line = "";
                while((line = reader.readLine()) != null) {
                    if(line.toLowerCase().contains("serial")) {
                        String fields[] = line.split(":");
                        // The line must split into exactly two fields, and the value must contain
                        // more than zeros and spaces. For example, "Serial : 0000000012345678" is
                        // kept as "0000000012345678", but an all-zero value is rejected.
                        if(fields.length==2 && !fields[1].replace("0","").trim().equals("")) {
                            serial = fields[1];
                        }
                    }
                }
                reader.close();
            } catch (Exception e) {
                serial = "";
            }
        }
        if(TextUtils.isEmpty(serial)) {
            serial = "";
        }
        return serial.trim();
    }

    /**
     * Returns the SIM operator code, or "" when there is no context, the call fails or the value
     * is empty.
     */
    public static String retrieveDeviceCarrier(){
        String carrier = "";
        try{
            if(SUtils.getApplicationContext() != null){
                carrier = ((TelephonyManager)SUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            }
        }catch (Exception e)
        {
            carrier = "";
        }

        if(TextUtils.isEmpty(carrier)) {
            carrier = "";
        }

        return carrier;
    }

    /**
     * Tries the validated SIM country, then the app configuration locale's country, then the
     * default locale's country. The first non-empty value is used.
     */
    public static String retrieveDeviceCountry(){
        String country = "";
        if(SUtils.getApplicationContext() != null){
            country = getSimCountryIso();
            if(TextUtils.isEmpty(country)) {
                try {
                    country = SUtils.getApplicationContext().getResources().getConfiguration().locale.getCountry();
                } catch (Exception e) {
                    country = "";
                }
            }
        }

        if(TextUtils.isEmpty(country)) {
            country = "";
            try {
                country = Locale.getDefault().getCountry();
            } catch (Exception e) {

            }
        }
        return country;
    }
    public static String retrieveDeviceLanguage() {
        String language = "";
        try{
            if(SUtils.getApplicationContext() != null){
                language = SUtils.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
            }
        }catch (Exception e)
        {
            language = "";
        }

        if(TextUtils.isEmpty(language)) {
            language = "";
            try {
                language = Locale.getDefault().getLanguage();
            } catch (Exception e) {

            }
        }

        if(TextUtils.isEmpty(language)) {
            language = "";
        }
		// report the legacy Indonesian code "in" as "id"
		if (language.equals("in")) {
			return "id";
		}else {
			return language;
		}
    }
    /**
     * Joins language and country with an underscore, for example "en_US". A locale with no country
     * gives "en_", which is non-empty, so the default-locale fallback is skipped.
     */
    public static String retrieveDeviceRegion() {
        String region = "";
        try {
            if(SUtils.getApplicationContext() != null) {
                Locale locale = SUtils.getApplicationContext().getResources().getConfiguration().locale;
                region = locale.getLanguage() + "_" + locale.getCountry();
            }
        }catch (Exception e)
        {
            region = "";
        }
        // Used only when there was no context or reading the configuration locale threw.
        if(TextUtils.isEmpty(region)) {
            region = "";
            try {
                Locale locale = Locale.getDefault();
                region = locale.getLanguage() + "_" + locale.getCountry();
            } catch (Exception e) {
            }
        }
        return region;
    }

}
