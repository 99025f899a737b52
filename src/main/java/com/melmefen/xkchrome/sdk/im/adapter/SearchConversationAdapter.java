/*
 * Lists the conversations found by a name search. Each row shows the partner's nickname and avatar
 * from IMUserRepository, or the conversation id and a null avatar URL when nothing is cached.
 * Items are typed Object, and setData fills a row only for an EMConversation.
 */
package com.melmefen.xkchrome.sdk.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hyphenate.chat.EMConversation;
import com.melmefen.xkchrome.sdk.databinding.RvItemConversationBinding;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

/**
 * The chats whose partner's name matched a search: the partner's avatar and name, from the cached
 * IM user info (the conversation id when there is none).
 */
public class SearchConversationAdapter extends EaseBaseRecyclerViewAdapter<Object> {

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RvItemConversationBinding binding = RvItemConversationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ConversationViewHolder(binding.getRoot());
    }

    /**
     * Static, because it reads no adapter state.
     */
    private static class ConversationViewHolder extends ViewHolder<Object> {
        private RvItemConversationBinding binding;

        ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            binding = RvItemConversationBinding.bind(itemView);
        }

        @Override
        public void setData(Object item, int position) {
            if (!(item instanceof EMConversation)) {
                // For any other item the row keeps whatever it showed when it was last bound.
                return;
            }
            String conversationId = ((EMConversation) item).conversationId();
            // The conversation id is used as the user key, as in a one-to-one chat, where it is
            // the partner's IM user name.
            IMUserInfo userInfo = IMUserRepository.getInstance().getIMUserInfo(conversationId);
            if (userInfo != null) {
                binding.tvUsername.setText(userInfo.getNickname());
                ImageUtils.loadAvatar(userInfo.getAvatarUrl(), binding.ivAvatar);
            } else {
                binding.tvUsername.setText(conversationId);
                ImageUtils.loadAvatar(null, binding.ivAvatar);
            }
        }
    }
}
