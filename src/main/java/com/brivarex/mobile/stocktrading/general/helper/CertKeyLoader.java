/*
 * Parses the raw resource cert_key_list as JSON into PublicKeyConfig with Gson and returns its
 * publicKey map of names to key-string sets, the same shape CertificatePinner.addPins accepts.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.entity.PublicKeyConfig;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public class CertKeyLoader {

	public static Map<String, ? extends Set<String>> loadCertKeyList(
			Context ctx) {
		try {
			InputStream is = ctx.getResources().openRawResource(
					R.raw.cert_key_list);
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);
			Gson gson = new Gson();
			// No charset is passed, so the bytes are decoded with the platform default charset.
			String oob = new String(buffer);
			PublicKeyConfig publicKeyConfig = gson.fromJson(oob,
					PublicKeyConfig.class);
			return publicKeyConfig.publicKey;
		} catch (Exception e) {
		}
		// Reached only after an exception is swallowed above; addPins ignores a null map.
		return null;
	}
}
