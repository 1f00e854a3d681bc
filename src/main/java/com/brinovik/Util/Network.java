/*
 * Answers two connectivity questions from the active network that ConnectivityManager reports:
 * whether the device is connected at all, and whether it is connected over something faster than a
 * 2G mobile link. Both go through activeNetwork, so a missing service or no active network reads
 * as not connected.
 */
package com.brinovik.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Network
{
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean haveNetworkConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	// Connected, and not over a 2G mobile link (GPRS, EDGE, CDMA, 1xRTT, iDEN).
	public static boolean isConnectionFast(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Any type other than mobile counts as fast without looking at its subtype.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			// Mobile subtypes not listed above, unknown ones included, count as fast.
			default:
				return true;
		}
	}
}
