/*
 * Treats a null list and an empty list alike as having nothing.
 */
package com.youku.playerservice.util;

import java.util.List;

public class CollectionUtil {

    public static boolean isNullOrEmpty(List<?> list) {
        return null == list || list.isEmpty();
    }
}
