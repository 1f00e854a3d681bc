/*
 * Keeps each app setting as a string under its own key in GoogleAnalyticsApp.myPrefs(), through
 * one private reader and one private writer that every accessor calls. Nothing is cached here, so
 * every get reads the shared preferences afresh and sees what any earlier set wrote. Getters pass
 * a non-null default, so a key never written reads back as a string rather than null. A few
 * accessors read and write under a key that differs from their method name; the key string, not
 * the method name, is what is stored.
 */
package com.brinovik.Util;

import com.brinovik.activity.GoogleAnalyticsApp;

/**
 * The app's settings, kept as strings in GoogleAnalyticsApp.myPrefs(). Every value defaults to ""
 * (an empty user id means a guest), except ISAddressSaved, which defaults to "0".
 */
public class PrefernceSettings
{
	/**
	 * A missing key returns def; callers here only pass "" or "0".
	 */
	private static String get(String key, String def) {
		return GoogleAnalyticsApp.myPrefs().getString(key, def);
	}

	// A null value removes the key, so it reads back as its default.
	private static void set(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk later, so a get straight
		// after this set already sees the new value.
		GoogleAnalyticsApp.myPrefs().edit().putString(key, value).apply();
	}

	public static String getAddress() { return get("Address", ""); }
	public static void setAddress(String value) { set("Address", value); }

	public static String getBILLING() { return get("BILLING", ""); }
	public static void setBILLING(String value) { set("BILLING", value); }

	public static String getBRINOVIK() { return get("BRINOVIK", ""); }
	public static void setBRINOVIK(String value) { set("BRINOVIK", value); }

	public static String getCATID() { return get("CATID", ""); }
	public static void setCATID(String value) { set("CATID", value); }

	public static String getCODCheck() { return get("CODCheck", ""); }
	public static void setCODCheck(String value) { set("CODCheck", value); }

	public static String getCOUNTRY() { return get("COUNTRY", ""); }
	public static void setCOUNTRY(String value) { set("COUNTRY", value); }

	public static String getCity() { return get("City", ""); }
	public static void setCity(String value) { set("City", value); }

	public static String getCountrynew() { return get("Countrynew", ""); }
	public static void setCountrynew(String value) { set("Countrynew", value); }

	/**
	 * Stored under CouponCodeMail, not CouponCode; changing the key would make values saved
	 * earlier read back as empty.
	 */
	public static String getCouponCode() { return get("CouponCodeMail", ""); }
	public static void setCouponCode(String value) { set("CouponCodeMail", value); }

	public static String getEbsurl() { return get("Ebsurl", ""); }
	public static void setEbsurl(String value) { set("Ebsurl", value); }

	public static void setFBEMAIL(String value) { set("FBEMAIL", value); }

	/**
	 * Stored under FBNAME; changing the key would make a transaction id saved earlier read back as
	 * empty.
	 */
	public static String getTransactionId() { return get("FBNAME", ""); }
	public static void setTransactionId(String value) { set("FBNAME", value); }

	/**
	 * Totals and other amounts are kept as strings; an unset one is "", which throws
	 * NumberFormatException if passed straight to Integer.parseInt or Double.parseDouble.
	 */
	public static String getFinalTotal() { return get("FinalTotal", ""); }
	public static void setFinalTotal(String value) { set("FinalTotal", value); }

	/**
	 * Stored under GiftCode; changing the key would make a discount saved earlier read back as
	 * empty.
	 */
	public static String getCouponDiscount() { return get("GiftCode", ""); }
	public static void setCouponDiscount(String value) { set("GiftCode", value); }

	public static String getGiftMail() { return get("GiftMail", ""); }
	public static void setGiftMail(String value) { set("GiftMail", value); }

	public static String getHomecat() { return get("Homecat", ""); }
	public static void setHomecat(String value) { set("Homecat", value); }

	public static String getIDONE() { return get("IDONE", ""); }
	public static void setIDONE(String value) { set("IDONE", value); }

	public static String getIDTWO() { return get("IDTWO", ""); }
	public static void setIDTWO(String value) { set("IDTWO", value); }

	/**
	 * The only key whose default is "0", so a flag never written reads as "0", not as empty.
	 */
	public static String getISAddressSaved() { return get("ISAddressSaved", "0"); }
	public static void setISAddressSaved(String value) { set("ISAddressSaved", value); }

	public static void setITEMID(String value) { set("ITEMID", value); }

	public static String getList() { return get("List", ""); }
	public static void setList(String value) { set("List", value); }

	public static String getMail() { return get("Mail", ""); }
	public static void setMail(String value) { set("Mail", value); }

	/**
	 * Like Min, an unset value is "", so callers must check for empty before parsing it as a
	 * number.
	 */
	public static String getMax() { return get("Max", ""); }
	public static void setMax(String value) { set("Max", value); }

	public static String getMenucat() { return get("Menucat", ""); }
	public static void setMenucat(String value) { set("Menucat", value); }

	public static void setMessage(String value) { set("Message", value); }

	public static String getMin() { return get("Min", ""); }
	public static void setMin(String value) { set("Min", value); }

	public static void setName(String value) { set("Name", value); }

	public static void setOrderId(String value) { set("OrderId", value); }

	/**
	 * Kept as text, so any leading zeros in the code are preserved.
	 */
	public static String getOtp() { return get("Otp", ""); }
	public static void setOtp(String value) { set("Otp", value); }

	public static String getPAYMENT() { return get("PAYMENT", ""); }
	public static void setPAYMENT(String value) { set("PAYMENT", value); }

	public static String getPhonenumber() { return get("Phonenumber", ""); }
	public static void setPhonenumber(String value) { set("Phonenumber", value); }

	public static String getPincode() { return get("Pincode", ""); }
	public static void setPincode(String value) { set("Pincode", value); }

	public static String getQuantity() { return get("Quantity", ""); }
	public static void setQuantity(String value) { set("Quantity", value); }

	public static String getRESBILLINGSHIPPING() { return get("RESBILLINGSHIPPING", ""); }
	public static void setRESBILLINGSHIPPING(String value) { set("RESBILLINGSHIPPING", value); }

	public static String getRegFlag() { return get("RegFlag", ""); }
	public static void setRegFlag(String value) { set("RegFlag", value); }

	public static String getSHIPPING() { return get("SHIPPING", ""); }
	public static void setSHIPPING(String value) { set("SHIPPING", value); }

	public static String getSTATE() { return get("STATE", ""); }
	public static void setSTATE(String value) { set("STATE", value); }

	public static String getSTATUS() { return get("STATUS", ""); }
	public static void setSTATUS(String value) { set("STATUS", value); }

	public static String getSaleRes() { return get("SaleRes", ""); }
	public static void setSaleRes(String value) { set("SaleRes", value); }

	public static String getShippingCharge() { return get("ShippingCharge", ""); }
	public static void setShippingCharge(String value) { set("ShippingCharge", value); }

	public static void setSizeSelectednew(String value) { set("SizeSelectednew", value); }

	public static String getSuggsion() { return get("Suggsion", ""); }
	public static void setSuggsion(String value) { set("Suggsion", value); }

	public static void setTid(String value) { set("Tid", value); }

	public static String getTotal() { return get("Total", ""); }
	public static void setTotal(String value) { set("Total", value); }

	public static String getUSERNID() { return get("USERNID", ""); }
	public static void setUSERNID(String value) { set("USERNID", value); }

	public static String getUSERPROFILDATA() { return get("USERPROFILDATA", ""); }
	public static void setUSERPROFILDATA(String value) { set("USERPROFILDATA", value); }

	/**
	 * Unset reads as "", not null, so test it with isEmpty() rather than a null check.
	 */
	public static String getUserId() { return get("UserId", ""); }
	public static void setUserId(String value) { set("UserId", value); }

	public static String getUserName() { return get("UserName", ""); }
	public static void setUserName(String value) { set("UserName", value); }

	public static String getZone() { return get("Zone", ""); }
	public static void setZone(String value) { set("Zone", value); }

	public static void setbirthday(String value) { set("birthday", value); }

	public static String getfackUserId() { return get("fackUserId", ""); }
	public static void setfackUserId(String value) { set("fackUserId", value); }

	public static String getgender() { return get("gender", ""); }
	public static void setgender(String value) { set("gender", value); }

	public static String getslider() { return get("slider", ""); }
	public static void setslider(String value) { set("slider", value); }
}
