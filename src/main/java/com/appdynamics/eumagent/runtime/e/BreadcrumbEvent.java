/*
 * Breadcrumb event whose only own field is the text. Its constructor passes a null type and a null
 * timestamp, so the serialized form has no st or et entries.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.a.a.b.c;

import java.io.IOException;

/**
 * Event carrying a breadcrumb text.
 */
public class BreadcrumbEvent extends BaseEvent {

    public String text;

    @Override
    final void writeFields(c json) throws IOException {
        json.a("text").b(text);
    }

    @Override
    public String toString() {
        return "Breadcrumb{" +
                "timestamp=" + this.startTime +
                ", text='" + text + '\'' +
                '}';
    }

    protected BreadcrumbEvent() {
        super(null,null);
    }
}
