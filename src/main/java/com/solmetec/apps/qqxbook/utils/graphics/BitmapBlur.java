package com.solmetec.apps.qqxbook.utils.graphics;

import android.graphics.Bitmap;

/**
 * 均值模糊: a horizontal then a vertical box pass of the given radius over a mutable bitmap,
 * edges clamped. BlurImageView runs it on a scaled-down copy, so a small radius blurs a lot.
 */
public class BitmapBlur {
	public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = pass(pass(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Averages each pixel with its neighbours along a line; step walks the line, next the lines.
	private static int[] pass(int[] in, int len, int lines, int radius, int step, int next) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int p = in[line * next + Math.min(len - 1, Math.max(0, i + k)) * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				int n = 2 * radius + 1;
				out[line * next + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
