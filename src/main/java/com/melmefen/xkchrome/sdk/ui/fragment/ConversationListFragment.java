/*
 * Shows the chat conversation list on top of EaseConversationListFragment, adding a search bar,
 * theme colours and reloads from several sources. initView registers for EventBus and for
 * video-send callbacks. initListener attaches a load-finished listener and, when the chat SDK is
 * initialised, an EMMessageListener; onDestroyView removes all three. initData logs in with the
 * stored token when needed, then loadMessageData either fetches conversations from the server
 * (first-install flag set and no local conversations) or calls loadDefaultData directly. After a
 * non-empty load while isFirstQuery is true, user info for every conversation id is fetched off
 * the main thread, saved through IMUserRepository, and the list refreshed on the view's thread.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.im.interfaces.SendIMVideoCallback;
import com.melmefen.xkchrome.sdk.im.model.EaseEvent;
import com.melmefen.xkchrome.sdk.im.model.IMRequestVideoData;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.EaseChatItemStyleHelper;
import com.melmefen.xkchrome.sdk.im.modules.conversation.EaseConversationListFragment;
import com.melmefen.xkchrome.sdk.im.modules.conversation.interfaces.OnConversationLoadListener;
import com.melmefen.xkchrome.sdk.im.modules.conversation.model.EaseConversationInfo;
import com.melmefen.xkchrome.sdk.im.modules.search.SearchConversationActivity;
import com.melmefen.xkchrome.sdk.im.ui.ChatActivity;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.im.widget.EaseSearchTextView;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.event.IMChaMessageChangeEvent;
import com.melmefen.xkchrome.sdk.model.event.IMConversationStickyEvent;
import com.melmefen.xkchrome.sdk.model.event.IMUnreadMessageUpdateEvent;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.IMVideoRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表
 */
public class ConversationListFragment extends EaseConversationListFragment implements View.OnClickListener, SendIMVideoCallback {
    private EaseSearchTextView tvSearch;

    /**
     * Attributes requested for each conversation id in the user-info fetch; the returned
     * EMUserInfo values are what get saved to IMUserRepository.
     */
    private EMUserInfo.EMUserInfoType[] infoTypes = {
            EMUserInfo.EMUserInfoType.AVATAR_URL,
            EMUserInfo.EMUserInfoType.NICKNAME,
            EMUserInfo.EMUserInfoType.PHONE,
            EMUserInfo.EMUserInfoType.EXT};

    /**
     * Gate for the user-info fetch in loadDataFinish. It starts true so the first non-empty load
     * fetches, is cleared as a fetch starts, and is set back to true by onMessageReceived, so a
     * new fetch runs only after incoming messages.
     */
    private boolean isFirstQuery = true;

    private EMMessageListener messageListener;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Paired with the unregister in onDestroyView; because the unread-count subscriber is
        // sticky, an IMUnreadMessageUpdateEvent posted earlier is delivered as soon as this runs.
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_message_search, null);
        // Index 0 puts the inflated search bar above the list inside llRoot.
        llRoot.addView(view, 0);

        tvSearch = view.findViewById(R.id.tv_search);
        //设置无数据默认样式
        conversationListLayout.getListAdapter().setEmptyLayoutId(R.layout.ease_layout_default_no_data);

        conversationListLayout.setContentTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        conversationListLayout.setSplitLineColor(ThemeRepository.getInstance().getSplitLineColor());
        conversationListLayout.setTitleTextColor(ThemeRepository.getInstance().getMainTextColor());
        conversationListLayout.setDateTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        conversationListLayout.setItemBackGround(ContextCompat.getDrawable(requireContext(), R.drawable.bg_common_background));

        initViewModel();
        EaseChatItemStyleHelper.getInstance().setBorderWidth(1.0F);
        // Only pull-to-refresh stays enabled; the conversation list has no paging.
        srlRefresh.setEnableLoadMore(false);
        // Paired with the unregister in onDestroyView; it routes video-send results to
        // onSendSuccess and onSendError, which both reload the list.
        IMVideoRepository.getInstance().registerSendVideoCallBack(this);
    }

    private void initViewModel() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, int position) {
        conversationListLayout.getItem(position).getInfo();
        return super.onMenuItemClick(item, position);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvSearch.setOnClickListener(this);
        conversationListLayout.setOnConversationLoadListener(new OnConversationLoadListener() {
            @Override
            public void loadDataFinish(List<EaseConversationInfo> conversationSet) {
                // The base class handling runs first, then the user-info fetch below.
                ConversationListFragment.super.loadDataFinish(conversationSet);
                // A null or empty result skips the fetch and leaves isFirstQuery true, so the next
                // non-empty load still fetches.
                if (conversationSet != null && !conversationSet.isEmpty() && isFirstQuery) {
                    isFirstQuery = false;
                    List<String> info = new ArrayList<>();
                    for (EaseConversationInfo info1 : conversationSet) {
                        // Only items whose info is an EMConversation contribute an id. With 5
                        // items of which 4 are conversations, userIds gets 4 entries.
                        if (info1.getInfo() instanceof EMConversation) {
                            info.add(((EMConversation) info1.getInfo()).conversationId());
                        }
                    }
                    String[] userIds = new String[info.size()];
                    info.toArray(userIds);
                    // The fetch is started from the CPU executor rather than the caller's thread.
                    DispatcherExecutor.getCPUExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(userIds, infoTypes, new EMValueCallBack<Map<String, EMUserInfo>>() {
                                @Override
                                public void onSuccess(Map<String, EMUserInfo> value) {
                                    // A null map saves nothing and skips the refresh, and
                                    // isFirstQuery stays false.
                                    if (value == null) {
                                        return;
                                    }
                                    ArrayList<EMUserInfo> list = new ArrayList<>(value.values());
                                    IMUserRepository
                                            .getInstance()
                                            .saveOrUpdateIMUserInfo(list);
                                    // post runs the refresh on the view's UI thread, since this
                                    // callback is not known to be on it.
                                    conversationListLayout.post(() -> conversationListLayout.refreshList());
                                }

                                // Failures are ignored; isFirstQuery is already false, so no retry
                                // happens until a new message re-arms it.
                                @Override
                                public void onError(int error, String errorMsg) {

                                }
                            });
                        }
                    });
                }
            }
        });
        // If the SDK is not initialised at this point, no listener is attached and messageListener
        // stays null, so onDestroyView skips removal.
        if (EMClient.getInstance().isSdkInited()) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> list) {
                    conversationListLayout.loadDefaultData();
                    // Re-arms the user-info fetch so the next load-finished callback fetches info
                    // again, covering senders that are new to the list.
                    isFirstQuery = true;
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> list) {
                    // Command messages and recalls reload the list but, unlike received messages,
                    // do not re-arm the user-info fetch.
                    conversationListLayout.loadDefaultData();
                }

                @Override
                public void onMessageRead(List<EMMessage> list) {

                }

                @Override
                public void onMessageDelivered(List<EMMessage> list) {

                }

                @Override
                public void onMessageRecalled(List<EMMessage> list) {
                    conversationListLayout.loadDefaultData();
                }
            };
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IMUnreadMessageUpdateEvent event) {
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void initData() {
        //登录成功可以所有的会话
        if (EMClient.getInstance().isLoggedIn()) {
            // Already logged in: load directly; otherwise log in first and load only on success.
            loadMessageData();
        } else {
            loginIMAndLoadData();
        }

    }

    private void loadMessageData() {
        // The flag defaults to true when the key was never written, so a missing key counts as
        // first install; both conditions must hold for the server fetch.
        if (MMKV.defaultMMKV().getBoolean("IS_FIRST_INSTALL", true) && EMClient.getInstance().chatManager().getAllConversations().isEmpty()) {
            //第一次安装，没有会话记录，从远程获取会话记录
            EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(new EMValueCallBack<Map<String, EMConversation>>() {
                @Override
                public void onSuccess(Map<String, EMConversation> value) {
                    ArrayList<EMConversation> list = new ArrayList<>(value.values());
                    List<EaseConversationInfo> infos = new ArrayList<>();
                    if (!list.isEmpty()) {
                        for (EMConversation item : list) {
                            EaseConversationInfo easeInfo = new EaseConversationInfo();
                            easeInfo.setInfo(item);
                            easeInfo.setTimestamp(item.getLastMessage().getMsgTime());
                            infos.add(easeInfo);
                        }
                    }
                    // Once the server fetch succeeds the list is reloaded through loadDefaultData;
                    // on error nothing is reloaded.
                    conversationListLayout.loadDefaultData();
                }

                @Override
                public void onError(int error, String errorMsg) {

                }
            });
        } else {
            conversationListLayout.loadDefaultData();
        }
    }

    private void loginIMAndLoadData() {
        UserData userData = UserRepository.getInstance().getMe();
        // The login uses the stored user's chat name and token; on failure the list is not loaded
        // here, only by onResume once logged in or by events.
        EMClient.getInstance().loginWithToken(userData.getEmUserName(), userData.getEmUserToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                loadMessageData();
            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only when logged in, so a resume during a pending login
        // does nothing.
        if (EMClient.getInstance().isLoggedIn()) {
            conversationListLayout.loadDefaultData();
        }
    }

    private void refreshList(Boolean isShowMsg) {
        // Null and false both leave the list untouched; only true reloads.
        if (isShowMsg == null) {
            return;
        }
        if (isShowMsg) {
            conversationListLayout.loadDefaultData();
        }
    }

    private void loadList(EaseEvent event) {
        if (event == null) {
            return;
        }
        // Any of these event kinds triggers a reload; every other event type is ignored.
        if (event.isMessageChange() || event.isNotifyChange() || event.isGroupLeave() || event.isChatRoomLeave()
                || event.isContactChange() || event.type == EaseEvent.TYPE.CHAT_ROOM
                || event.isGroupChange()) {
            conversationListLayout.loadDefaultData();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            SearchConversationActivity.actionStart(mContext);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The cast requires the row's info to be an EMConversation. Messages are marked read and
        // that row refreshed before the chat opens, so the row no longer shows them as unread.
        EMConversation itemInfo = (EMConversation) conversationListLayout.getItem(position).getInfo();
        itemInfo.markAllMessagesAsRead();
        conversationListLayout.refreshList(position);
        ChatActivity.actionStart(mContext, itemInfo.conversationId(), EaseCommonUtils.getChatType(itemInfo));
    }


    private void showDeleteDialog(int position, EaseConversationInfo item) {

    }

    @Override
    public void notifyItemChange(int position) {
        super.notifyItemChange(position);
    }

    @Override
    public void notifyAllChange() {
        super.notifyAllChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostIMConversationStickyEvent(IMConversationStickyEvent event) {
        conversationListLayout.loadDefaultData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMChatMessageChange(IMChaMessageChangeEvent event) {
        conversationListLayout.loadDefaultData();
    }

    public void showToast(String message) {

    }

    @Override
    public void onSendSuccess(IMRequestVideoData imRequestVideoData) {
        // Success and failure both reload, so the list reflects the outcome of a video send either
        // way.
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onSendError(IMRequestVideoData imRequestVideoData) {
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in initView and initListener, so no callback reaches this
        // fragment after its view is gone.
        IMVideoRepository.getInstance().unRegisterSendVideoCallBack(this);
        EventBus.getDefault().unregister(this);
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
    }
}
