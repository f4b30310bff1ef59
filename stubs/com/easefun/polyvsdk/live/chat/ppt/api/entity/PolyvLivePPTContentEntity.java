// Stand-in for the PPT playback content item of the SDK's PPT renderer. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.chat.ppt.api.entity;

public class PolyvLivePPTContentEntity {
}
