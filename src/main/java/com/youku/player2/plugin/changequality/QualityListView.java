/*
 * Lazily inflated list layer that presents the quality options and relays taps. onInflate wires up
 * the RecyclerView, its adapter and divider, and a touch listener on the root that dismisses the
 * layer. Until inflation the adapter field is null, so setQualities must not run earlier. Row
 * clicks come back through onItemClick, which looks up the TimeSegment and passes it to the plugin
 * given through setPlugin.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.TimeSegment;

import java.util.List;

public class QualityListView extends LazyInflatedView implements OnRecyclerViewItemClickListener {
    ChangeQualityPlugin plugin;
    public QualityAdapter adapter;
    private RecyclerView recyclerView;

    public QualityListView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player2_change_quality_view);
    }

    public void setPlugin(ChangeQualityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void show() {
        boolean showing = isShow();
        super.show();
    }

    @Override
    public void hide() {
        // Before inflation there is nothing to hide, so the call is skipped.
        if (isInflated) {
            boolean isShow = mInflatedView.getVisibility() == View.VISIBLE;
            if (isShow) {

            }
            super.hide();
        }
    }

    @Override
    protected void onInflate(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Touches that reach the root view instead of a row go to QualityTouchListener, which
        // closes the layer.
        view.setOnTouchListener(new QualityTouchListener(this));

        adapter = new QualityAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration spaceItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }


    public void setQualities(List<TimeSegment> qualities) {
        adapter.setData(qualities);
        // setData alone does not refresh the rows, hence the explicit full notify.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int pos) {
        TimeSegment item = adapter.getItem(pos);
        plugin.onQualityItemSelected(item);
    }
}
