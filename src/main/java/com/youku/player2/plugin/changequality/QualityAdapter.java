/*
 * Feeds a list of TimeSegment entries into a RecyclerView, one text row per entry showing its
 * display name. A single click listener, this adapter itself, is set on every row. The bound
 * position is stored as the row's tag and handed to the registered OnRecyclerViewItemClickListener
 * when the row is tapped.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.oneplayer.core.R;
import com.youku.player2.videoinfo.TimeSegment;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener{
    private LayoutInflater inflater;
    private Context mContext = null;

    private List<TimeSegment> mList = null;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public QualityAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<TimeSegment> list){
        // Only swaps the reference; rows update only after the caller calls notifyDataSetChanged,
        // as QualityListView.setQualities does.
        mList = list;
    }

    public TimeSegment getItem(int pos){
        // Returns null when no list is set; an out-of-range position still throws from List.get.
        return mList != null ? mList.get(pos) : null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.full_func_language_quality_item,
                parent, false);
        MyViewHolder holder = new MyViewHolder(this, view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if(mList != null){
            TimeSegment item = mList.get(position);
            holder.item_txt.setText(item.getDisplayName());
            // Re-tagging on every bind keeps recycled rows reporting their current position rather
            // than the one they were first bound to.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }
}
