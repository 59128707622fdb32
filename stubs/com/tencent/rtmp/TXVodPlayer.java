// Stand-in for LiteAV's TXVodPlayer (not served here, see the README's stand-in table): the player
// decodes no stream, so it knows no bitrates and no picture size.
package com.tencent.rtmp;

import java.util.ArrayList;
import java.util.List;

public class TXVodPlayer {

    public List<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public int getBitrateIndex() {
        return -1;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
