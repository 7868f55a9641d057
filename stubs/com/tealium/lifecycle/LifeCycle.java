// Stand-in for the Tealium lifecycle module (com.tealium.lifecycle.LifeCycle), which no package
// registry serves. setupInstance attaches lifecycle tracking to a named Tealium instance; the
// stand-in only remembers the setting.
package com.tealium.lifecycle;

import com.tealium.library.Tealium;

import java.util.HashMap;
import java.util.Map;

public final class LifeCycle {

    private static final Map<String, LifeCycle> instances = new HashMap<>();

    private final Tealium.Config config;
    private final boolean autoTracking;

    private LifeCycle(Tealium.Config config, boolean autoTracking) {
        this.config = config;
        this.autoTracking = autoTracking;
    }

    public static synchronized LifeCycle setupInstance(String instanceName, Tealium.Config config, boolean isAutoTracking) {
        LifeCycle lifeCycle = new LifeCycle(config, isAutoTracking);
        instances.put(instanceName, lifeCycle);
        return lifeCycle;
    }

    public static synchronized LifeCycle getInstance(String instanceName) {
        return instances.get(instanceName);
    }

    public boolean isAutoTracking() {
        return autoTracking;
    }
}
