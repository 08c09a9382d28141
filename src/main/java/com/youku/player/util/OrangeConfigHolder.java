/*
 * Lazy holder: the JVM builds the single OrangeConfigProxy when INSTANCE is first read.
 */
package com.youku.player.util;

class OrangeConfigHolder {
    static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
}
