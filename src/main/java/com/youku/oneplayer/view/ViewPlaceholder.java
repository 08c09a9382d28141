package com.youku.oneplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout not yet inflated: a LazyInflatedView inflates it into its layer on first use.
 */
public class ViewPlaceholder {

    private Context context;

    private int layoutRes;

    public ViewPlaceholder(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Inflates the layout and adds it to parent.
     */
    public View inflate(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        parent.addView(view);
        return view;
    }
}
