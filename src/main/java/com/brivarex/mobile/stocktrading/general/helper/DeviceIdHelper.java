/*
 * Returns the Settings.Secure value stored under a key from StringDecoder, or a decoded fallback
 * string when the Context is null.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.provider.Settings;

import security.threat.StringDecoder;

public class DeviceIdHelper {

	public static String getAndroidId(Context context) {
		if (context != null) {
			return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(1835));
		}
		return StringDecoder.decode(1836);
	}

}
