// Stand-in for the PPT view's live-end listener. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.chat;

public interface PolyvLiveAloneListener {
}
