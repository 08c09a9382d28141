// AppMonitor stand-in (com.alibaba.mtl.appmonitor.byte_, the members callers use): each call is
// kept by MonitorReports.
package com.alibaba.mtl.appmonitor;

public class byte_ {
    public static void boolean__3(String module, String point, String arg) {
        MonitorReports.add("byte_.boolean__3", module, point, arg);
    }

    public static void boolean__4(String module, String point, String arg1, String arg2) {
        MonitorReports.add("byte_.boolean__4", module, point, arg1, arg2);
    }

    public static void boolean__5(String module, String point, String arg1, String arg2, String arg3) {
        MonitorReports.add("byte_.boolean__5", module, point, arg1, arg2, arg3);
    }
}
