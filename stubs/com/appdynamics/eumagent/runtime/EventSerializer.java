// Stand-in for the AppDynamics agent's EventSerializer: writes info-point arguments, return
// values and exceptions through the agent's JSON writer.
package com.appdynamics.eumagent.runtime;

import com.appdynamics.a.a.b.c;

import java.io.IOException;

public final class EventSerializer {

    private EventSerializer() {
    }

    /** Numbers and booleans as themselves, null as null, anything else as its string. */
    public static void writeValue(c json, Object value) throws IOException {
        if (value == null) {
            json.e();
        } else if (value instanceof Boolean) {
            json.a(((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            json.a((Number) value);
        } else {
            json.b(value.toString());
        }
    }

    /** The throwable's class, message and stack frames, and its causes when withCause is set. */
    public static void writeThrowable(c json, Throwable throwable, boolean withCause) throws IOException {
        json.c();
        json.a("cls").b(throwable.getClass().getName());
        json.a("msg").b(throwable.getMessage());
        json.a("frames").a();
        for (StackTraceElement element : throwable.getStackTrace()) {
            json.b(element.toString());
        }
        json.b();
        if (withCause && throwable.getCause() != null && throwable.getCause() != throwable) {
            json.a("cause");
            writeThrowable(json, throwable.getCause(), true);
        }
        json.d();
    }
}
