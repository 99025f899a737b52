// Stand-in for Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the public profile of an IM user.
package com.hyphenate.chat;

/**
 * Plain holder of one user's profile fields, with gender kept as an int; the package-level helpers
 * fill one field chosen by type and build copies that always keep the user id.
 */
public class EMUserInfo {

    public enum EMUserInfoType {NICKNAME, AVATAR_URL, EMAIL, PHONE, GENDER, SIGN, BIRTH, EXT}

    private String userId;
    private String nickname;
    private String avatarUrl;
    private String email;
    private String phoneNumber;
    private int gender;
    private String signature;
    private String birth;
    private String ext;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /** Sets the one attribute a type names; a gender that is not a number is kept as 0. */
    void set(EMUserInfoType type, String value) {
        switch (type) {
            case NICKNAME: nickname = value; break;
            case AVATAR_URL: avatarUrl = value; break;
            case EMAIL: email = value; break;
            case PHONE: phoneNumber = value; break;
            case GENDER:
                try {
                    gender = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    gender = 0;
                }
                break;
            case SIGN: signature = value; break;
            case BIRTH: birth = value; break;
            case EXT: ext = value; break;
        }
    }

    /** A copy holding only the given attributes. */
    EMUserInfo only(EMUserInfoType[] types) {
        EMUserInfo copy = new EMUserInfo();
        copy.userId = userId;
        for (EMUserInfoType type : types) {
            switch (type) {
                case NICKNAME: copy.nickname = nickname; break;
                case AVATAR_URL: copy.avatarUrl = avatarUrl; break;
                case EMAIL: copy.email = email; break;
                case PHONE: copy.phoneNumber = phoneNumber; break;
                case GENDER: copy.gender = gender; break;
                case SIGN: copy.signature = signature; break;
                case BIRTH: copy.birth = birth; break;
                case EXT: copy.ext = ext; break;
            }
        }
        return copy;
    }
}
