/*
 * Static helpers for testing strings for emptiness or whitespace, hashing them, removing tabs and
 * line breaks, and copying a string map into key order.
 */
package com.ta.util;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * <p/>
 * String工具类
 * 
 */
public class StringUtils2 {

	private static final Pattern CONTROL_CHARS_PATTERN = Pattern.compile("([\t\r\n])+");

	public static boolean isEmpty(String str) {
		return ((str == null) || (str.length() <= 0));
	}

	public static int stringHash(String str) {
		int hash = 0;
		// Uses the same 31-based polynomial as String.hashCode, so "ab" gives 31*97+98 = 3105; a
		// null string throws NullPointerException.
		if (str.length() > 0) {
			char[] val = str.toCharArray();
			for (int i = 0; i < val.length; i++) {
				hash = 31 * hash + val[i];
			}
		}
		return hash;
	}

	public static boolean isBlank(String str) {
		if (str == null)
			return true;
		int len = str.length();
		if (len != 0) {
			for (int i = 0; i < len; i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}

		}
		return true;
	}

	public static String removeLineBreaks(String str) {
		if ((str == null) || ("".equals(str))) {
			return str;
		}
		// Each run of tabs, carriage returns and newlines is deleted rather than replaced with a
		// space, so "a\r\nb" becomes "ab".
		return CONTROL_CHARS_PATTERN.matcher(str).replaceAll("");
	}

	public static Map<String, String> sortMap(final Map<String, String> input) {
		if ((input == null) || (input.isEmpty())) {
			// Null or empty input returns null, not an empty map.
			return null;
		}
		TreeMap sortedMap = new TreeMap(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		sortedMap.putAll(input);
		return sortedMap;
	}

}
