// Stand-in for JiaoZiVideoPlayer's obfuscated player holder (cn.jzvd.d): not in the served
// player. b() sets the player that plays now for the lifecycle given.
package cn.jzvd;

import android.arch.lifecycle.Lifecycle;

public class d {

    public static void b(Lifecycle lifecycle, Object player) {
        Jzvd.current = player;
    }
}
