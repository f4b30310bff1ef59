// Stand-in for the player's screen-size (aspect ratio) setting. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live;

public class PolyvLivePlayerScreenSize {
}
