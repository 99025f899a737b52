/*
 * Builds the community tab around a FeedView and a title bar whose buttons open the SDK's screens.
 * onViewCreated wires the clicks, relays the feed's comment-input and favourite callbacks, and
 * registers with EventBus and the SDK's TeamCircleListener; onDestroyView undoes both before
 * dropping the binding. Two badges are kept current: the notification count comes from the server
 * on each resume and after login, and the chat count is read locally from the IM client on resume,
 * login, logout and IM events. Each count is also sent to the host as a local broadcast.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hyphenate.chat.EMClient;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.databinding.FragmentCircleBinding;
import com.melmefen.xkchrome.sdk.im.ui.IMMessageActivity;
import com.melmefen.xkchrome.sdk.listener.NewPostCallback;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.bean.NewPostDetail;
import com.melmefen.xkchrome.sdk.model.event.IMChaMessageChangeEvent;
import com.melmefen.xkchrome.sdk.model.event.IMUnreadMessageUpdateEvent;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.FeedView;
import com.melmefen.xkchrome.sdk.ui.NotificationActivity;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The community tab: the feed (FeedView) under a title bar with the logo (back to the top),
 * store, chats with their unread count, notifications with their unread count, my profile and a
 * new post button. The feed follows the host activity's lifecycle by itself.
 */
public class CircleFragment extends LazyLoadFragment {
    // How long the thumbnail of a just-saved post stays on the profile button.
    private static final long FAVOURITE_THUMB_DURATION = 1500;

    /**
     * Null outside onCreateView to onDestroyView; server replies, IM events and the delayed hide
     * can arrive after the view is gone, so those paths check it first.
     */
    private FragmentCircleBinding binding;
    private CommentStateListener commentStateListener;

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }

    /**
     * The listener hears when the feed's comment input opens (true) or closes (false), so the host
     * can hide its own bottom bar meanwhile.
     */
    public CircleFragment setCommentStateListener(CommentStateListener commentStateListener) {
        this.commentStateListener = commentStateListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCircleBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides both badges and the thumbnail so nothing stale shows before the counts arrive.
        initThemeUI();

        binding.logo.setOnClickListener(v -> binding.feedView.scrollToTop());
        binding.flStore.setOnClickListener(v -> TeamCircleSDK.getInstance().openStoreActivity());
        binding.im.setOnClickListener(v -> IMMessageActivity.start(requireContext()));
        binding.notificationIcon.setOnClickListener(v -> {
            // The screen opens only when checkIfNeedSignIn returns false.
            if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                NotificationActivity.start(requireActivity());
            }
        });
        binding.me.setOnClickListener(v -> TeamCircleSDK.getInstance().openAccountActivity());
        binding.addPost.setOnClickListener(v -> newPost());

        // With no CommentStateListener set, comment-input changes are dropped; favourites always
        // go to the thumbnail on the profile button.
        binding.feedView.setStateListener(new FeedView.StateListener() {
            @Override
            public void onCommentInputVisibleChanged(boolean isVisible) {
                if (commentStateListener != null) {
                    commentStateListener.onCommentStateChanged(isVisible);
                }
            }

            @Override
            public void onFavourite(String thumbnail) {
                showFavouriteThumb(thumbnail);
            }
        });

        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
        EventBus.getDefault().register(this);
    }

    private void initThemeUI() {
        binding.logo.setImageResource(ThemeRepository.getInstance().getIconLogo());
        binding.ivStore.setImageResource(ThemeRepository.getInstance().getIconStore());
        binding.ivIm.setImageResource(ThemeRepository.getInstance().getIconMessage());
        binding.ivProfile.setImageResource(ThemeRepository.getInstance().getIconUserCenter());
        binding.addPost.setImageResource(ThemeRepository.getInstance().getIconNewPost());
        binding.ivFavouriteThumb.setVisibility(View.GONE);
        binding.notificationNumber.setVisibility(View.GONE);
        binding.rlMessage.setVisibility(View.GONE);
    }

    /**
     * No data is fetched here; the badges are refreshed in onResume instead.
     */
    @Override
    protected void requestData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both counts are read again on every return to the tab.
        updateNotificationNumber();
        updateMessageNumber();
    }

    private void newPost() {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        // Accounts banned from all activities may not post, as on the profile screen.
        String mergeStatus = UserRepository.getInstance().getMe().getMergeStatus();
        // The isEmpty guard also keeps a null status from reaching equals.
        if (!TextUtils.isEmpty(mergeStatus) && mergeStatus.equals("BAN_ALL_ACTIVITIES")) {
            showToast(getResources().getString(R.string.ban_all_activities));
            return;
        }
        TeamCircleSDK.getInstance().openNewPostActivity(new NewPostCallback() {
            @Override
            public void onNewPost(NewPostDetail item) {
                TeamCircleSDK.getInstance().sendPost(item, null);
            }
        });
    }

    private void updateNotificationNumber() {
        // When logged out, the badge is hidden and a count of 0 is still broadcast to the host,
        // without a server call.
        if (!UserRepository.getInstance().isLogin()) {
            showNotificationNumber(0);
            return;
        }
        ApiHelperImpl.getInstance().accountNotificationUnReadNum(new DataConversionApiCallback<Integer>(this) {
            @Override
            protected void success(Integer count) {
                // A null reply counts as 0, which hides the badge.
                showNotificationNumber(count == null ? 0 : count);
            }
        });
    }

    private void showNotificationNumber(int count) {
        if (binding == null) {
            return;
        }
        // Zero hides the badge.
        binding.notificationNumber.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so the view holds the last count.
        binding.notificationNumber.setText(String.valueOf(count));
        // Tells the host app (TeamCircleListener.onNotificationStateChanged) about the count.
        Intent intent = new Intent("tc.action.notification.state.changed");
        intent.putExtra("tc.intent.param.notification.count", count);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    private void updateMessageNumber() {
        if (binding == null) {
            return;
        }
        // Read locally from the IM client, so there is no network call; the count is 0 while the
        // IM client is not logged in.
        int count = EMClient.getInstance().isLoggedIn()
                ? EMClient.getInstance().chatManager().getUnreadMessageCount() : 0;
        binding.rlMessage.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Only the label is capped: 150 shows "99+" and 42 shows "42", while the broadcast below
        // carries the raw 150.
        binding.tvMessageNum.setText(count > 99 ? "99+" : String.valueOf(count));
        // Tells the host app (TeamCircleListener.onMessageChanged) about the count.
        Intent intent = new Intent("tc.action.msg.state.changed");
        intent.putExtra("tc.intent.param.msg.count", count);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    private void showFavouriteThumb(String thumbnail) {
        if (binding == null || TextUtils.isEmpty(thumbnail)) {
            return;
        }
        ImageUtils.loadImage(thumbnail, binding.ivFavouriteThumb);
        binding.ivFavouriteThumb.setVisibility(View.VISIBLE);
        // Cancelling the pending hide restarts the timer: saves at 0 ms and 1000 ms hide the
        // thumbnail at 2500 ms, not 1500 ms.
        binding.ivFavouriteThumb.removeCallbacks(hideFavouriteThumb);
        binding.ivFavouriteThumb.postDelayed(hideFavouriteThumb, FAVOURITE_THUMB_DURATION);
    }

    /**
     * Kept as one Runnable instance so that removeCallbacks can find and cancel it.
     */
    private final Runnable hideFavouriteThumb = () -> {
        if (binding != null) {
            binding.ivFavouriteThumb.setVisibility(View.GONE);
        }
    };

    /**
     * Sticky, so registering in onViewCreated also delivers the last such event posted earlier,
     * and the chat badge is right as soon as the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(IMUnreadMessageUpdateEvent event) {
        updateMessageNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IMChaMessageChangeEvent event) {
        updateMessageNumber();
    }

    private final TeamCircleListener teamCircleListener = new TeamCircleListener() {
        @Override
        public void loginSuccess(String accessToken) {
            // initThemeUI re-applies the icons and hides the badges, then both counts are
            // refreshed for the new account.
            if (binding != null) {
                initThemeUI();
                updateNotificationNumber();
                updateMessageNumber();
            }
        }

        @Override
        public void logoutSuccess() {
            // No server call is made, since the count is 0 once logged out; showNotificationNumber
            // does its own null check on the binding.
            showNotificationNumber(0);
            updateMessageNumber();
        }
    };

    @Override
    public void onDestroyView() {
        // Listeners and the pending hide are dropped before the binding is cleared;
        // removeCallbacks needs the view, and any later callback must find binding null.
        EventBus.getDefault().unregister(this);
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
        binding.ivFavouriteThumb.removeCallbacks(hideFavouriteThumb);
        binding = null;
        super.onDestroyView();
    }

    /**
     * Implemented by the host and set through setCommentStateListener; it receives the feed's
     * comment-input visibility.
     */
    public interface CommentStateListener {
        void onCommentStateChanged(boolean show);
    }
}
