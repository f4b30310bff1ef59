/*
 * Stand-in for cn.lemon.view.adapter.Action of the RefreshRecyclerView library (not served by any
 * registry): the callback RefreshRecyclerView runs on pull-to-refresh and on load-more.
 */
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
