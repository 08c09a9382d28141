/*
 * Empty class with no fields or methods in this package.
 */
package com.youku.player2.plugin.seekpreview;

public class SeekPreviewModel {
}
