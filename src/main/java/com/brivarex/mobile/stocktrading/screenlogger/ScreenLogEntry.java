/*
 * Holds one screen-log record (a title, an optional description and a timestamp in milliseconds)
 * and turns it into a single display line. Instances are Serializable, so all three fields are
 * written out with the object.
 */
package com.brivarex.mobile.stocktrading.screenlogger;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import security.threat.StringDecoder;

public class ScreenLogEntry implements Serializable {
    private String title;
    private String description;
    private long timestamp;

    public ScreenLogEntry(String title, String description, long timestamp) {
        this.title = title;
        this.description = description;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Fills a decoded format string with the title, a decoded fallback when the description is
     * null or empty, and the timestamp. SimpleDateFormat reads a boxed long as epoch milliseconds.
     * A new formatter is built from a decoded pattern on each call, so no formatter is shared
     * between calls.
     */
    public String toDisplayString() {
        return String.format(StringDecoder.decode(6458), title, TextUtils.isEmpty(description) ? StringDecoder.decode(6459) : description, new SimpleDateFormat(StringDecoder.decode(6460)).format(timestamp));
    }
}
