package com.appdynamics.eumagent.runtime.e;

/**
 * Represents a request to disable the agent for some time period
 */
public class DisableAgentEvent {
    /**
     * Time until which the agent should be disabled.
     */
    public final long until;

    public DisableAgentEvent() {
        this(0);
    }

    /**
     * until is stored as given with no range check, so zero or negative values pass through.
     */
    public DisableAgentEvent(final long until) {
        this.until = until;
    }

    @Override
    public String toString() {
        return "DisableAgentEvent{" +
               "until=" + until +
               '}';
    }
}
