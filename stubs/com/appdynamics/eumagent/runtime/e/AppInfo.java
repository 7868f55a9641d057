// Stand-in for the AppDynamics agent's AppInfo: the application and device facts sent with each
// event (see BaseEvent.writeApplicationInfo).
package com.appdynamics.eumagent.runtime.e;

import java.util.Map;

public class AppInfo {
    public int appVersionCode = -1;
    public String appVersion;
    public String agentVersion;
    public String agentBuild;
    public String deviceManufacturer;
    public String deviceModel;
    public long deviceStorage;
    public String totalMemory;
    public String cpuFrequency;
    public int cpuCount;
    public String osVersion;
    public String carrier;
    public String connectionType;
    public String buildId;
    public Map<String, String> userData;
}
