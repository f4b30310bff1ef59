/*
 * Binds LivingData items into adapter_living rows for a LoadMoreAdapter list. getNormalHolder
 * inflates the row and caches one ImageView and five TextViews in a ViewHolder. setHolderData
 * fills the row from the item at the same position: Glide loads the image, and title, subtitle,
 * t_name and stime go into their TextViews. The constructor passes the list and both listeners
 * straight to the base class.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.LivingData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class LivingAdapter extends LoadMoreAdapter<LivingData> {

    public LivingAdapter(Context context, List<LivingData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);

    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Glide is bound to the adapter's context and loads getImg into the cached ImageView.
        Glide.with(context).load(list.get(position).getImg()).into(vh.iv);
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvDes.setText(list.get(position).getSubtitle());
        vh.tvName.setText(list.get(position).getT_name());
        // The time view shows stime as the item supplies it.
        vh.tvTime.setText(list.get(position).getStime());
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        // Inflates adapter_living with the parent passed in by the base class's holder creation.
        return new ViewHolder(inflater.inflate(R.layout.adapter_living, parent, false));
    }

    /**
     * Looks up every view once per holder so binding each row only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tvNum, tvTitle, tvDes, tvName, tvTime;

        public ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDes = (TextView) view.findViewById(R.id.tv_des);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);

        }
    }

}
