/*
 * Searches the message text of one single chat with the user named in the toUsername extra.
 * initData opens the conversation through the SDK. Each search queries the local database on the
 * UI thread for up to 100 matches before the current time. It passes the keyword to the adapter
 * and shows either the results or a no-result message with the keyword highlighted. Tapping a
 * result does nothing.
 */
package com.melmefen.xkchrome.sdk.im.modules.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.adapter.EaseBaseRecyclerViewAdapter;
import com.melmefen.xkchrome.sdk.im.adapter.IMSearchChatContentAdapter;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.view.SearchView;

import java.util.List;

/**
 * 搜索单聊内容
 */
public class SearchSingleChatActivity extends IMSearchActivity {

    private TextView tvNoData;
    private String toUsername;
    private EMConversation conversation;

    public static void start(Context context, String toUsername) {
        Intent intent = new Intent(context, SearchSingleChatActivity.class);
        intent.putExtra("toUsername", toUsername);
        context.startActivity(intent);
    }

    @Override
    protected EaseBaseRecyclerViewAdapter getAdapter() {
        return new IMSearchChatContentAdapter();
    }

    @Override
    protected void initData() {
        super.initData();

        // The true argument asks the SDK to create the single-chat conversation if it does not
        // exist yet.
        toUsername = getIntent().getStringExtra("toUsername");
        conversation = EMClient.getInstance()
                .chatManager()
                .getConversation(toUsername, EMConversation.EMConversationType.Chat, true);

        // tvNoData is found here rather than in initView, so any code that touches it must run
        // after initData.
        tvNoData = findViewById(R.id.tvNoData);
    }

    @Override
    protected void initListener() {
        super.initListener();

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
        // The database search runs synchronously on the UI thread. It looks backward (UP) from now
        // and returns at most 100 messages whose content contains the keyword.
        List<EMMessage> result = conversation.searchMsgFromDB(
                keyword,
                System.currentTimeMillis(),
                100,
                null,
                EMConversation.EMSearchDirection.UP);

        ((IMSearchChatContentAdapter) adapter).setKeyword(keyword);
        // An empty result hides the list and shows the no-result text, which includes the keyword.
        if (result.isEmpty()) {
            rvList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);

            String text = getString(R.string.im_search_chat_no_result, keyword);
            SpannableString spannable = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(ThemeRepository.getInstance().getMainColor());
            // The color span starts at character 4 and covers the keyword's length, so the
            // formatted text must place the keyword at index 4. For example, a keyword of length 3
            // is colored over characters 4 to 6.
            spannable.setSpan(span, 4, 4 + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvNoData.setText(spannable);
        } else {
            rvList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        // Set in both branches, so an empty result also replaces any earlier results in the
        // adapter.
        adapter.setData(result);
    }

    /**
     * Rows in this screen have no tap action.
     */
    @Override
    protected void onChildItemClick(View view, int position) {

    }
}
