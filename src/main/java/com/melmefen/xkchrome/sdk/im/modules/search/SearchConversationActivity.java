/*
 * Searches the user's one-to-one conversations by the contact's nickname. initData takes a
 * snapshot of all non-empty conversations on an IO thread, with pinned ones first and the rest by
 * last message time, and stores it in mData. Each search filters that snapshot on an IO thread and
 * then, on the UI thread, shows the matches or a no-result message. Tapping a result opens the
 * chat for that conversation.
 */
package com.melmefen.xkchrome.sdk.im.modules.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.im.adapter.EaseBaseRecyclerViewAdapter;
import com.melmefen.xkchrome.sdk.im.adapter.SearchConversationAdapter;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.im.ui.ChatActivity;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 搜索联系人记录
 */
public class SearchConversationActivity extends IMSearchActivity {

    private TextView tvNoData;
    /**
     * Written by the IO task started in initData and read by searchResult. It stays null until
     * loading finishes.
     */
    private List<Object> mData;
    /**
     * Always replaced on the UI thread with a fresh list, so each search gets its own list.
     */
    private List<Object> result;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchConversationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected EaseBaseRecyclerViewAdapter getAdapter() {
        return new SearchConversationAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        result = new ArrayList<>();

        DispatcherExecutor.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the UI thread because it walks every conversation and sorts
                // them.
                mData = loadConversationListFromCache();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tvNoData = findViewById(R.id.tvNoData);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Besides clearing the adapter, an empty field also hides both the list and the no-result
        // text, so the screen goes blank.
        searchView.setTextChangedListener(new SearchView.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    adapter.clearData();
                    tvNoData.setVisibility(View.GONE);
                    rvList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void searchMessages(String keyword) {
        searchResult(keyword);
    }

    private void searchResult(String keyword) {
        // If the snapshot is not loaded yet, or there are no conversations, the search shows no
        // list and no no-result text.
        if (mData == null || mData.isEmpty()) {
            rvList.setVisibility(View.GONE);
            return;
        }

        rvList.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);

        // Each search fills its own new list, which is then handed to the adapter on the UI
        // thread.
        DispatcherExecutor.getIOExecutor().execute(() -> {
            List<Object> found = new ArrayList<>();
            for (Object object : mData) {
                // Only single chats are matched (EMConversationType.Chat); other conversation
                // types are never shown.
                if (object instanceof EMConversation) {
                    EMConversation conversation = (EMConversation) object;
                    String conversationId = conversation.conversationId();

                    IMUserInfo userInfo = IMUserRepository.getInstance().getIMUserInfo(conversationId);
                    if (conversation.getType() == EMConversation.EMConversationType.Chat) { //单聊
                        // The match is a case-sensitive substring test on the nickname. A
                        // conversation without user info is skipped.
                        if (userInfo != null && userInfo.getNickname().contains(keyword)) {
                            found.add(object);
                        }
                    }
                }
            }

            // result and the views change only on the UI thread, so the adapter never sees a list
            // that is still being filled.
            runOnUiThread(() -> {
                result = found;
                if (result.isEmpty()) {
                    rvList.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(R.string.im_search_user_no_result);
                } else {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                }

                adapter.setData(result);
            });
        });
    }

    @Override
    protected void onChildItemClick(View view, int position) {
        // The item is read back from the adapter, so the tapped row maps to the conversation that
        // was shown at that position.
        Object item = adapter.getItem(position);
        if (item instanceof EMConversation) {
            EMConversation conversation = (EMConversation) item;
            ChatActivity.actionStart(this, conversation.conversationId(), EaseCommonUtils.getChatType(conversation));
        }
    }

    /**
     * Builds the ordered list of conversations used as search input. Conversations with no loaded
     * messages are left out. A conversation whose ext field holds a timestamp counts as pinned and
     * is keyed by that timestamp. The others are keyed by the time of their last message. Each
     * group is sorted newest first, and the pinned group is placed in front.
     */
    protected List<Object> loadConversationListFromCache() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, Object>> sortList = new ArrayList<>();
        List<Pair<Long, Object>> topList = new ArrayList<>();

        // The SDK's map is locked while it is walked, so other code that synchronizes on the same
        // map cannot change it during the loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Checking for messages first also means getLastMessage below has a message to
                // return.
                if (conversation.getAllMessages().size() != 0) {
                    String extField = conversation.getExtField();
                    if (!TextUtils.isEmpty(extField) && EaseCommonUtils.isTimestamp(extField)) {
                        topList.add(new Pair<>(Long.valueOf(extField), conversation));
                    } else {
                        sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
        // If sorting throws, the exception is printed and the lists keep their current order; the
        // method still returns a list.
        try {
            if (topList.size() > 0) {
                sortConversationByLastChatTime(topList);
            }
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pinned entries come first. Example: a pinned entry keyed 500 and normal entries keyed
        // 900 and 300 give the order pinned, 900, 300.
        sortList.addAll(0, topList);
        List<Object> list = new ArrayList<>();
        for (Pair<Long, Object> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message
     */
    private void sortConversationByLastChatTime(List<Pair<Long, Object>> conversationList) {
        // Sorts in descending order of the Long key. equals compares the values rather than the
        // boxed object references, and > unboxes, so equal times return 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, Object>>() {
            @Override
            public int compare(final Pair<Long, Object> con1, final Pair<Long, Object> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
