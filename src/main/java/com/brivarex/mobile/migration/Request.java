/*
 * Defines a request as byte-array payloads that a visitor walks in a fixed order. Each payload is
 * stored in a parcel as an explicit int length followed by the array as Parcel writes it, with a
 * debug log line around each step.
 */
package com.brivarex.mobile.migration;

import android.os.Parcel;
import android.util.Log;

import common.callbacks.Visitor;
import security.threat.StringDecoder;

public interface Request {

    public static final class Payload {
        private static final boolean assertionsOff = false;
        byte[] data;

        static {
            StringDecoder.registerClass(Payload.class);
        }

        void writeTo(Parcel parcel) {
            // assertionsOff is a constant false, so a null data array always throws AssertionError
            // here.
            if (!assertionsOff && this.data == null) {
                throw new AssertionError();
            }
            log(StringDecoder.decode(14407), Integer.valueOf(this.data.length));
            parcel.writeInt(this.data.length);
            log(StringDecoder.decode(14408));
            parcel.writeByteArray(this.data);
            log(StringDecoder.decode(14409));
        }

        void readFrom(Parcel parcel) {
            log(StringDecoder.decode(14410));
            // The array is sized from the length that writeTo wrote; a negative value throws
            // NegativeArraySizeException, and readByteArray throws if its own stored length
            // differs.
            this.data = new byte[parcel.readInt()];
            log(StringDecoder.decode(14411), Integer.valueOf(this.data.length));
            parcel.readByteArray(this.data);
            log(StringDecoder.decode(14412));
        }

        private static void log(Object... objArr) {
            StringBuilder stringBuilder = new StringBuilder();
            // Every argument is followed by the same separator, so the logged line ends with one.
            for (Object append : objArr) {
                stringBuilder.append(append);
                stringBuilder.append(StringDecoder.decode(14405));
            }
            Log.d(StringDecoder.decode(14406), stringBuilder.toString());
        }
    }

    void forEachPayload(Visitor<Payload> visitor);
}
