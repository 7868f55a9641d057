/*
 * Plain mutable holder pairing a key, a value and an enabled flag.
 */
package com.appdynamics.eumagent.runtime.c;

public class AgentConfig {
    public String key;
    public String value;
    public boolean enabled;
}
