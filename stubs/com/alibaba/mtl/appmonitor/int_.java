// AppMonitor stand-in (com.alibaba.mtl.appmonitor.int_, the members callers use): every query is
// kept by MonitorReports; every point is sampled.
package com.alibaba.mtl.appmonitor;

public class int_ {
    /** Whether the point of the module is sampled. */
    public static boolean boolean__4(String module, String point) {
        MonitorReports.add("int_.boolean__4", module, point);
        return true;
    }
}
