// Stand-in for the AppDynamics agent's Timestamp: wall-clock time and uptime at creation.
package com.appdynamics.eumagent.runtime;

import android.os.SystemClock;

public class Timestamp {
    public final long time;
    public final long uptime;

    public Timestamp() {
        this(System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    public Timestamp(long time, long uptime) {
        this.time = time;
        this.uptime = uptime;
    }

    @Override
    public String toString() {
        return "Timestamp{time=" + time + ", uptime=" + uptime + '}';
    }
}
