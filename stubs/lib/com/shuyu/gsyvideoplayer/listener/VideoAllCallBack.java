// Stand-in for GSYVideoPlayer's VideoAllCallBack (library not served here; a player): a type only,
// as the callers use it (they set none).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
