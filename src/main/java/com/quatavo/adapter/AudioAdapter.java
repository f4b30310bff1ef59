/*
 * Binds VAData audio records into adapter_audio_record rows for a LoadMoreAdapter list. The base
 * class supplies list, inflater and context. getNormalHolder builds a ViewHolder, and
 * setHolderData fills title, t_name and create time from the item at the same position in list.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.quatavo.bean.VAData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class AudioAdapter extends LoadMoreAdapter<VAData> {
    public AudioAdapter(Context context, List<VAData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh=(ViewHolder)holder;
        // position indexes the base list directly, so it has to lie within list's size for each
        // get call.
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvName.setText(list.get(position).getT_name());
        vh.tvTime.setText(list.get(position).getCreate_time());

    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        // Inflated with no parent, so the view is not attached here; the RecyclerView adds it when
        // the row is shown.
        return new ViewHolder(inflater.inflate(R.layout.adapter_audio_record,null));
    }
    /**
     * Looks up the four TextViews once per holder so binding doesn't search the view tree for
     * every row.
     */
    class ViewHolder extends BaseViewHolder<VAData>{

        TextView tvTime,tvName,tvTitle,tvProgress;
        public ViewHolder(View view) {
            super(view);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
            tvName=(TextView)view.findViewById(R.id.tv_name);
            tvTitle=(TextView)view.findViewById(R.id.tv_title);
            tvProgress=(TextView)view.findViewById(R.id.tv_progress);
        }
    }

}
