// Stand-in for GSYVideoPlayer's VideoAllCallBack (the library is not served here).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url);
}
