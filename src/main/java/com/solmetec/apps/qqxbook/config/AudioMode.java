/*
 * Two loop modes: sequential loop through the list, or one song repeating.
 */
package com.solmetec.apps.qqxbook.config;

public enum AudioMode
{
    SEQUENCE, // 顺序循环
    SINGLE  // 单曲循环
};
