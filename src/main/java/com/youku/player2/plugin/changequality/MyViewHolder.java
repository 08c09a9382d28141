/*
 * Row holder for the quality list: it keeps the owning adapter and looks up the title TextView
 * once, so binding only has to set its text.
 */
package com.youku.player2.plugin.changequality;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.oneplayer.core.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    final QualityAdapter adapter;
    TextView item_txt = null;
    public MyViewHolder(QualityAdapter adapter, View pageView) {
        super(pageView);
        this.adapter = adapter;
        item_txt = (TextView) pageView.findViewById(R.id.title);
    }
}
