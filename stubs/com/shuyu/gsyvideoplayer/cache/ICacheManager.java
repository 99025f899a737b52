// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
// the kind of video cache the player uses.
package com.shuyu.gsyvideoplayer.cache;

public interface ICacheManager {
    /** Whether the whole video at the url is cached already. */
    boolean cachePreview(android.content.Context context, java.io.File cacheDir, String url);
}
