// Stand-in for the player's play-error reason. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.video;

public class PolyvLivePlayErrorReason {
}
