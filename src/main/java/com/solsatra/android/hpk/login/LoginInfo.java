/*
 * Stores a signed-in user's shop, id, name and timestamp from the constructor, with a token, age
 * and real-name flag added later through setters. toString turns the whole record into one JSON
 * string.
 */
package com.solsatra.android.hpk.login;

import org.json.JSONObject;

/**
 * 登录信息
 */
public class LoginInfo
{
	/**
	 * 用户id
	 */
	private String userId = "";
	/**
	 * 用户昵称
	 */
	private String userName = "";
	/**
	 * 用户token
	 */
	private String userToken = "";
	/**
	 * Kept as a String here, unlike the long timestamp in PaymentResult, and written out to JSON
	 * exactly as given.
	 */
	private String timestamp = "";
	private String shop = "";
	/** 用户年龄 */
	private int userAge = 0;
	/** 是否实名制 */
	private boolean realName = false;
	/** 用户游戏时长 */
	private int userDuration = 0;

	/**
	 * Any of these four may be null, which replaces the "" default, and toString then leaves out
	 * that key.
	 */
	public LoginInfo(String shop, String userID, String userName, String timestamp)
	{
		this.shop = shop;
		this.userId = userID;
		this.userName = userName;
		this.timestamp = timestamp;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setAge(int ageInt)
	{
		this.userAge = ageInt;
	}

	public void setRealNameStatus(boolean isRealName)
	{
		this.realName = isRealName;
	}

	public void setUserToken(String token)
	{
		this.userToken = token;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserToken()
	{
		return userToken;
	}

	public int getAge()
	{
		return userAge;
	}

	public boolean isRealName()
	{
		return realName;
	}

	public int getDuration()
	{
		return userDuration;
	}

	/**
	 * Builds JSON from all fields and returns "" if that fails. JSONObject.put drops a key whose
	 * value is null. userDuration has no setter, so it is always 0.
	 */
	@Override
	public String toString()
	{
		String loginInfoString = "";
		try
		{
			JSONObject info = new JSONObject();
			info.put("shop", shop);
			info.put("userId", userId);
			info.put("userName",userName);
			info.put("userToken",userToken);
			info.put("timestamp",timestamp);
			// userAge stays 0 until setAge is called, so 0 in the JSON can mean either no age was
			// set or an age of 0.
			info.put("userAge",userAge);
			info.put("userDuration",userDuration);
			// The JSON key is isRealName while the field is realName; code reading this string
			// must use the key.
			info.put("isRealName",realName);
			loginInfoString = info.toString();

		} catch (Exception e) {
		}
		return loginInfoString;
	}
}
