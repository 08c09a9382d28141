/*
 * Declares an empty package-private class with no members.
 */
package com.youku.player2.plugin.seek;

class GesturePlaceholder {
}
