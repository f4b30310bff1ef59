// Stand-in for the player's playback parameters. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.video;

public class PolyvPlaybackParam {
}
