// Part of the AppMonitor stand-in (com.alibaba.mtl.appmonitor): keeps every report in memory, in
// arrival order, as [method, arg1, arg2, ...], where a test can read it. Nothing is sent.
package com.alibaba.mtl.appmonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonitorReports {
    private static final List<List<String>> reports = new ArrayList<>();

    static synchronized void add(String method, Object... args) {
        List<String> report = new ArrayList<>();
        report.add(method);
        for (Object arg : args) {
            report.add(String.valueOf(arg));
        }
        reports.add(report);
    }

    /** A copy of the reports so far. */
    public static synchronized List<List<String>> all() {
        return new ArrayList<>(reports);
    }

    public static synchronized void clear() {
        reports.clear();
    }
}
