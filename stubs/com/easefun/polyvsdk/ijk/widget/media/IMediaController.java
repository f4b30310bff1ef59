// Stand-in for the player library's media controller interface. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.ijk.widget.media;

public interface IMediaController {
}
