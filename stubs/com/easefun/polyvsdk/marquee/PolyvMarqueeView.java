// Stand-in for the SDK's marquee (scrolling text) view. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.marquee;

public class PolyvMarqueeView {
}
