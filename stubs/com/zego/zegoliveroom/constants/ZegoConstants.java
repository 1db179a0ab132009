/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.constants): the codes its calls and callbacks use. */
package com.zego.zegoliveroom.constants;

public final class ZegoConstants {

    public static final class StreamUpdateType {
        public static final int Added = 2001;
        public static final int Deleted = 2002;
    }

    public static final class RoomRole {
        public static final int Anchor = 1;
        public static final int Audience = 2;
    }

    public static final class UserUpdateFlag {
        public static final int Added = 1;
        public static final int Deleted = 2;
    }

    public static final class UserUpdateType {
        public static final int Increase = 2;
    }

    /** 错误码（0 为成功） */
    public static final class ErrorCode {
        /** 未初始化、没有用户或房间号为空 */
        public static final int NotInitialized = 1;
        public static final int AlreadyLoggedIn = 3;
        public static final int StreamExists = 4;
        public static final int StreamNotFound = 5;
        public static final int NotPublishing = 6;
        /** onKickOut 的 reason：同一用户在另一个客户端登录了同一房间 */
        public static final int DuplicateLogin = 7;
    }
}
