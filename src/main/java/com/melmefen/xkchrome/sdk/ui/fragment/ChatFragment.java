/*
 * A chat screen built on EaseChatFragment. It themes the message list and replaces the primary
 * input menu with one whose album button opens a photo picker. Picked images are sent directly,
 * while a picked video becomes a locally built custom message that IMVideoRepository uploads. The
 * fragment registers with IMVideoRepository in initView and unregisters in onDestroyView, so send
 * results refresh the list between those two points. Long-press menus are filtered in onPreMenu
 * and acted on in onMenuItemClick, where saving downloads media through Glide into a public
 * folder; chat errors and typing events go to an optional OnFragmentInfoListener.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.interfaces.SendIMVideoCallback;
import com.melmefen.xkchrome.sdk.im.manager.EaseThreadManager;
import com.melmefen.xkchrome.sdk.im.model.IMRequestVideoData;
import com.melmefen.xkchrome.sdk.im.modules.chat.EaseChatFragment;
import com.melmefen.xkchrome.sdk.im.modules.chat.EaseChatMessageListLayout;
import com.melmefen.xkchrome.sdk.im.modules.chat.IMChatPrimaryMenu;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.IChatExtendMenu;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.OnRecallMessageResultListener;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.im.modules.menu.EasePopupWindowHelper;
import com.melmefen.xkchrome.sdk.im.modules.menu.MenuItemBean;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.IMVideoRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own recall-result listener and video-send callback, so recall and upload outcomes
 * come back to this instance.
 */
public class ChatFragment extends EaseChatFragment implements OnRecallMessageResultListener, SendIMVideoCallback {

    private Dialog dialog;
    private static final String TAG = ChatFragment.class.getSimpleName();
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_SELECT_USER_CARD = 20;
    protected ClipboardManager clipboard;
    /**
     * May stay null; every forwarding method checks it before use.
     */
    private OnFragmentInfoListener infoListener;
    private IMChatPrimaryMenu inputPrimaryMenu;
    /**
     * Shown when a save starts and hidden again on every save outcome: no matching type, download
     * failure or a finished copy.
     */
    private ProgressBar progressBar;

    @Override
    public void initView() {
        super.initView();
        progressBar=(ProgressBar) findViewById(R.id.progress);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Paired with the unregister in onDestroyView; without it, onSendSuccess and onSendError
        // would never refresh this list.
        IMVideoRepository.getInstance().registerSendVideoCallBack(this);
        EaseChatMessageListLayout messageListLayout=chatLayout.getChatMessageListLayout();
        chatLayout.getChatMessageListLayout().setItemReceiverBackground((ThemeRepository.getInstance().getChatReceiveMsgBackground()));
        chatLayout.getChatMessageListLayout().setItemSenderBackground((ThemeRepository.getInstance().getChatSendMsgBackground()));
        messageListLayout.setBackgroundColor(ThemeRepository.getInstance().getSystemBackgroundColor());
        messageListLayout.setAvatarDefaultSrc(ContextCompat.getDrawable(mContext,ThemeRepository.getInstance().getIconDefaultAvatar()));
        messageListLayout.setAvatarShapeType(1);
        messageListLayout.setItemSenderTextColor(ThemeRepository.getInstance().getChatSendMsgTextColor());
        messageListLayout.setItemReceiverTextColor(ThemeRepository.getInstance().getChatReceiveMsgTextColor());
        // Built here and installed below, so the click listener is in place before the menu
        // reaches the input area.
        inputPrimaryMenu = new IMChatPrimaryMenu(getContext());
        inputPrimaryMenu.setOnMenuClickListener(new IMChatPrimaryMenu.OnMenuClickListener() {

            @Override
            public void onClickAlbum() {
                // A merge status of exactly "BAN_ALL_ACTIVITIES" shows a toast and the picker
                // never opens; the null-or-empty test runs first, so equals is never called on a
                // null status.
                if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus()) && UserRepository.getInstance().getMe().getMergeStatus().equals("BAN_ALL_ACTIVITIES")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.ban_all_activities), Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoPickerActivity.start(ChatFragment.this.getActivity(), ChatFragment.this, 6);

            }
        });
        // Swaps this menu in for the input area's default primary menu.
        chatLayout.getChatInputMenu().setCustomPrimaryMenu(inputPrimaryMenu);
    }

    /**
     * chat extend menu
     */
    private void resetChatExtendMenu() {
        // Hides any open extend panel before clearing it, then registers exactly two entries,
        // picture and take picture; their clicks reach onChatExtendMenuItemClick, which only
        // defers to the parent.
        IChatExtendMenu chatExtendMenu = chatLayout.getChatInputMenu().getChatExtendMenu();
        //let it disappear when replace
        chatLayout.getChatInputMenu().getPrimaryMenu().hideExtendStatus();
        // clear more menu default items
        chatExtendMenu.clear();
        // you can add item menu yourself
        chatExtendMenu.registerMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, com.melmefen.xkchrome.sdk.R.id.extend_item_picture);
        chatExtendMenu.registerMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector, com.melmefen.xkchrome.sdk.R.id.extend_item_take_picture);
    }

    @Override
    public void initListener() {
        super.initListener();
        //set recall result listener
        chatLayout.setOnRecallMessageResultListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh push configs
        EaseThreadManager.getInstance().runOnIOThread(() -> {
            try {
                if (EMClient.getInstance().isLoggedIn()) {
                    EMClient.getInstance().pushManager().getPushConfigsFromServer();
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // default extend menu
        resetChatExtendMenu();
        addItemMenuAction();
        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(getUnSendMsg());
        chatLayout.turnOnTypingMonitor(true);
    }

    @Override
    public void onUserAvatarClick(String username) {
        // The clicked username is resolved to IMUserInfo; a missing record or an empty account id
        // ends the click with no screen opened.
        IMUserInfo imUserInfo = IMUserRepository.getInstance().getIMUserInfo(username);
        if (imUserInfo == null) {
            return;
        }
        String accountId = imUserInfo.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        // Opens AccountActivity for the resolved account id.
        AccountActivity.start(ChatFragment.this.getActivity(), accountId, true);
    }

    @Override
    public void onUserAvatarLongClick(String username) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!chatLayout.getChatMessageListLayout().isGroupChat()) {

        }
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        super.onChatExtendMenuItemClick(view, itemId);

    }

    /**
     * Returns false for every message, so this override adds no bubble click handling.
     */
    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        // Forwards only when a listener was set through setOnFragmentInfoListener.
        if (infoListener != null) {
            infoListener.onChatError(code, errorMsg);
        }
    }

    @Override
    public void onOtherTyping(String action) {
        if (infoListener != null) {
            infoListener.onOtherTyping(action);
        }
    }

    @Override
    public void translateMessageFail(EMMessage message, int code, String errorMsg) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved only when the host activity is finishing, not on an ordinary stop,
        // and only if an input menu exists.
        if (mContext != null && mContext.isFinishing()) {
            if (chatLayout.getChatInputMenu() == null) {
                return;
            }
            saveUnSendMsg(chatLayout.getInputContent());
        }
    }


    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v) {
        // Recall is hidden once a message is older than 2 * 60 * 1000 = 120000 ms; a message sent
        // 150000 ms ago loses the item, one sent 90000 ms ago keeps it.
        if (System.currentTimeMillis() - message.getMsgTime() > 2 * 60 * 1000) {
            helper.findItemVisible(com.melmefen.xkchrome.sdk.R.id.action_chat_recall, false);
        }
        // Save is hidden for text and voice and shown for every other type, so a previous
        // message's setting never carries over.
        if (message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.VOICE) {
            helper.findItemVisible(com.melmefen.xkchrome.sdk.R.id.action_chat_save, false);

        } else {
            helper.findItemVisible(com.melmefen.xkchrome.sdk.R.id.action_chat_save, true);
        }
        if (message.getType() == EMMessage.Type.CUSTOM) {
            if (message.getBooleanAttribute("remote_video", false)) {
                // For remote video messages, delete shows only once IS_SEND_FINISH is true or the
                // status is FAIL. A message fresh from generateVideoMessage has IS_SEND_FINISH
                // false and status SUCCESS, so delete stays hidden while its upload is pending.
                helper.findItemVisible(com.melmefen.xkchrome.sdk.R.id.action_chat_delete, message.getBooleanAttribute("IS_SEND_FINISH", false) ? true : message.status() == EMMessage.Status.FAIL ? true : false);
            }
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        // Delete and recall return true to mark the click handled; save and any other item fall
        // through to false.
        int itemId = item.getItemId();
        if (itemId == com.melmefen.xkchrome.sdk.R.id.action_chat_delete) {
            showDeleteDialog(message);
            return true;
        } else if (itemId == R.id.action_chat_recall) {
            // Same ban check as the album button, so banned users cannot recall either.
            if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus()) && UserRepository.getInstance().getMe().getMergeStatus().equals("BAN_ALL_ACTIVITIES")) {
                Toast.makeText(getContext(), getResources().getString(R.string.ban_all_activities), Toast.LENGTH_SHORT).show();
                return true;
            }
            // The result arrives at recallSuccess or recallFail through the listener set in
            // initListener.
            chatLayout.recallMessage(message);
            return true;
        } else if (itemId == R.id.action_chat_save) {
            progressBar.setVisibility(View.VISIBLE);
            // Image bodies save their remote URL; custom bodies save their VIDEO_URL param, and
            // other types save nothing.
            if (message.getType() == EMMessage.Type.IMAGE) {//save image
                EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                // Image messages are downloaded from their remote URL and stored as .png.
                saveImageUrlToGallery(getActivity(), imageMessageBody.getRemoteUrl(), true);
            } else if (message.getBody() instanceof EMCustomMessageBody) {
                EMCustomMessageBody emCustomMessageBody = (EMCustomMessageBody) message.getBody();
                Map<String, String> params = emCustomMessageBody.getParams();
                // For a video sent from this screen, VIDEO_URL holds the same value as
                // LOCAL_VIDEO_URL as set in generateVideoMessage; it is saved as .mp4.
                saveImageUrlToGallery(getActivity(), params.get("VIDEO_URL"), false);
            } else {
                // No download starts, so the bar is hidden at once rather than left spinning.
                progressBar.setVisibility(View.GONE);
            }
        }
        return false;
    }

    public void saveImageUrlToGallery(Context context, String imageUrl, boolean isImg) {
        // downloadOnly with preload fetches the file into Glide's cache without a view target, and
        // the listener does the rest. Both callbacks return false, so Glide's own handling
        // continues after them.
        Glide.with(context)
                .downloadOnly()
                .load(imageUrl)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // On failure only a toast is shown and the bar hidden; nothing is copied.
                        Toast.makeText(context, context.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // The success toast appears before the copy, so it reports the finished
                        // download, not the copy.
                        Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        String path = ImageUtils.getPath(context);

                        if (isImg) {
                            // Names come from the current time in milliseconds, so a time of 12345
                            // gives "12345.png"; two saves in the same millisecond would get the
                            // same name.
                            String fileName = System.currentTimeMillis() + ".png";
                            // The directory and name are joined with no separator added, so the
                            // path from ImageUtils.getPath is used exactly as returned.
                            String filePath = path + fileName;
                            ImageUtils.copyFile(resource.getPath(), filePath); // 复制文件到公共目录
                            ImageUtils.insertMediaPic(context, filePath); // 将文件添加到媒体库
                        } else {
                            String fileName = System.currentTimeMillis() + ".mp4";
                            String filePath = path + fileName;
                            XLog.e("filePath" + filePath);
                            ImageUtils.copyFile(resource.getPath(), filePath); // 复制文件到公共目录
                            // Videos are registered through the video variant with a File, while
                            // images pass the path string.
                            ImageUtils.insertVideoMediaPic(context, new File(filePath)); // 将文件添加到媒体库
                        }
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).preload();
    }

    private void showDeleteDialog(EMMessage message) {
        // Deletes the message through chatLayout at once; no dialog is shown.
        chatLayout.deleteMessage(message);
    }

    private void addItemMenuAction() {
    }

    private String getUnSendMsg() {
        return "";
    }

    private void saveUnSendMsg(String text) {
    }

    private void showLabelDialog(EMMessage message, String label) {

    }

    private void showLabelDialog(EMMessage message) {

    }

    public void setOnFragmentInfoListener(OnFragmentInfoListener listener) {
        // Replaces any earlier listener; passing null stops the forwarding.
        this.infoListener = listener;
    }

    @Override
    public void recallSuccess(EMMessage message) {
        // The dialog is dismissed the same way on success and failure, and only if it exists and
        // is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void recallFail(int code, String error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lets the host receive chat error codes and typing action strings from this fragment.
     */
    public interface OnFragmentInfoListener {
        void onChatError(int code, String errorMsg);

        void onOtherTyping(String action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent handles the result first; this block then acts only on request code 12 with
        // RESULT_OK and non-null data.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            int albumType = data.getIntExtra("PHOTO_PICKER_TYPE", 0);
            // Type 6 means a list of pictures and type 5 a single video; any other value is
            // ignored.
            if (albumType == 6) {
                ArrayList<PhotoResult> result = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
                for (PhotoResult photoResult : result) {
                    // Each picked path becomes its own image message, sent in list order.
                    chatLayout.sendImageMessage(Uri.parse(photoResult.getPath()));
                }
            } else if (albumType == 5) {
                //Send video messages, callbacks to inform send success or fail
                VideoData videoData = (VideoData) data.getParcelableExtra("PHOTO_PICKER_TYPE_VIDEO");
                EMLog.d("onActivityResult", "发视频" + videoData.videoUrl);

                //produce generate message
                EMMessage message = generateVideoMessage(videoData);
                chatLayout.getChatMessageListLayout().getConversation().appendMessage(message);
                chatLayout.getChatMessageListLayout().refreshToLatest();

                //building the callback data
                IMRequestVideoData imRequestVideoData = new IMRequestVideoData(conversationId, message.getMsgId(), videoData);
                IMVideoRepository.getInstance().sendVideo(imRequestVideoData);
            }
        }
    }

    @Override
    public void onSendSuccess(IMRequestVideoData data) {
        // Reloads the list so the message's updated state is shown.
        chatLayout.getChatMessageListLayout().refreshMessages();
    }

    /**
     * the message format for sending videos is custom message
     */
    private EMMessage generateVideoMessage(VideoData data) {
        // A custom message whose body event is "REMOTE_VIDEO" and whose remote_video flag is
        // checked by onPreMenu. The status is set to SUCCESS locally while IS_SEND_FINISH starts
        // false, which hides delete until the upload reports back. All parameters are strings, so
        // a width of 720 is stored as "720".
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        message.setAttribute("remote_video", true);//flag as remote video
        EMCustomMessageBody body = new EMCustomMessageBody("REMOTE_VIDEO");
        message.addBody(body);
        message.setTo(conversationId);
        message.setStatus(EMMessage.Status.SUCCESS);
        Map<String, String> params = new HashMap<>();
        //set up relevant video parameters
        params.put("LOCAL_VIDEO_URL", data.videoUrl);
        params.put("VIDEO_URL", data.videoUrl);
        params.put("VIDEO_WIDTH", data.width + "");
        params.put("VIDEO_HEIGHT", data.height + "");
        params.put("VIDEO_DURATION", data.duration + "");
        params.put("VIDEO_START_DURATION", "" + data.start);
        params.put("VIDEO_END_DURATION", "" + data.end);
        params.put("VIDEO_CUT_START_X", "" + data.startPercentX);
        params.put("VIDEO_CUT_END_X", "" + data.endPercentX);
        params.put("VIDEO_CUT_START_Y", "" + data.startPercentY);
        params.put("VIDEO_CUT_END_Y", "" + data.endPercentY);
        params.put("VIDEO_CUT_TYPE", data.cropType);
        params.put("VIDEO_IS_MUTE", "" + data.isMuted);
        message.setAttribute("IS_SEND_FINISH", false);
        body.setParams(params);
        return message;
    }

    @Override
    public void onSendError(IMRequestVideoData data) {
        // Logs the repository's throwable message, then refreshes just as on success.
        XLog.e("Send message error:%s", data.getTeamCircleGeneralThrowable().getMessage());
        chatLayout.getChatMessageListLayout().refreshMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so the repository stops calling back into a fragment whose view is gone.
        IMVideoRepository.getInstance().unRegisterSendVideoCallBack(this);
        if (chatLayout != null) {
            // The open conversation is marked read when its view is torn down.
            chatLayout.getChatMessageListLayout().getConversation().markAllMessagesAsRead();
        }
    }

}
