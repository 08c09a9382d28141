package com.youku.uplayer;

/**
 * CPU usage in percent.
 */
public interface OnCpuUsageListener {
    void onCpuUsage(int percent);
}
