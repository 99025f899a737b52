/*
 * A one-to-one or group chat screen: a title bar with the partner's name and official mark above a
 * ChatFragment. actionStart puts the conversation id and chat type into the Intent. onCreate reads
 * them, shows the title, fetches the partner's info from the IM server when none is cached, and
 * adds or reuses the fragment. The fragment reports errors, which appear as toasts, and typing
 * state, which replaces the title for a while. showTitle rebuilds the title from the cache on
 * resume and after a fetch.
 */
package com.melmefen.xkchrome.sdk.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityChatBinding;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.ChatFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * A chat with one user (or group): the partner's name, with the official mark when the account is
 * an official one, above ChatFragment. The detail button opens the chat's settings.
 */
public class ChatActivity extends BaseActivity {
    /**
     * These keys name both the Intent extras and the fragment's arguments.
     */
    private static final String EXTRA_CONVERSATION_ID = "conversationId";
    private static final String EXTRA_CHAT_TYPE = "chatType";

    private ActivityChatBinding binding;
    private String conversationId;
    /**
     * The name last shown; a TypingEnd event puts it back after the typing text.
     */
    private String title;

    /**
     * chatType is the IM kit's chat type: 1 single chat, 2 group, 3 chat room.
     */
    public static void actionStart(Context context, String conversationId, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_CHAT_TYPE, chatType);
        // Starting from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        // A missing chat type falls back to 1, a single chat.
        int chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, 1);
        // Without an id there is no chat to show, so the activity closes before any view is set
        // up.
        if (TextUtils.isEmpty(conversationId)) {
            finish();
            return;
        }

        binding.ivBack.setImageResource(ThemeRepository.getInstance().getIconBack());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivDetail.setOnClickListener(v -> IMUserDetailActivity.start(this, conversationId));
        showTitle();
        if (IMUserRepository.getInstance().getIMUserInfo(conversationId) == null) {
            // A partner the conversation list has not fetched yet (a chat opened from a profile):
            // fetch and store the partner's info as the list does, then show the name.
            EMUserInfo.EMUserInfoType[] infoTypes = {EMUserInfo.EMUserInfoType.AVATAR_URL,
                    EMUserInfo.EMUserInfoType.NICKNAME, EMUserInfo.EMUserInfoType.EXT};
            // Asks for the avatar, nickname and ext fields of this one id and stores them in
            // IMUserRepository. runOnUiThread then moves the title update onto the main thread.
            EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(new String[]{conversationId}, infoTypes,
                    new EMValueCallBack<Map<String, EMUserInfo>>() {
                        @Override
                        public void onSuccess(Map<String, EMUserInfo> value) {
                            IMUserRepository.getInstance().saveOrUpdateIMUserInfo(new ArrayList<>(value.values()));
                            runOnUiThread(() -> showTitle());
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                        }
                    });
        }

        // After the activity is recreated, the fragment manager has already restored the fragment
        // under the "chat" tag. Reusing it avoids adding a second one.
        ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chat");
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = new ChatFragment();
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_CONVERSATION_ID, conversationId);
            arguments.putInt(EXTRA_CHAT_TYPE, chatType);
            fragment.setArguments(arguments);
        }
        // Set on new and restored fragments alike, so callbacks reach this activity's views and
        // not a previous instance's.
        fragment.setOnFragmentInfoListener(new ChatFragment.OnFragmentInfoListener() {
                @Override
                public void onChatError(int code, String errorMsg) {
                    Toast.makeText(ChatActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onOtherTyping(String action) {
                    // The partner's typing state replaces the name until the typing ends.
                    if ("TypingBegin".equals(action)) {
                        binding.tvUserName.setText(R.string.im_other_typing);
                    } else if ("TypingEnd".equals(action)) {
                        binding.tvUserName.setText(title);
                    }
                }
        });
        // A restored fragment is already attached; committing again would replace it.
        if (isNew) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment, fragment, "chat")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have changed in the chat's settings or on the server meanwhile.
        showTitle();
    }

    /**
     * An empty nickname falls back to the conversation id. The mark shows only when cached info
     * says the account is official.
     */
    private void showTitle() {
        IMUserInfo userInfo = IMUserRepository.getInstance().getIMUserInfo(conversationId);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
            title = userInfo.getNickname();
        } else {
            title = conversationId;
        }
        binding.tvUserName.setText(title);
        boolean isOfficial = userInfo != null && userInfo.getExtInfo().isOfficialState();
        binding.tvMark.setVisibility(isOfficial ? View.VISIBLE : View.GONE);
    }
}
