// Stand-in for the com.youth.banner 1.4 API, written for this app: only the members the app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
