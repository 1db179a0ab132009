package com.tencent.imsdk;

import java.util.Map;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMUserProfile): a user's IM profile (nick, face url). */
public class TIMUserProfile {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";

    private final String identifier;
    private final Map<String, Object> fields;

    TIMUserProfile(String identifier, Map<String, Object> fields) {
        this.identifier = identifier;
        this.fields = fields;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        Object nick = fields.get(TIM_PROFILE_TYPE_KEY_NICK);
        return nick == null ? "" : nick.toString();
    }

    public String getFaceUrl() {
        Object faceUrl = fields.get(TIM_PROFILE_TYPE_KEY_FACEURL);
        return faceUrl == null ? "" : faceUrl.toString();
    }
}
