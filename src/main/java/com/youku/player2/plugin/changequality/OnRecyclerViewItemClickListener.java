package com.youku.player2.plugin.changequality;

import android.view.View;

/**
 * Told of a click on a row of the quality list, with the row's position.
 */
public interface OnRecyclerViewItemClickListener {

    void onItemClick(View view, int position);
}
