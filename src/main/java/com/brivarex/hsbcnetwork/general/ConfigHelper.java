/*
 * Writes the configured host into ApiConfig's shared static field, which getBaseUrl uses when no
 * override is set.
 */
package com.brivarex.hsbcnetwork.general;

public class ConfigHelper {

    public static class ConfigData {
        String value;

        public ConfigData (String value){
            this.value = value;
        }
    }

    public static void setConfig (ConfigData config){
        // Shared static state, so this must run before any URL is built from ApiConfig; a null
        // config throws NullPointerException.
        ApiConfig.configValue = config.value;
    }



}
