/*
 * Shows notes in a load-more list, one adapter_note row per entry, with the entry's content and a
 * formatted creation time. The list, inflater and context it uses come from LoadMoreAdapter.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavo.bean.NoteData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteAdapter extends LoadMoreAdapter<NoteData> {
    /**
     * Shared by every bind, and formats in the device's default time zone.
     */
    SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public NoteAdapter(Context context, List<NoteData> list, OnLoadMoreListener loadMoreListener, OnItemClickedListener itemClickedListener) {
        super(context, list, loadMoreListener, itemClickedListener);
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_note, parent, false));
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        // The cast expects the holder built by getNormalHolder; any other holder type throws
        // ClassCastException.
        ViewHolder vh= (ViewHolder) holder;
        vh.tvTitle.setText(list.get(position).getContent());
        // create_time is read as a decimal count of seconds and scaled to milliseconds, so
        // "1500000000" becomes 1500000000000 ms; a null or non-numeric value throws
        // NumberFormatException during bind.
        vh.tvTime.setText(format.format(new Date(Long.parseLong(list.get(position).getCreate_time())*1000)));
        vh.tvContent.setText(list.get(position).getContent());

    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvContent,tvTime;
        public ViewHolder(View itemView) {
            super(itemView);
            tvContent= (TextView) itemView.findViewById(R.id.tv_content);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);

        }
    }
}
