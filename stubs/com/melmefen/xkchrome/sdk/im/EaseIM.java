// Stand-in for EaseIMKit's EaseIM (io.hyphenate:ease-im-kit, copied into the SDK under im.*): the
// kit's entry point, which starts the IM client and holds the providers the kit's screens ask.
package com.melmefen.xkchrome.sdk.im;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.melmefen.xkchrome.sdk.im.provider.EaseConversationInfoProvider;
import com.melmefen.xkchrome.sdk.im.provider.EaseSettingsProvider;
import com.melmefen.xkchrome.sdk.im.provider.EaseUserProfileProvider;

public class EaseIM {

    private static final EaseIM INSTANCE = new EaseIM();

    private Context context;
    private EaseUserProfileProvider userProvider;
    private EaseConversationInfoProvider conversationInfoProvider;
    private EaseSettingsProvider settingsProvider;

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Starts the IM client unless it runs already; true once it does. */
    public synchronized boolean init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!EMClient.getInstance().isSdkInited()) {
            EMClient.getInstance().init(this.context, options);
        }
        return EMClient.getInstance().isSdkInited();
    }

    public Context getContext() {
        return context;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
        return this;
    }

    public EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }

    public EaseIM setConversationInfoProvider(EaseConversationInfoProvider conversationInfoProvider) {
        this.conversationInfoProvider = conversationInfoProvider;
        return this;
    }

    public EaseConversationInfoProvider getConversationInfoProvider() {
        return conversationInfoProvider;
    }

    public EaseIM setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
        return this;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
