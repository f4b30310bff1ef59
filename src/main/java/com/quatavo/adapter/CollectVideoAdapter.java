/*
 * Binds CollectData items into rows of the adapter_vedio_record layout for a LoadMoreAdapter list.
 * getNormalHolder inflates the row and caches its image and five TextViews in a ViewHolder.
 * setHolderData fills them from the item at the same position, using Glide to load the cover image
 * and setting view count, title, content, author and time1 as text.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.CollectData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class CollectVideoAdapter extends LoadMoreAdapter<CollectData> {
    public CollectVideoAdapter(Context context, List<CollectData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh=(ViewHolder)holder;

        // Glide is bound to the adapter's context and loads the URL from getImg into the cached
        // ImageView.
        Glide.with(context).load(list.get(position).getImg()).into(vh.iv);
        vh.tvNum.setText(list.get(position).getView_c());
        vh.tvTitle.setText(list.get(position).getTitle());
        // The description view shows the collected item's content field.
        vh.tvDes.setText(list.get(position).getContent());
        vh.tvName.setText(list.get(position).getAuthor());
        vh.tvTime.setText(list.get(position).getTime1());

    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        // Reuses the adapter_vedio_record layout that VideoRecordFragment's holder also inflates,
        // so the ids looked up below must stay in that layout.
        return new ViewHolder(inflater.inflate(R.layout.adapter_vedio_record,parent,false));
    }
    /**
     * Holds the views found once at creation; tv_progress, which the shared layout also carries,
     * is not looked up here.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv;
        TextView tvNum,tvTitle,tvDes,tvName,tvTime;
        public ViewHolder(View view) {
            super(view);
            iv=(ImageView)view.findViewById(R.id.iv);
            tvNum=(TextView)view.findViewById(R.id.tv_num);
            tvTitle=(TextView)view.findViewById(R.id.tv_title);
            tvDes=(TextView)view.findViewById(R.id.tv_des);
            tvName=(TextView)view.findViewById(R.id.tv_name);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
        }
    }

}
