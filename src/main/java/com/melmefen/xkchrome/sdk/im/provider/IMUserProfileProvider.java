package com.melmefen.xkchrome.sdk.im.provider;

import com.melmefen.xkchrome.sdk.im.domain.EaseUser;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;

/**
 * Gives the IM kit the name and avatar of an IM user from the cached IM user info; a user with no
 * cached info shows under its IM id.
 */
public class IMUserProfileProvider implements EaseUserProfileProvider {

    @Override
    public EaseUser getUser(String username) {
        EaseUser user = new EaseUser(username);
        IMUserInfo info = IMUserRepository.getInstance().getIMUserInfo(username);
        if (info != null) {
            user.setNickname(info.getNickname());
            user.setAvatar(info.getAvatarUrl());
        }
        return user;
    }
}
