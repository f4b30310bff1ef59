// Stand-in for the SDK's base PPT view interface, super-interface of IPolyvLivePPTView. Type only: nothing in the tree calls a member of it.
package com.easefun.polyvsdk.live.chat;

public interface IPolyvPPTView {
}
