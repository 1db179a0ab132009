/** Stand-in for the Tencent TRTC SDK (com.tencent.trtc.TRTCCloudDef): the parameter classes and constants the app passes. */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int VIDEO_QOS_CONTROL_SERVER = 1;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;

    public static final int TRTC_VIDEO_ROTATION_0 = 0;

    /** 网络质量：1 最好 … 6 不可用 */
    public static final int TRTC_QUALITY_Excellent = 1;
    public static final int TRTC_QUALITY_Good = 2;
    public static final int TRTC_QUALITY_Poor = 3;
    /**
     * The SDK also defines Unknown 0, Vbad 5 and Down 6, which this stub has no constants for.
     */
    public static final int TRTC_QUALITY_Bad = 4;

    /** 进房参数 */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** 视频编码参数 */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    /** 网络流控参数 */
    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    /** 一帧视频（自定义渲染） */
    public static class TRTCVideoFrame {
        /**
         * The SDK frame also carries pixel format, buffer type and the pixel data or texture; this
         * stub keeps only size and time.
         */
        public int width;
        public int height;
        public long timestamp;
    }

    /** 测速结果 */
    public static class TRTCSpeedTestResult {
        /** TRTC_QUALITY_* */
        public int quality;
        public float upLostRate;
        public float downLostRate;
        /** 往返时延，毫秒 */
        public int rtt;
    }
}
