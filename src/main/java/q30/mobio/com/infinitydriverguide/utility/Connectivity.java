/*
 * Decides whether the device's active connection is fast enough. Wi-Fi and Ethernet count as fast.
 * A mobile connection counts as fast unless its subtype is one of the five listed. Any other type,
 * or no connected network, counts as slow.
 */
package q30.mobio.com.infinitydriverguide.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Connectivity {

	/** True when the active network is connected and is Wi-Fi or a fast mobile type (3G and up). */
	public static boolean isConnectedFast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && isFast(info.getType(), info.getSubtype());
	}

	private static boolean isFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		}
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// Unknown and newer mobile subtypes fall to default and count as fast: LTE returns true,
		// while EDGE or GPRS returns false.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}
}
