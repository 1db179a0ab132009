/*
 * Keeps the signed-in user for the whole process. The AnchorEntity is read from the default
 * Pickles store under "USER_DATA_PICKLE_KEY" when the singleton is first built and is held in a
 * static field. Account info and profile details live only in memory on the instance. Getters
 * derive uid, token, phone and signup state from the entity, giving 0 or "" when none is loaded.
 * saveUserEntityToLocal and setLocation write it back, clearUserEntity drops it all, and logout
 * also unbinds push, leaves TIM and restarts at GuideActivity.
 */
package com.jalrevex.xb.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.biaoqing.lib.utils.image.AppManager;
import com.google.gson.reflect.TypeToken;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.ui.activity.GuideActivity;
import com.jalrevex.xb.util.Pickles;
import com.tencent.imsdk.TIMManager;

/**
 * @className UserManager
 * @description 用户信息管理器
 */
public class UserManager {

    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Static so the static save and clear methods can replace it without going through ins().
     */
    private static AnchorEntity anchorEntity;
    private AccountInfo accountInfo;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public UserInfoData getUserInfoDetail() {
        return userInfoDetail;
    }

    public void setUserInfoDetail(UserInfoData userInfoDetail) {
        this.userInfoDetail = userInfoDetail;
    }

    private UserInfoData userInfoDetail;

    private static class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
        // Runs on the first ins() call; the field stays null when nothing was stored.
        anchorEntity = selectUserEntityFromLocal();
    }

    public static final UserManager ins() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * 获取本地登录用户信息
     *
     * @return boolean   true:本地用户uid无效   false:无本地用户或uid有效
     */
    public boolean checkLocalUserInfo() {
        // Null gives false, uid 0 gives true, uid 12 gives false, so true means a stored entity
        // with no valid uid.
        if (anchorEntity == null) {
            return false;
        } else {
            if (anchorEntity.getUid() > 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取用户本地信息
     *
     * @return UserInfo
     */
    public AnchorEntity getUserEntity() {
        return anchorEntity;
    }

    /**
     * 保存UserInfo信息到本地
     */
    public static void saveUserEntityToLocal(AnchorEntity info) {
        anchorEntity = info;
        // A null info stores null under the key, which is how clearUserEntity empties the store.
        Pickles.getDefaultPickle().put("USER_DATA_PICKLE_KEY", info);
    }

    /**
     * 获取本地用户信息
     *
     * @return UserInfo
     */
    public static AnchorEntity selectUserEntityFromLocal() {
        return Pickles.getDefaultPickle().get("USER_DATA_PICKLE_KEY", new TypeToken<AnchorEntity>() {
        }.getType());
    }

    public static void clearUserEntity() {
        // Stores null, which clears both the in-memory entity and the stored value; the loaded
        // profile details and account belong to that user and go with it.
        saveUserEntityToLocal(null);
        // These two belong to the user just cleared, so they are dropped with the entity.
        ins().userInfoDetail = null;
        ins().accountInfo = null;
    }

    /**
     * 是否完成注册
     */
    public boolean hasSignup() {
        // All four must hold: uid 5 with a portrait, a nick and gender 1 is true, and the same
        // user with gender 0 is false.
        if (anchorEntity != null
                && anchorEntity.getUid() > 0
                && !TextUtils.isEmpty(anchorEntity.getPortrait())
                && !TextUtils.isEmpty(anchorEntity.getNick())
                && anchorEntity.getGender() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 云通信是否登录状态
     */
    public boolean timHasLogin() {
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 已经注册，但是未输入头像，昵称，等基本信息
     */
    public boolean hasSignupWithoutInputUserInfo() {
        // Not the opposite of hasSignup: uid 5 with a nick but no portrait makes both methods
        // return false.
        if (anchorEntity != null
                && anchorEntity.getUid() > 0
                && TextUtils.isEmpty(anchorEntity.getPortrait())
                && TextUtils.isEmpty(anchorEntity.getNick())
                && anchorEntity.getGender() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前用户id
     */
    public int getUid() {
        // With no user loaded this is 0, so isMySelf(0) then returns true.
        return anchorEntity == null ? 0 : anchorEntity.getUid();
    }

    /**
     * 获取当前用户id
     */
    public String getStringUid() {
        // A uid of 0 or less gives "", which OfflinePushUtil then uses as the push account.
        if (getUid() > 0) {
            return String.valueOf(getUid());
        }
        return "";
    }

    /**
     * 判断某个id是否为自己的uid
     */
    public boolean isMySelf(int uid) {
        return getUid() == uid;
    }

    /**
     * 获取loginToken
     */
    public String getLoginToken() {
        return anchorEntity == null ? "" : anchorEntity.getLogin_token();
    }

    /**
     * 获取手机号码
     */
    public String getPhone() {
        return anchorEntity == null ? "" : anchorEntity.getPhone();
    }

    public void setLocation(String city, String lng, String lat) {
        if (anchorEntity != null) {
            // Only users whose is_vip is not 1 get their location updated; with no user loaded
            // nothing happens.
            if (anchorEntity.getIs_vip() != 1) { // 不是付费用户
                anchorEntity.setCity(city);
                anchorEntity.setLng(lng);
                anchorEntity.setLat(lat);
                // The entity was changed in place, so storing the same object keeps the memory and
                // stored copies equal.
                Pickles.getDefaultPickle().put("USER_DATA_PICKLE_KEY", anchorEntity);
            }
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // deleteAlias reads the current uid, so it must run before clearUserEntity turns
        // getStringUid into "".
        OfflinePushUtil.deleteAlias();
        UmengManager.onProfileSignOff();
        UserManager.ins().clearUserEntity();
        // TIM logout is skipped when TIM has no login user.
        if (UserManager.ins().timHasLogin()) {
            TUIKitManager.ins().logout();
        }

        Intent intent = new Intent(AppManager.getInstance().currentActivity(), GuideActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so the guide screen becomes the only
        // activity; the current one is then finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppManager.getInstance().currentActivity().startActivity(intent);
        AppManager.getInstance().currentActivity().finish();
    }
}
