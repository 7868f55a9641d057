/*
 * Immutable record of an activity name and lifecycle step, stamped with a new Timestamp when
 * constructed. It does not extend BaseEvent, so it has no JSON form, and toString is its only text
 * output.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.eumagent.runtime.Timestamp;

public class ActivityLifecycleEvent {

    public final String activityName;
    public final int step;
    public final Timestamp timestamp;

    public ActivityLifecycleEvent(final String activityName, final int step) {
        this.activityName = activityName;
        this.step = step;
        this.timestamp = new Timestamp();
    }

    @Override
    public String toString() {
        return "ActivityLifecycleEvent{" +
                "step=" + step +
                ", activityName=" + activityName +
                ", timestamp=" + timestamp +
                '}';
    }
}
