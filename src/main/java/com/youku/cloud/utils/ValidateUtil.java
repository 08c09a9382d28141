package com.youku.cloud.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Checks that a value holds something: not null, a string, array, collection or map not empty,
 * a number above zero.
 */
public class ValidateUtil {
    public static boolean isValid(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() > 0;
        }
        return true;
    }

    public static boolean isValid(long value) {
        return value > 0;
    }
}
