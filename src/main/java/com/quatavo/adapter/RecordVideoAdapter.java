/*
 * Lists video records in a load-more list with the adapter_vedio_record row. It shares RecordData
 * with RecordAudioAdapter, but it also shows a Glide-loaded cover, a view count and the content
 * text alongside title, author, time1 and progress. Holder views are found once per row and
 * refilled by position from the inherited list.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.RecordData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class RecordVideoAdapter extends LoadMoreAdapter<RecordData> {

    public RecordVideoAdapter(Context context, List<RecordData> list, OnLoadMoreListener loadMoreListener, OnItemClickedListener itemClickedListener) {
        super(context, list, loadMoreListener, itemClickedListener);
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_vedio_record, parent, false));
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh= (ViewHolder) holder;
        // Each bind issues a new Glide load into iv, which replaces any pending load left on a
        // recycled row.
        Glide.with(context).load(list.get(position).getImg()).into(vh.iv);
        vh.tvNum.setText(list.get(position).getView_c());
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvDes.setText(list.get(position).getContent());
        vh.tvName.setText(list.get(position).getAuthor());
        vh.tvTime.setText(list.get(position).getTime1());
        vh.tvProgress.setText(list.get(position).getProgress());
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tvNum;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;
        TextView tvProgress;

        /**
         * Every view ID must exist in adapter_vedio_record; a missing one leaves its field null,
         * and the bind then fails when it calls setText on it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv= (ImageView) itemView.findViewById(R.id.iv);
            tvNum= (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvDes= (TextView) itemView.findViewById(R.id.tv_des);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvProgress= (TextView) itemView.findViewById(R.id.tv_progress);

        }
    }
}
