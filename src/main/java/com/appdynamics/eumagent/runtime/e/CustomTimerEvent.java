/*
 * Timer event with type "timer-event" covering the span from startTime to endTime, with timerName
 * as its only own field. Both timestamps come from the caller, and writeJson writes each time and
 * uptime pair only when its timestamp is non-null.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.a.a.b.c;
import com.appdynamics.eumagent.runtime.Timestamp;

import java.io.IOException;

public class CustomTimerEvent extends BaseEvent{

    private String timerName;

    public CustomTimerEvent(String customTimerName, Timestamp startTime, Timestamp endTime) {
        super("timer-event", startTime, endTime);
        this.timerName = customTimerName;
    }

    @Override
    final void writeFields(c json) throws IOException {
        json.a("timerName").b(timerName);
    }

    @Override
    public String toString() {
        return "CustomTimer{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", name='" + timerName + '\'' +
                '}';
    }
}
