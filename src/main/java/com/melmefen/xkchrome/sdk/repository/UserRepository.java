/*
 * Keeps the signed-in user's profile and two tokens for the SDK in one lazily created singleton.
 * The profile lives in the field me and is mirrored as JSON in the default MMKV store under a
 * single key. Each detailed saveAccount call reloads that JSON, merges non-empty or non-null
 * inputs over it and writes it back. The two tokens are held only in fields and are never written
 * to MMKV here. The login checks combine one of the tokens with fields of the cached profile.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;
import com.melmefen.xkchrome.sdk.model.bean.StatisticsBean;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.GsonUtil;

public class UserRepository {

    private static final String ACCOUNT_PROFILE_BEAN = "account_profile_bean";
    private static final String ACCESS_TOKEN = "access_token";

    /**
     * Paired with the double check in getInstance, volatile makes other threads see a fully built
     * instance.
     */
    private static volatile UserRepository mInstance;
    private UserData me;
    private String apiAccessToken;
    private String accessToken;

    public static UserRepository getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (mInstance == null) {
            synchronized (UserRepository.class) {
                if (mInstance == null) {
                    mInstance = new UserRepository();
                }
            }
        }
        return mInstance;
    }

    private UserRepository() {
    }

    public void init() {
        // Empty ids and null beans give the merge little to copy, so the call mostly loads the
        // stored profile into me, or a new UserData, and writes it back.
        saveAccount("", "","", null, null);
    }

    public String getApiAccessToken() {
        return apiAccessToken;
    }

    public void setApiAccessToken(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

    public String loadAccessToken() {
        return accessToken;
    }

    public void saveAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isRegister() {
        // Depends only on accessToken, not on any profile being loaded.
        return !TextUtils.isEmpty(accessToken);
    }

    public String loadAccountId() {
        // Gives an empty string rather than null when no profile is loaded.
        if (me != null) {
            return me.getAccountId();
        } else {
            return "";
        }
    }

    public void saveAccount(String thirdPartyId, UserIdentityInfo userIdentityInfo, ProfileBean profileBean, StatisticsBean statisticsBean) {
        // Reloading first makes the merge start from the last saved state, so in-memory edits to
        // me that were not saved, such as followingNumber counts, are lost when stored JSON
        // exists.
        String str = MMKV.defaultMMKV().getString(ACCOUNT_PROFILE_BEAN, "");
        if (!TextUtils.isEmpty(str)) {
            me = GsonUtil.gToBean(str, UserData.class);
        }
        // Storage is empty after logout or on first run, so a fresh UserData is used if none is in
        // memory.
        if (me == null) {
            me = new UserData();
        }
        // Identity fields are copied only when non-empty, so a partial update keeps the earlier
        // values.
        if (!TextUtils.isEmpty(thirdPartyId))
            me.setThirdPartyId(thirdPartyId);

        if(userIdentityInfo != null) {
            if (!TextUtils.isEmpty(userIdentityInfo.getAccountId()))
                me.setAccountId(userIdentityInfo.getAccountId());

            if (!TextUtils.isEmpty(userIdentityInfo.getEmUserName()))
                me.setEmUserName(userIdentityInfo.getEmUserName());

            if (!TextUtils.isEmpty(userIdentityInfo.getEmUserToken()))
                me.setEmUserToken(userIdentityInfo.getEmUserToken());

            if (!TextUtils.isEmpty(userIdentityInfo.getMergeStatus()))
                me.setMergeStatus(userIdentityInfo.getMergeStatus());
        }

        if (profileBean != null) {
            // Profile values are copied as they are, nulls included, so this overrides the account
            // id the identity step may have just set.
            me.setAccountId(profileBean.getAccountId());

            me.setAccountName(profileBean.getAccountName());
            me.setAvatarUrl(profileBean.getAvatarUrl());
            me.setFollowStatus(profileBean.isFollowStatus());
            me.setFollowedStatus(profileBean.isFollowedStatus());
            me.setBlockStatus(profileBean.isBlockStatus());
            me.setFollowerNum(profileBean.getFollowerNum());
            me.setAccountEmail(profileBean.getAccountEmail());
            me.setBio(profileBean.getBio());
        }
        // Statistics are applied after the profile, so when both are given its follower count
        // wins, for example 7 over 5.
        if (statisticsBean != null) {
            me.setPostNum(statisticsBean.getPostNum());
            me.setFollowerNum(statisticsBean.getFollowerNum());
            me.setFollowingNum(statisticsBean.getFollowingNum());
        }
        saveAccount();
    }

    public void saveAccount(String thirdPartyId, String accountId, String mergeStatus, ProfileBean profileBean, StatisticsBean statisticsBean) {
        // Wraps the loose ids, and an empty accountId is then skipped by the merge.
        UserIdentityInfo userIdentityInfo = new UserIdentityInfo();
        userIdentityInfo.setAccountId(accountId);

        if(!AppUtils.isNullOrEmpty(mergeStatus)) {
            userIdentityInfo.setMergeStatus(mergeStatus);
        }
        saveAccount(thirdPartyId,userIdentityInfo, profileBean, statisticsBean);
    }

    public void saveAccount() {
        String str = GsonUtil.gToJson(me);
        MMKV.defaultMMKV().putString(ACCOUNT_PROFILE_BEAN, str);
    }

    public boolean isLogin() {
        // Uses apiAccessToken, while isCustomerLogin uses accessToken; both also need a non-empty
        // account id.
        return !TextUtils.isEmpty(apiAccessToken) &&
                me != null &&
                !TextUtils.isEmpty(me.getAccountId());
    }

    public boolean isCustomerLogin() {
        return !TextUtils.isEmpty(accessToken) &&
                me != null &&
                !TextUtils.isEmpty(me.getAccountId());
    }

    public boolean isRegisterIM() {
        return !TextUtils.isEmpty(accessToken) &&
                me != null &&
                !TextUtils.isEmpty(me.getEmUserName());
    }

    // clear profile data
    public void logout(){
        // Clears the profile in memory and in storage, where an empty string reads as nothing
        // stored, but leaves both tokens set.
        me = null;
        String str = "";
        MMKV.defaultMMKV().putString(ACCOUNT_PROFILE_BEAN, str);
    }

    public UserData getMe() {
        return me;
    }

    public boolean isSelf(String accountId) {
        if (me == null) return false;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(me.getAccountId(), accountId);
    }

    public String getAvatarUrl() {
        if (me == null) return "";
        return me.getAvatarUrl();
    }

    public String getThirdPartyId() {
        if (me == null) return "";
        return me.getThirdPartyId();
    }

    public boolean checkIfNeedSignIn() {
        // Returns true after opening the SDK login screen, so the caller can stop its action.
        if (!isLogin()) {
            TeamCircleSDK.getInstance().toLoginActivity();
            return true;
        }

        return false;
    }

    public void followingNumber(boolean isFollow) {
        // Changes only the in-memory count, which is persisted only by a later saveAccount() call.
        if (me == null) return;
        if (isFollow) {
            me.setFollowingNum(me.getFollowingNum() + 1);
        } else {
            me.setFollowingNum(me.getFollowingNum() - 1);
        }
    }

    /**
     * The parameter me shadows the field, so this edits the given object's follower count and not
     * the current user's.
     */
    public void followingUserDataNumber(UserData me, boolean isFollow) {
        if (isFollow) {
            me.setFollowerNum(me.getFollowerNum() + 1);
        } else {
            me.setFollowerNum(me.getFollowerNum() - 1);
        }
    }

}
