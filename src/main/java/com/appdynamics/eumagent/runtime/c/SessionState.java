/*
 * Plain mutable holder for a session key, active flag and start Timestamp.
 */
package com.appdynamics.eumagent.runtime.c;

import com.appdynamics.eumagent.runtime.Timestamp;

public class SessionState {
    public String sessionKey;
    public boolean active;
    public Timestamp startTime;
}
