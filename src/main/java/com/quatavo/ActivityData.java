package com.quatavo;

import java.util.List;

/**
 * A page of activities (GET_ACTIVITY_LIST data). Filled by fastjson, so the properties are named
 * as the server's JSON keys.
 */
public class ActivityData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * An activity, the same item as in the search results.
     */
    public static class ListBean extends com.quatavo.bean.ActivityData {
    }
}
