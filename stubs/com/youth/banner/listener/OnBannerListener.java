/*
 * Stand-in for com.youth.banner.listener.OnBannerListener of the 1.4.x Banner library (not served in
 * that API): told the position of the banner image that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
