/*
 * Holds one subcategory id, as listed in Video's subcategories.
 */
package com.youku.upsplayer.module;

public class Subcategory {
    public String id;
}
