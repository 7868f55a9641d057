/*
 * Serializes events to JSON through writeJson: toJsonString captures writeTo into a StringWriter,
 * and writeTo wraps the Writer in a c for writeJson. writeJson writes the shared fields, then the
 * subclass's writeFields, then the application info when appInfo is set.
 */
package com.appdynamics.eumagent.runtime.e;

import com.appdynamics.a.a.b.c;
import com.appdynamics.eumagent.runtime.Timestamp;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.UUID;

/** Base class for events that are serialized as JSON objects. */
public abstract class BaseEvent extends TimedEvent {
    public final Timestamp startTime;
    public final Timestamp endTime;
    public AppInfo appInfo;
    public final String type;
    public long errorCode;
    public Boolean background;

    /**
     * Random UUID assigned once per instance, so two events with identical fields still serialize
     * with different eid values.
     */
    private String eventId ;

    /**
     * Constructs an event tracking a period of time and the corresponding
     * beginning timestamp and ending timestamp
     */
    public BaseEvent(String type, Timestamp startTime, Timestamp endTime) {
        // Passes the wall-clock creation time to TimedEvent, separate from startTime, which the
        // caller supplies and may be null.
        super(System.currentTimeMillis());
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        eventId = UUID.randomUUID().toString();
    }

    /**
     * Constructs a point in time event that occurs at the timestamp. In this
     * case the endTime is null.
     */
    public BaseEvent(String type, Timestamp timestamp) {
        this(type, timestamp, null);
    }

    @Override
    public final String toJsonString() throws IOException {
        StringWriter writer = new StringWriter();
        writeTo(writer);
        return writer.toString();
    }

    @Override
    public final void writeTo(Writer out) throws IOException {
        c json = new c(out);
        writeJson(json);
    }

    /**
     * Package-private, so only subclasses in this package can implement it; writeJson calls it
     * after the common fields and before the application info.
     */
    abstract void writeFields(c json) throws IOException;

    private  void writeApplicationInfo(c json) throws IOException{
        // Requires a non-null appInfo, which writeJson checks before calling. A version code of -1
        // leaves avi out; any other value, including 0, is written.
        if (appInfo.appVersionCode != -1) {
            json.a("avi").a(appInfo.appVersionCode);
        }
        json.a("av").b(appInfo.appVersion)
                .a("agv").b(appInfo.agentVersion)
                .a("ab").b(appInfo.agentBuild)
                .a("dm").b(appInfo.deviceManufacturer)
                .a("dmo").b(appInfo.deviceModel)
                .a("ds").a(appInfo.deviceStorage)
                .a("tm").b(appInfo.totalMemory)
                .a("cf").b(appInfo.cpuFrequency)
                .a("cc").a(appInfo.cpuCount)
                .a("osv").b(appInfo.osVersion)
                .a("ca").b(appInfo.carrier)
                .a("ct").b(appInfo.connectionType)
        ;
        if (appInfo.buildId != null) {
            json.a("bid").b(appInfo.buildId);
        }

        // userdata is written only for a non-null, non-empty map, so an empty map produces no
        // userdata key at all.
        if(appInfo.userData != null && appInfo.userData.size() > 0) {
            json.a("userdata").c();
            for (Map.Entry<String, String> entry : appInfo.userData.entrySet()) {
                json.a(entry.getKey()).b(entry.getValue());
            }
            json.d();
        }
    }

    public final void writeJson(c json) throws IOException {
        json.c();
        json.a("type").b(type);
        json.a("ec").a(errorCode);
        json.a("eid").b(this.eventId);

        // Each timestamp contributes a time and an uptime pair; a point event, whose endTime is
        // null, gets only st and sut.
        if (startTime != null) {
            json.a("st").a(startTime.time);
            json.a("sut").a(startTime.uptime);
        }
        if (endTime != null) {
            json.a("et").a(endTime.time);
            json.a("eut").a(endTime.uptime);
        }
        if (background != null) {
            json.a("bkgd").a(background.booleanValue());
        }
        writeFields(json);
        if (appInfo != null) {
            writeApplicationInfo(json);
        }
        json.d();
    }
}
