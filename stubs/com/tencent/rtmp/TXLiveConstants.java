/** Stand-in for the Tencent LiteAV player (com.tencent.rtmp.TXLiveConstants): the event codes and keys the players report. */
package com.tencent.rtmp;

public class TXLiveConstants {
    /** 开始播放 */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;

    /** 事件 Bundle 里的说明文字 */
    public static final String EVT_MSG = "EVT_MSG";
}
