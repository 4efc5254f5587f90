// Stand-in for JiaoZiVideoPlayer's Jzvd (cn.jzvd): the served player has other, unobfuscated
// names. Keeps the player that plays now; c() (releaseAllVideos) lets it go.
package cn.jzvd;

public class Jzvd {

    static Object current;

    /** Releases every player. */
    public static void c() {
        current = null;
    }
}
