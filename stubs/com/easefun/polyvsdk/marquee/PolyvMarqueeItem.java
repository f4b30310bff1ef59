// Stand-in for the marquee view's item settings. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.marquee;

public class PolyvMarqueeItem {
}
