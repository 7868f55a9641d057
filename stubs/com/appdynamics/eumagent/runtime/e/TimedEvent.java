// Stand-in for the AppDynamics agent's TimedEvent: the base of events that carry the time they
// were made and can write themselves as JSON.
package com.appdynamics.eumagent.runtime.e;

import java.io.IOException;
import java.io.Writer;

public abstract class TimedEvent {
    public final long createdAt;

    protected TimedEvent(long createdAt) {
        this.createdAt = createdAt;
    }

    public abstract String toJsonString() throws IOException;

    public abstract void writeTo(Writer out) throws IOException;
}
