/*
 * Stand-in for cn.lemon.view.adapter.BaseViewHolder of the RefreshRecyclerView library (not served
 * by any registry). A holder that inflates its row layout, lets subclasses find their views in
 * onInitializeView, and routes a click on the row to onItemViewClick with the bound item.
 */
package cn.lemon.view.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        onInitializeView();
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Called once the row view exists; subclasses look up their child views here. */
    public void onInitializeView() {
    }

    /** Binds one item; this base version makes a click on the row call onItemViewClick(data). */
    public void setData(final T data) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(data);
            }
        });
    }

    public void onItemViewClick(T data) {
    }
}
