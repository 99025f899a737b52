// Stand-in for EaseIMKit's EaseUser (io.hyphenate:ease-im-kit, copied into the SDK under im.*):
// what the user profile provider gives for an IM user.
package com.melmefen.xkchrome.sdk.im.domain;

public class EaseUser {
    private String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname == null || nickname.isEmpty() ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
