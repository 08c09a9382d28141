// AppMonitor stand-in (com.alibaba.mtl.appmonitor.short_, the members callers use): each call is
// kept by MonitorReports.
package com.alibaba.mtl.appmonitor;

public class short_ {
    public static void boolean__3(String module, String point, String arg, double value) {
        MonitorReports.add("short_.boolean__3", module, point, arg, value);
    }
}
