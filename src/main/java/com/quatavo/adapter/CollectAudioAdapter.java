/*
 * Binds CollectData items into adapter_audio rows for a LoadMoreAdapter list, showing title,
 * author and time1. getNormalHolder inflates the row and wraps it in a plain
 * RecyclerView.ViewHolder that caches the three TextViews. setHolderData then reads the item at
 * the same position from the base class's list.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavo.bean.CollectData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class CollectAudioAdapter extends LoadMoreAdapter<CollectData> {
    public CollectAudioAdapter(Context context, List<CollectData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh=(ViewHolder)holder;
        // Each field comes from list.get(position), so the position must be within the base list's
        // current size.
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvName.setText(list.get(position).getAuthor());
        vh.tvTime.setText(list.get(position).getTime1());

    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        return new ViewHolder(inflater.inflate(R.layout.adapter_audio,parent,false));
    }
    /**
     * Caches the row's TextViews at creation so setHolderData can set text without further
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTime,tvName,tvTitle;
        public ViewHolder(View view) {
            super(view);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
            tvName=(TextView)view.findViewById(R.id.tv_name);
            tvTitle=(TextView)view.findViewById(R.id.tv_title);
        }
    }

}
