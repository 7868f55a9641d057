/*
 * Returns the asset at a decoded prefix plus filePath as a String, in the charset named by another
 * decoded string. Any IOException, including an unsupported charset name, is logged and yields
 * null. The buffer is sized from available() and filled by a single read call.
 */
package com.brivarex.mobile.stocktrading.assets;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import security.threat.StringDecoder;

public class AssetFileReader {

    public static String readAsset(Context context, String filePath) {
        try {
            InputStream is = context.getAssets().open(StringDecoder.decode(3256) + filePath);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, StringDecoder.decode(3257));

        } catch (IOException ex) {
            Logger.error(StringDecoder.decode(3258), ex);
            return null;
        }
    }
}
