/** Stand-in for the Tencent LiteAV UGC recorder (com.tencent.ugc.TXRecordCommon): its settings, result and listener. */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    /** 录制成功 */
    public static final int RECORD_RESULT_OK = 0;
    /** 录制成功，但短于最短时长 */
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    /** 录制成功，到了最长时长自动结束 */
    public static final int RECORD_RESULT_OK_REACHED_MAXDURATION = 2;

    /** onRecordEvent：开始录一段 */
    public static final int EVT_ID_PAUSE_RECORD_START = 1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        /**
         * The SDK also defines RECORD_RESULT_FAILED (-1) for a failed recording; this stub has no
         * such constant.
         */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /** 自定义录制参数 */
    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public boolean isFront = true;
        /** 毫秒 */
        public int minDuration;
        /** 毫秒 */
        public int maxDuration;
    }
}
