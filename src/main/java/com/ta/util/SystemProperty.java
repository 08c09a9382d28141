/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get, returning an
 * empty string, not defValue, if any reflective step throws.
 */
package com.ta.util;

import java.lang.reflect.Method;

/**
 * 获取Android系统属性
 */
public class SystemProperty {
	public static String getSystemProperty(String className,String defValue) {
		String value = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c.newInstance(), className,defValue));
		} catch (Exception e) {
		}
		return value;
	}
}
