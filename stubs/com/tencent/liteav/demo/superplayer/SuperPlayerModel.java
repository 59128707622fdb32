// Stand-in for LiteAV's super player kit (SuperPlayerModel; not served here, see the README's stand-in
// table): what to play.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public int appId;
    public String url;
    public String title;
}
