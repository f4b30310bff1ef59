/*
 * Binds NoteData comments into adapter_comment rows for a LoadMoreAdapter list. getNormalHolder
 * inflates the row and caches an avatar ImageView and three TextViews. setHolderData fills them
 * from the item at the same position: Glide loads an image into the avatar view, and the comment
 * text, user id and create time go into the TextViews.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.NoteData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class CommentAdapter extends LoadMoreAdapter<NoteData> {
    public CommentAdapter(Context context, List<NoteData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);

    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Glide is bound to the adapter's context; the image source is the value getVa_id returns.
        Glide.with(context).load(list.get(position).getVa_id()).into(vh.iv);
        vh.tvComment.setText(list.get(position).getContent());
        // The nickname view is set from getUser_id as stored in NoteData.
        vh.tvNickname.setText(list.get(position).getUser_id());
        vh.tvTime.setText(list.get(position).getCreate_time());

    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {

        return new ViewHolder(inflater.inflate(R.layout.adapter_comment,parent,false));
    }
    /**
     * Field names differ from the view ids: iv comes from iv_avatar, and the text views come from
     * tv_nickname, tv_time and tv_comment.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv;
        TextView tvComment,tvNickname,tvTime;
        public ViewHolder(View view) {
            super(view);
            iv=(ImageView)view.findViewById(R.id.iv_avatar);
            tvNickname=(TextView)view.findViewById(R.id.tv_nickname);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
            tvComment=(TextView)view.findViewById(R.id.tv_comment);
        }
    }

}
