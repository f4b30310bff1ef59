/*
 * Stand-in for com.loadmore.LoadMoreAdapter, a local library module that is not in the checkout.
 * An adapter of the items in list (a copy of the list it is given) followed by a "正在加载..." row
 * while an OnLoadMoreListener is set; binding that row asks the listener for the next page, once
 * per appendData. Subclasses make and fill the item holders; each item row gets the click listener
 * OnItemClickedListener returns for its position (null for none).
 */
package com.loadmore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOAD_MORE = 1;

    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickedListener onItemClickedListener;
    private boolean loading;

    public LoadMoreAdapter(Context context, List<T> list, OnLoadMoreListener onLoadMoreListener, OnItemClickedListener onItemClickedListener) {
        this.context = context;
        // A copy, so appendData does not grow the caller's list.
        this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        this.inflater = LayoutInflater.from(context);
        this.onLoadMoreListener = onLoadMoreListener;
        this.onItemClickedListener = onItemClickedListener;
    }

    protected abstract RecyclerView.ViewHolder getNormalHolder(ViewGroup parent);

    protected abstract void setHolderData(RecyclerView.ViewHolder holder, int position);

    public void appendData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size() + (onLoadMoreListener == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? TYPE_NORMAL : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return getNormalHolder(parent);
        }
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setText("正在加载...");
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            setHolderData(holder, position);
            if (onItemClickedListener != null) {
                holder.itemView.setOnClickListener(onItemClickedListener.getListener(position));
            }
        } else if (!loading && !list.isEmpty()) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickedListener {
        View.OnClickListener getListener(int position);
    }
}
