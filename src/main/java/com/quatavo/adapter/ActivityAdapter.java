/*
 * Binds ActivityData items through the LoadMoreAdapter base, passing the list and both listeners
 * through unchanged; it overrides the two hooks the base calls to create and fill normal rows.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quatavo.bean.ActivityData;
import com.loadmore.LoadMoreAdapter;

import java.util.List;

public class ActivityAdapter extends LoadMoreAdapter<ActivityData> {
    public ActivityAdapter(Context context, List<ActivityData> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        super(context, list, onLoadMoreListener, onItemClickedListener);
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        return null;
    }


}
