// Stand-in for the Tealium analytics SDK (com.tealium.library.Tealium), which no package registry
// serves. Instances are kept by name; each trackEvent/trackView call is recorded in the instance
// (nothing is sent anywhere) so that what the app tracked can be read back.
package com.tealium.library;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Tealium {

    private static final Map<String, Tealium> instances = new HashMap<>();

    /** One tracked call: "event" or "view", its name and a copy of its data. */
    public static final class Dispatch {
        public final String type;
        public final String name;
        public final Map<String, Object> data;

        Dispatch(String type, String name, Map<String, ?> data) {
            this.type = type;
            this.name = name;
            this.data = data == null ? null : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(data));
        }

        @Override
        public String toString() {
            return "Dispatch{type=" + type + ", name=" + name + ", data=" + data + '}';
        }
    }

    public static final class Config {
        private final Application application;
        private final String accountName;
        private final String profileName;
        private final String environmentName;

        private Config(Application application, String accountName, String profileName, String environmentName) {
            this.application = application;
            this.accountName = accountName;
            this.profileName = profileName;
            this.environmentName = environmentName;
        }

        public static Config create(Application application, String accountName, String profileName, String environmentName) {
            if (application == null) {
                throw new IllegalArgumentException("application must not be null");
            }
            return new Config(application, accountName, profileName, environmentName);
        }

        public Application getApplication() {
            return application;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getProfileName() {
            return profileName;
        }

        public String getEnvironmentName() {
            return environmentName;
        }
    }

    private final String name;
    private final Config config;
    private final List<Dispatch> dispatches = Collections.synchronizedList(new ArrayList<Dispatch>());

    private Tealium(String name, Config config) {
        this.name = name;
        this.config = config;
    }

    public static synchronized Tealium createInstance(String name, Config config) {
        Tealium tealium = new Tealium(name, config);
        instances.put(name, tealium);
        return tealium;
    }

    public static synchronized Tealium getInstance(String name) {
        return instances.get(name);
    }

    public static synchronized void destroyInstance(String name) {
        instances.remove(name);
    }

    public String getName() {
        return name;
    }

    public Config getConfig() {
        return config;
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
        dispatches.add(new Dispatch("event", eventName, data));
    }

    public void trackView(String viewName, Map<String, ?> data) {
        dispatches.add(new Dispatch("view", viewName, data));
    }

    /** A copy of the calls this instance received, oldest first. */
    public List<Dispatch> getDispatches() {
        synchronized (dispatches) {
            return new ArrayList<>(dispatches);
        }
    }
}
