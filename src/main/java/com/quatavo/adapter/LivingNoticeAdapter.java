/*
 * Binds LivingData items into adapter_living_notice rows for a LoadMoreAdapter list. The row
 * carries the same image, title, subtitle, t_name and stime fields as LivingAdapter, plus a
 * remaining-time text taken from count_down. getNormalHolder inflates the row and caches its views
 * in a ViewHolder. setHolderData fills them from the item at the same position in the base class's
 * list.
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

public class LivingNoticeAdapter extends LoadMoreAdapter<LivingData> {

    public LivingNoticeAdapter(Context context, List<LivingData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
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
        vh.tvTime.setText(list.get(position).getStime());
        // The remaining-time text is shown as given by getCount_down; nothing here recomputes it,
        // so it changes only when the row is bound again.
        vh.tvRemain.setText(list.get(position).getCount_down());
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        // Inflates adapter_living_notice, the layout that holds the extra tv_living_remain view.
        return new ViewHolder(inflater.inflate(R.layout.adapter_living_notice, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tvNum, tvTitle, tvDes, tvName, tvTime,tvRemain;

        public ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDes = (TextView) view.findViewById(R.id.tv_des);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            // tvRemain comes from tv_living_remain, which only the notice layout is shown to have.
            tvRemain = (TextView) view.findViewById(R.id.tv_living_remain);
        }
    }

}
