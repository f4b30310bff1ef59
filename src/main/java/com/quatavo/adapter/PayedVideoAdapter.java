/*
 * Lists paid-video records in a load-more list, one adapter_living_payed row per entry.
 * getNormalHolder builds the row's holder, which looks up its views once. setHolderData then
 * copies the entry at a position into those views: a cover image loaded through Glide, then
 * payment time, order number, title, subtitle, name, time and price as text. The list, inflater
 * and context come from LoadMoreAdapter.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatavo.bean.PayVideoData;
import com.loadmore.LoadMoreAdapter;
import com.zalnoza.R;

import java.util.List;

public class PayedVideoAdapter extends LoadMoreAdapter<PayVideoData> {

    public PayedVideoAdapter(Context context, List<PayVideoData> list, OnLoadMoreListener loadMoreListener, OnItemClickedListener itemClickedListener) {
        super(context, list, loadMoreListener, itemClickedListener);
    }

    @Override
    protected RecyclerView.ViewHolder getNormalHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row take its layout parameters from the
        // list while leaving attachment to RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.adapter_living_payed, parent, false));
    }

    @Override
    protected void setHolderData(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh= (ViewHolder) holder;
        // Glide fetches the image asynchronously and sets it into iv once loaded; when a recycled
        // row is rebound, this new load replaces any earlier one on the same view.
        Glide.with(context).load(list.get(position).getImg()).into(vh.iv);
        vh.tvPayTime.setText(list.get(position).getPay_time());
        vh.tvOrderNum.setText(list.get(position).getOrder_sn());
        vh.tvTitle.setText(list.get(position).getTitle());
        vh.tvDes.setText(list.get(position).getSubtitle());
        vh.tvName.setText(list.get(position).getT_name());
        vh.tvTime.setText(list.get(position).getStime());
        vh.tvMoney.setText(list.get(position).getPrice());
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tvNum;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;
        TextView tvMoney;
        TextView tvPayTime;
        TextView tvOrderNum;

        public ViewHolder(View itemView) {
            super(itemView);
            iv= (ImageView) itemView.findViewById(R.id.iv);
            tvNum= (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvDes= (TextView) itemView.findViewById(R.id.tv_des);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            // tvMoney is bound to the tv_pay_money view and receives the price.
            tvMoney= (TextView) itemView.findViewById(R.id.tv_pay_money);
            tvOrderNum= (TextView) itemView.findViewById(R.id.tv_order_num);
            tvPayTime= (TextView) itemView.findViewById(R.id.tv_pay_time);
        }
    }
}
