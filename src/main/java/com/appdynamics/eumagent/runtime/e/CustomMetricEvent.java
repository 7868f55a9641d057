/*
 * Metric event that writes metricName and a long val. The protected constructor passes null for
 * type and timestamp, so the common fields leave out st, sut, et and eut.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.a.a.b.c;

import java.io.IOException;

public class CustomMetricEvent extends BaseEvent{

    private long value;

    private String metricName;

    @Override
    final void writeFields(c json) throws IOException {
        json.a("metricName").b(metricName);
        json.a("val").a(value);
    }

    @Override
    public String toString() {
        return "CustomMetric{" +
                "name='" + metricName + '\'' +
                ", value=" + value +
                ", timestamp=" + startTime +
                '}';
    }

    protected CustomMetricEvent() {
        super(null,null);
    }
}
