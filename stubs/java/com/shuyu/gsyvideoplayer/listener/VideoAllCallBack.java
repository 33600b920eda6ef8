// Plain stand-in for GSYVideoPlayer's VideoAllCallBack (not served here).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url);
}
