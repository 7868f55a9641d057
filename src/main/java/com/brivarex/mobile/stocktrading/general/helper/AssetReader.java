/*
 * Reads an entire asset from the app's assets into a String, decoding the bytes with a charset
 * name obtained from StringDecoder; on any exception it logs the error and returns null.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.io.InputStream;

import security.threat.StringDecoder;

public class AssetReader {

    public static String readAsset(Context appContext, String assetFileName) {
        try {
            InputStream is = appContext.getAssets().open(assetFileName);
            // The buffer is sized from available() and filled by one read call; null from this
            // method means the read failed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, StringDecoder.decode(2140));
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(2141), e);
        }
        return null;
    }
}
