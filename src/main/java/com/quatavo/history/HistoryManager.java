/*
 * Keeps a short, most-recent-first list of titles that is stored in SPUtils under "history_list"
 * as one comma-joined string. The single instance from getInstance loads that string into the
 * in-memory list once. addHistory and clean change the list and then write the whole string back.
 * getList hands out the live list.
 */
package com.quatavo.history;

import android.content.Context;
import android.text.TextUtils;

import com.quatavo.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HistoryManager {
    private  Context context;
    private static  List<String> list;
    private static  HistoryManager instance;
    private static final int MAX_SIZE=5;
    private HistoryManager(Context context) {
        this.context=context;
        String listStr= (String) SPUtils.get(context,"history_list","");
        list=new ArrayList<String>();
        if(!TextUtils.isEmpty(listStr)){
            list.addAll(Arrays.asList(listStr.split(",")));
        }
    }
    public static HistoryManager getInstance(Context context){
        if(instance==null){
            synchronized (HistoryManager.class){
                if(instance==null){
                    instance=new HistoryManager(context);
                }
            }
        }
        return instance;
    }

    public List<String> getList() {
        return list;
    }
    public void addHistory(String title){
        if(list.contains(title))
            return;
        list.add(0,title);
        // The new title goes in first and the list is trimmed to MAX_SIZE. For example, with five
        // titles stored, a sixth is put at index 0 and the oldest is dropped. A title already
        // present is skipped and is not moved to the front.
        if(list.size()>MAX_SIZE)
            list=new ArrayList<String>(list.subList(0, MAX_SIZE));
        String listStr="";
        for (String s:list) {
            listStr+=s+",";
        }
        // drop the trailing separator
        listStr=listStr.substring(0,listStr.length()-1);
        SPUtils.put(context,"history_list",listStr);
    }
    public void clean(){
        list.clear();
        SPUtils.put(context, "history_list", "");
    }
}
