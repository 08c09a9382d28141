/*
 * Empty package-private class with no members.
 */
package com.youku.player.util;

class SpareMarker {

}
