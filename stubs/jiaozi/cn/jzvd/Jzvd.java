// Stand-in for JiaoZiVideoPlayer's Jzvd (cn.jzvd): keeps the player that plays now;
// releaseAllVideos() lets it go.
package cn.jzvd;

public class Jzvd {

    static Object current;

    /** Releases every player. */
    public static void releaseAllVideos() {
        // Only drops the reference; stops no playback.
        current = null;
    }
}
