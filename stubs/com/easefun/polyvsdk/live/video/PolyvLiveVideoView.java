// Stand-in for the SDK's live video player view (the renderer). Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.video;

public class PolyvLiveVideoView {
}
