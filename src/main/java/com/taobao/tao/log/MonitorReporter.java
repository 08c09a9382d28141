/*
 * Static helpers that forward a module, monitor point and dimension name to the byte_ and short_
 * calls, adding a measure where one is given.
 */
package com.taobao.tao.log;

import com.alibaba.mtl.appmonitor.byte_;
import com.alibaba.mtl.appmonitor.short_;

/**
 * Monitor提供类
 *
 */
public class MonitorReporter {

    public static void recordCount(String module,String monitorPoint,String dimensionName) {
        byte_.boolean__3(module, monitorPoint, dimensionName);
        
    }
    
    public static void recordEvent(String module,String monitorPoint,String dimensionName,String measure) {
    	byte_.boolean__4(module, monitorPoint, dimensionName, measure);
    }
    
    /**
     * Same call and arguments as recordCount.
     */
    public static void recordStatus(String module,String monitorPoint,String dimensionName) {
    	byte_.boolean__3(module, monitorPoint, dimensionName);
    }
    
    public static void recordSimpleEvent(String module,String monitorPoint,String dimensionName,String measure) {
    	// Passes a fixed "1" before the measure.
    	byte_.boolean__5(module, monitorPoint ,dimensionName ,"1", measure);
    }
    
    public static void recordCountOne(String module,String monitorPoint,String dimensionName) {
    	// Always records a value of 1.0.
    	short_.boolean__3(module, monitorPoint, dimensionName, 1.0);
    }
    

}
