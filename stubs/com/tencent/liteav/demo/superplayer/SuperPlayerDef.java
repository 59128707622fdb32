// Stand-in for LiteAV's super player kit (SuperPlayerDef; not served here, see the README's stand-in table).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    public enum PlayerMode {
        WINDOW,
        FULLSCREEN
    }
}
