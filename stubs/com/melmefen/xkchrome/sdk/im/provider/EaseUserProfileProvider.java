// Stand-in for EaseIMKit's user profile provider (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): gives the kit the name and avatar to show for an IM user.
package com.melmefen.xkchrome.sdk.im.provider;

import com.melmefen.xkchrome.sdk.im.domain.EaseUser;

public interface EaseUserProfileProvider {
    EaseUser getUser(String username);
}
