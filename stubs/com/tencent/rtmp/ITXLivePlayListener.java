/** Stand-in for the Tencent LiteAV live player (com.tencent.rtmp.ITXLivePlayListener): player events on the main looper. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
