/*
 * Event recording one method invocation: class and method names, whether the method is static, its
 * arguments, return value and any thrown exception. writeFields groups the method identity under
 * mid, then adds args, ret and stackTrace, leaving out each one whose value is null.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.a.a.b.c;
import com.appdynamics.eumagent.runtime.EventSerializer;

import java.io.IOException;
import java.util.Arrays;

public class InfoPointEvent extends BaseEvent{

    private String className;
    private String methodName;
    private boolean dynamicInfoPoint;
    private Object[] args;
    private Object returnValue;
    private Throwable exception;
    private boolean staticMethod;


    @Override
    final void writeFields(c json) throws IOException {
        // export method information
        json.a("mid").c();
        json.a("cls").b(className);
        json.a("mth").b(methodName);
        json.a("icm").a(staticMethod);
        json.d();

        // A null args array leaves args out, while an empty array still writes the args entry with
        // no elements.
        if (args != null) {
            json.a("args").a();
            for (Object arg: args) {
                EventSerializer.writeValue(json, arg);
            }
            json.b();
        }

        // A null return value writes no ret key at all.
        if (returnValue != null) {
            json.a("ret");
            EventSerializer.writeValue(json, returnValue);
        }

        if (exception != null) {
            json.a("stackTrace");
            EventSerializer.writeThrowable(json, exception, true);
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null args array as "null"; dynamicInfoPoint appears here but
        // not in writeFields.
        return "InfoPointEvent{" +
                "clazz='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", staticMethod=" + staticMethod +
                ", isDynamicInfoP=" + dynamicInfoPoint +
                ", args=" + Arrays.toString(args) +
                ", returnValue=" + returnValue +
                ", ex=" + exception +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    protected InfoPointEvent() {
        super(null,null);
    }

}
