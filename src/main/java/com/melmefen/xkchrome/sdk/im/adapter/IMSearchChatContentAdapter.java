/*
 * Shows the chat messages found by a keyword search as rows of the chat-history layout.
 * getViewHolder inflates each row, and the holder's setData hides the conversation-list parts of
 * the row and fills in the sender, time and text. The text passes through highlight, which colors
 * the keyword. The keyword is adapter state set through setKeyword and read when a row is bound,
 * so a new keyword shows only on rows bound after it is set.
 */
package com.melmefen.xkchrome.sdk.im.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melmefen.xkchrome.sdk.databinding.EaseItemRowChatHistoryBinding;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;

/**
 * The messages of one chat that contain the search keyword: sender's avatar and name, the text
 * with each occurrence of the keyword in the theme's main color, and when it was sent.
 */
public class IMSearchChatContentAdapter extends EaseBaseRecyclerViewAdapter<EMMessage> {
    /**
     * Null or empty means no highlighting: highlight then returns the text as it is.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // The binding here only inflates the row; the holder binds the root view again in initView
        // to reach the row's views.
        EaseItemRowChatHistoryBinding binding = EaseItemRowChatHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ChatContentViewHolder(binding.getRoot());
    }

    /**
     * Not static, because setData calls the adapter's highlight, which reads keyword.
     */
    private class ChatContentViewHolder extends ViewHolder<EMMessage> {
        private EaseItemRowChatHistoryBinding binding;

        ChatContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            binding = EaseItemRowChatHistoryBinding.bind(itemView);
        }

        @Override
        public void setData(EMMessage item, int position) {
            // Only the sender, text and time are shown; the unread and mute parts of the row
            // belong to the conversation list.
            binding.rlMuteUnread.setVisibility(View.GONE);
            binding.rlUnreadRight.setVisibility(View.GONE);
            binding.unreadMsgNumber.setVisibility(View.GONE);
            binding.unreadMsgNumberRight.setVisibility(View.GONE);
            binding.vUnreadDot.setVisibility(View.GONE);
            binding.mentioned.setVisibility(View.GONE);
            binding.msgState.setVisibility(View.GONE);
            // tvMark is hidden first so that a recycled row that showed the official mark for
            // another sender drops it when the new sender has no cached info, since the else
            // branch below never touches it.
            binding.tvMark.setVisibility(View.GONE);

            String from = item.getFrom();
            // A message with no sender skips the lookup and takes the same path as a sender with
            // no cached info: the from value as the name and a null avatar URL.
            IMUserInfo userInfo = from == null ? null : IMUserRepository.getInstance().getIMUserInfo(from);
            if (userInfo != null) {
                binding.name.setText(userInfo.getNickname());
                ImageUtils.loadAvatar(userInfo.getAvatarUrl(), binding.avatar);
                // getExtInfo never returns null, so no check is needed before isOfficialState.
                binding.tvMark.setVisibility(userInfo.getExtInfo().isOfficialState() ? View.VISIBLE : View.GONE);
            } else {
                binding.name.setText(from);
                ImageUtils.loadAvatar(null, binding.avatar);
            }
            binding.time.setText(TimeUtil.formatTime(item.getMsgTime()));

            // Image, voice and other non-text messages get an empty text, which highlight returns
            // unchanged.
            String content = item.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) item.getBody()).getMessage() : "";
            binding.message.setText(highlight(content));
        }
    }

    /**
     * Colors every non-overlapping, case-sensitive occurrence. For example, with "abab ab" and the
     * keyword "ab", indexOf finds 0, then 2 (searching from 2), then 5 (from 4), then -1 (from 7),
     * giving spans [0,2), [2,4) and [5,7).
     */
    private CharSequence highlight(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return content;
        }
        SpannableString spannable = new SpannableString(content);
        // The theme color is read once per call and shared by all spans of this text.
        int color = ThemeRepository.getInstance().getMainColor();
        int index = content.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at the end of the current match, so the loop always moves
            // forward and matches never overlap. For "aaa" with "aa", only [0,2) is colored.
            index = content.indexOf(keyword, index + keyword.length());
        }
        return spannable;
    }
}
