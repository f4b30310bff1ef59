/*
 * Stand-in for cn.lemon.view.adapter.RecyclerAdapter of the RefreshRecyclerView library (not served
 * by any registry). Rows are: an optional header view, the items, an optional footer view, then a
 * status row while a load-more action is set ("正在加载..."; binding it runs the action once per
 * page) or, after showNoMore with setShowNoMoreEnable(true), "没有更多了".
 */
package cn.lemon.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_STATUS = -1003;

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View header;
    private View footer;
    private Action loadMoreAction;
    private boolean showNoMoreEnable;
    private boolean noMore;
    private boolean loading;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        loading = false;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        noMore = false;
        loading = false;
        notifyDataSetChanged();
    }

    public void setHeader(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void removeFooter() {
        footer = null;
        notifyDataSetChanged();
    }

    public void setShowNoMoreEnable(boolean enable) {
        showNoMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void showNoMore() {
        noMore = true;
        loading = false;
        notifyDataSetChanged();
    }

    /** Set by RefreshRecyclerView.addLoadMoreAction / setAdapter. */
    public void setLoadMoreAction(Action action) {
        loadMoreAction = action;
        notifyDataSetChanged();
    }

    private boolean hasStatusRow() {
        return noMore ? showNoMoreEnable : loadMoreAction != null;
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + (footer == null ? 0 : 1) + (hasStatusRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        position -= headerCount() + data.size();
        if (position < 0) {
            return 0;
        }
        return position == 0 && footer != null ? TYPE_FOOTER : TYPE_STATUS;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new BaseViewHolder<T>(detach(header));
            case TYPE_FOOTER:
                return new BaseViewHolder<T>(detach(footer));
            case TYPE_STATUS:
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
                return new BaseViewHolder<T>(tv);
            default:
                return onCreateBaseViewHolder(parent, viewType);
        }
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            holder.setData(data.get(position - headerCount()));
        } else if (type == TYPE_STATUS) {
            ((TextView) holder.itemView).setText(noMore ? "没有更多了" : "正在加载...");
            // The status row came into view: ask for the next page, once, and not for an empty
            // list (that is still waiting for its first page, e.g. after clear()).
            if (!noMore && !loading && loadMoreAction != null && !data.isEmpty()) {
                loading = true;
                final Action action = loadMoreAction;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        action.onAction();
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Header, footer and status rows take the whole width of a grid.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) < 0 ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
