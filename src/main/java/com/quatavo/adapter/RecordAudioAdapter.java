/*
 * Lists audio records in a load-more list using the adapter_audio_record row, which has no image.
 * setHolderData copies the title, author, time1 and progress of the entry at a position into the
 * four text views the holder found when it was built.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavo.bean.RecordData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class RecordAudioAdapter extends LoadMoreAdapter<RecordData> {

    public RecordAudioAdapter(Context context, List<RecordData> list, OnLoadMoreListener loadMoreListener, OnItemClickedListener itemClickedListener) {
        super(context, list, loadMoreListener, itemClickedListener);
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_audio_record, parent, false));
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        // The holder must be the ViewHolder built by getNormalHolder, or the cast throws
        // ClassCastException.
        ViewHolder vh= (ViewHolder) holder;
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvName.setText(list.get(position).getAuthor());
        vh.tvTime.setText(list.get(position).getTime1());
        vh.tvProgress.setText(list.get(position).getProgress());
    }
    /**
     * Resolves its views once per inflated row, so binding a recycled row only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTime;
        TextView tvTitle;
        TextView tvName;
        TextView tvProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvProgress= (TextView) itemView.findViewById(R.id.tv_progress);

        }
    }
}
