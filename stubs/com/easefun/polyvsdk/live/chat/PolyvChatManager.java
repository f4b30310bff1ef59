// Stand-in for the SDK's chat-room connection manager (not in the tree). Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.chat;

public class PolyvChatManager {
}
