/*
 * Lists videos in a load-more list with the adapter_vedio row: a Glide-loaded cover plus view
 * count, title, subtitle, name and creation time as text. Holder views are found once per inflated
 * row. setHolderData refills them by position from the inherited list and shows create_time
 * exactly as stored, without formatting it.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.VAData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class VideoAdapter extends LoadMoreAdapter<VAData> {

    public VideoAdapter(Context context, List<VAData> list, OnLoadMoreListener loadMoreListener, OnItemClickedListener itemClickedListener) {
        super(context, list, loadMoreListener, itemClickedListener);
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        // Inflated with a null root, unlike the other load-more adapters here; the returned view
        // is the layout's root, and RecyclerView attaches it itself.
        return new ViewHolder(inflater.inflate(R.layout.adapter_vedio,null));
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh= (ViewHolder) holder;
        // Each bind starts a new Glide load into iv, replacing any earlier one on a recycled row.
        Glide.with(context).load(list.get(position).getImg()).into(vh.iv);
        vh.tvNum.setText(list.get(position).getView_c());
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvDes.setText(list.get(position).getSubtitle());
        vh.tvName.setText(list.get(position).getT_name());
        vh.tvTime.setText(list.get(position).getCreate_time());
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tvNum;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            iv= (ImageView) itemView.findViewById(R.id.iv);
            tvNum= (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvDes= (TextView) itemView.findViewById(R.id.tv_des);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
