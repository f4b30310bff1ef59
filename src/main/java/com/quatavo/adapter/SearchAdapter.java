/*
 * Builds a search suggestion list from three sections in a fixed order: hot words, then search
 * history, then one clear-history row. The constructor flattens them into types, one view type per
 * row, and records where each section begins in sectionStarts. onBindViewHolder uses both to turn
 * an adapter position back into an index within its section. Clicks report that section and index
 * to the listener.
 */
package com.quatavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavo.bean.HotWordData;
import com.zalnoza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter{

    private final int TYPE_HOT=0;
    private final int TYPE_HIS=1;
    private final int TYPE_CLEAR=2;
    private Context context;
    /**
     * Holds one entry per displayed row, and its size is the item count. It is built only in the
     * constructor, so later changes to list or his do not change the row count.
     */
    private ArrayList<Integer> types = new ArrayList<>();
    private List<HotWordData> list;
    private List<String> his,clear;
    /**
     * Maps a view type to the flat position of its section's first row. With 3 hot words and 2
     * history items, types is [0,0,0,1,1,2] and this map holds 0→0, 1→3, 2→5.
     */
    private Map<Integer, Integer> sectionStarts = new HashMap<>();

    public OnItemClickListener listener;

    public SearchAdapter(Context context, List<HotWordData> list, List<String> his, OnItemClickListener onItemClickListener) {
        this.context=context;
        this.list=list;
        this.his=his;
        listener=onItemClickListener;
        clear=new ArrayList<>();
        clear.add("清空历史");
        // The casts require list and his to be ArrayList instances, or they throw
        // ClassCastException; the order of these calls fixes the section order.
        addListByType(TYPE_HOT,(ArrayList) list);
        addListByType(TYPE_HIS,(ArrayList) his);
        addListByType(TYPE_CLEAR,(ArrayList) clear);
    }


    private void addListByType(int type,ArrayList list){
        // An empty section still records its start, which equals the next section's start, and
        // adds no rows.
        sectionStarts.put(type,types.size());
        for (int i=0;i<list.size();i++){
            types.add(type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        if (viewType==TYPE_HIS)
            view=View.inflate(context,R.layout.adapter_his,null);
        else
            view=View.inflate(context,R.layout.adapter_hot,null);
        // Hot and clear rows share adapter_hot and HotHolder, which is why the clear case below
        // casts to HotHolder.
        return viewType==TYPE_HIS?new HisHolder(view):new HotHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type=getItemViewType(position);
        // With the sections above, position 4 has type 1, so realPosition is 4 − 3 = 1 and
        // his.get(1) is shown.
        int realPosition=position-sectionStarts.get(type);
        switch (type){
            case TYPE_HIS:
                HisHolder hisHolder= (HisHolder) holder;
                hisHolder.tv.setText(his.get(realPosition));
                hisHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(TYPE_HIS,realPosition);
                    }
                });
                break;
            case TYPE_HOT:
                HotHolder hotHolder= (HotHolder) holder;
                hotHolder.tv.setText(list.get(realPosition).getWord());
                hotHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(TYPE_HOT,realPosition);
                    }
                });
                break;
            case TYPE_CLEAR:
                HotHolder clearHolder= (HotHolder) holder;
                clearHolder.tv.setText(clear.get(realPosition));
                // Clear rows have their own view type, so RecyclerView reuses this holder only for
                // other clear rows, and the gray color never reaches hot words.
                clearHolder.tv.setTextColor(Color.GRAY);
                clearHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(TYPE_CLEAR,realPosition);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    class HotHolder extends RecyclerView.ViewHolder{
        TextView tv;
        public HotHolder(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv);
        }
    }
    class HisHolder extends RecyclerView.ViewHolder{
        TextView tv;
        public HisHolder(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv);
        }
    }
    /**
     * The position passed is the index inside the chosen section, not the adapter position.
     */
    public interface OnItemClickListener{
        /**
         *
         * @param type 0代表选中热词，1代表选中历史，2代表选中清空历史记录
         * @param position 位置
         */
        void onClick(int type,int position);
    }
}
