// Stand-in for the SDK's on-demand video player view (the renderer). Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.video;

public class PolyvVideoView {
}
