// Stand-in for LiteAV's TXBitrateItem (not served here, see the README's stand-in table): one of a
// stream's bitrates.
package com.tencent.rtmp;

public class TXBitrateItem {
    public int index;
    public int width;
    public int height;
    public int bitrate;
}
