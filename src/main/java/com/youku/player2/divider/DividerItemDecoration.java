/*
 * Holds what a RecyclerView divider decoration needs: the theme's list divider drawable, its
 * intrinsic width and an orientation of 0 or 1. The constructor reads the drawable from the
 * context's styled attributes, then validates and stores the orientation through setOrientation.
 */
package com.youku.player2.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;
    private int dividerWidth;
    private int initialized;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
        dividerWidth = divider.getIntrinsicWidth();
        initialized = 1;
    }

    /**
     * Accepts only 0 or 1, the values RecyclerView's linear layouts use for horizontal and
     * vertical; any other value throws before the field changes.
     */
    public void setOrientation(int orientation) {
        if( orientation != 0 &&
                orientation != 1 ) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
