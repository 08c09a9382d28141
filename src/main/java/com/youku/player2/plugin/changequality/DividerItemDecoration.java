/*
 * Holds the theme's list-divider drawable and a checked orientation for a RecyclerView item
 * decoration. The constructor reads the drawable from android.R.attr.listDivider and rejects any
 * orientation other than horizontal or vertical.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int dividerHeight;
    private int dividerWidth;
    private int orientation;
    public DividerItemDecoration(Context context, int orientation){
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        // Drawable.getIntrinsicWidth returns -1 when the drawable has no intrinsic width, while
        // the height here is simply fixed at 1.
        dividerWidth = divider.getIntrinsicWidth();
        dividerHeight = 1;

    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


}
