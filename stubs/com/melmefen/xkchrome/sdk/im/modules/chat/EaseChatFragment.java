// Stand-in for EaseIMKit's EaseChatFragment (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the chat screen of one conversation (arguments "conversationId" and "chatType"), holding an
// EaseChatLayout. Subclasses hook into initView / initListener / initData and the chat's events.
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.modules.menu.EasePopupWindowHelper;
import com.melmefen.xkchrome.sdk.im.modules.menu.MenuItemBean;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;

public class EaseChatFragment extends Fragment implements EaseChatLayout.OnChatLayoutListener {
    protected Activity mContext;
    protected EaseChatLayout chatLayout;
    protected String conversationId;
    protected int chatType = EaseCommonUtils.CHATTYPE_SINGLE;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            conversationId = arguments.getString("conversationId");
            chatType = arguments.getInt("chatType", EaseCommonUtils.CHATTYPE_SINGLE);
        }
        return inflater.inflate(R.layout.ease_fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        chatLayout = findViewById(R.id.layout_chat);
        chatLayout.init(conversationId, chatType);
    }

    public void initListener() {
        // Only the chat layout listener is set here, so recall results reach no one unless a
        // subclass calls setOnRecallMessageResultListener; the kit's own fragment registers more
        // of its listeners in this step.
        chatLayout.setOnChatLayoutListener(this);
    }

    public void initData() {
        chatLayout.loadDefaultData();
    }

    protected <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void onUserAvatarClick(String username) {
    }

    @Override
    public void onUserAvatarLongClick(String username) {
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onChatError(int code, String errorMsg) {
    }

    /** The other party started ("TypingBegin") or stopped ("TypingEnd") typing. */
    public void onOtherTyping(String action) {
    }

    public void translateMessageFail(EMMessage message, int code, String errorMsg) {
    }

    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v) {
    }

    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        return false;
    }
}
