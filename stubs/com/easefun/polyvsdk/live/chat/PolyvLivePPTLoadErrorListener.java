// Stand-in for the PPT view's load-error listener. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.chat;

public interface PolyvLivePPTLoadErrorListener {
}
