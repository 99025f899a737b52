/*
 * Shows the settings page for a one-to-one chat: the peer's avatar and nickname, links to their
 * account, message search and media, and switches for pinning, push muting and clearing history.
 * The conversationId extra must resolve to a cached IMUserInfo or the activity closes. Each
 * onResume re-reads the mute list on an IO thread and the pin state from the conversation's ext
 * field. The switch images keep their state in their view tag as on or off, and toggles update the
 * image at once, then post EventBus events so other screens can refresh.
 */
package com.melmefen.xkchrome.sdk.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.im.manager.EaseThreadManager;
import com.melmefen.xkchrome.sdk.im.modules.chat.model.IMUserInfo;
import com.melmefen.xkchrome.sdk.im.modules.search.IMSearchMediaActivity;
import com.melmefen.xkchrome.sdk.im.modules.search.SearchSingleChatActivity;
import com.melmefen.xkchrome.sdk.im.utils.EaseCommonUtils;
import com.melmefen.xkchrome.sdk.model.event.IMChaMessageChangeEvent;
import com.melmefen.xkchrome.sdk.model.event.IMConversationStickyEvent;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import me.drakeet.support.toast.ToastCompat;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMUserDetailActivity extends BaseActivity implements View.OnClickListener {

    private String userId;//当前chat id
    private IMUserInfo imUserInfo;
    /**
     * Pinned state as last read in onResume; keeps its previous value when no conversation exists
     * for userId.
     */
    private boolean isStickyTop;
    /**
     * Written on the IO thread in checkMuteSettings and read in the main-thread callback that it
     * posts afterwards.
     */
    private boolean isMute;
    private ImageView ivMute;
    private ImageView ivSticky;
    /**
     * Fetched again on each onResume; null when the chat manager holds no conversation for userId,
     * which stops pin writes and the clear-history dialog.
     */
    private EMConversation conversation;

    public static void start(Context context, String imChatId) {
        Intent intent = new Intent(context, IMUserDetailActivity.class);
        intent.putExtra("conversationId", imChatId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imuser_detail);
        initListener();

        // Both the id and a cached user record are required; finishing inside onCreate skips
        // onResume, so the switch views below are never needed for an invalid id.
        userId = getIntent().getStringExtra("conversationId");
        imUserInfo = IMUserRepository.getInstance().getIMUserInfo(userId);
        if (TextUtils.isEmpty(userId) || imUserInfo == null) {
            finish();
            return;
        }
        ivMute = (ImageView) findViewById(R.id.ivMute);
        ivSticky = (ImageView) findViewById(R.id.ivSticky);
        ImageView ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        TextView tvUsername = (TextView) findViewById(R.id.tvUsername);

        ImageUtils.loadAvatar(imUserInfo.getAvatarUrl(), ivAvatar);
        tvUsername.setText(imUserInfo.getNickname());
    }


    private void checkMuteSettings() {
        isMute = false;
        // Calls getNoPushUsers off the main thread, then returns to the main thread to set the
        // image and tag. isMute stays false when the list is null or empty and becomes true only
        // when the list contains userId.
        EaseThreadManager.getInstance().runOnIOThread(() -> {
            List<String> idList = EMClient.getInstance().pushManager().getNoPushUsers();

            if (idList != null && !idList.isEmpty()) {
                isMute = idList.contains(userId);
            }
            EaseThreadManager.getInstance().runOnMainThread(() -> {
                if (isMute) {
                    ivMute.setTag("on");
                    ivMute.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOn());
                } else {
                    ivMute.setTag("off");
                    ivMute.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOff());
                }
            });
        });
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.llUserDetail).setOnClickListener(this);
        findViewById(R.id.llSearchHistory).setOnClickListener(this);
        findViewById(R.id.llBrowserMedia).setOnClickListener(this);
        findViewById(R.id.ivSticky).setOnClickListener(this);
        findViewById(R.id.ivMute).setOnClickListener(this);
        findViewById(R.id.llClearHistory).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            finish();
        } else if (viewId == R.id.llUserDetail) {
            AccountActivity.start(this, imUserInfo.getAccountId());
        } else if (viewId == R.id.llSearchHistory) {
            SearchSingleChatActivity.start(this, userId);
        } else if (viewId == R.id.llBrowserMedia) {
            IMSearchMediaActivity.start(this, userId);
        } else if (viewId == R.id.ivSticky) {
            // The tag holds the switch's current state, so true means it is on now and the handler
            // turns it off.
            processStickyTop("on".equals(v.getTag()));
        } else if (viewId == R.id.ivMute) {
            processMute("on".equals(v.getTag()));
        } else if (viewId == R.id.llClearHistory) {
            //删除聊天记录
            if (conversation != null) {
                // Shown only when onResume found a conversation. The negative button does nothing;
                // confirming deletes every message in it and stores true under has.delete.msg in
                // the default MMKV store.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .create();
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.im_clear_chat_history_tips));

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.CANCEL_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.YES_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        conversation.clearAllMessages();
                        MMKV.defaultMMKV().putBoolean("has.delete.msg",true);
                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkMuteSettings();
        /**
         *  查询会话是否置顶.
         *  通过{@link EMConversation#setExtField(String)} 来保存是否置顶
         */
        conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            String extField = conversation.getExtField();
            isStickyTop = !TextUtils.isEmpty(extField) || EaseCommonUtils.isTimestamp(extField);
        }

        if (isStickyTop) {
            ivSticky.setTag("on");
            ivSticky.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOn());
        } else {
            ivSticky.setTag("off");
            ivSticky.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOff());
        }
    }

    /**
     * Receives the state before the tap. With on true the switch becomes off and the ext field is
     * cleared; otherwise it becomes on and the field gets System.currentTimeMillis as a decimal
     * string. The image flips either way, but the sticky event with the conversation id is posted
     * only when a conversation exists.
     */
    private void processStickyTop(boolean on) {
        if (on) {
            ivSticky.setTag("off");
            ivSticky.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOff());
            if (conversation != null) {
                conversation.setExtField("");
            }
        } else {
            ivSticky.setTag("on");
            ivSticky.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOn());
            if (conversation != null) {
                conversation.setExtField(System.currentTimeMillis() + "");
            }
        }
        if (conversation != null) {
            EventBus.getDefault().post(new IMConversationStickyEvent(conversation.conversationId()));
        }
    }

    /**
     * Flips the switch image before the server call, then passes a one-element list to
     * updatePushServiceForUsers on the IO thread. muted is the inverse of the old state, so
     * tapping a switch tagged on sends false and turns pushes back on.
     */
    private void processMute(boolean on) {
        if (on) {
            ivMute.setTag("off");
            ivMute.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOff());
        } else {
            ivMute.setTag("on");
            ivMute.setImageResource(ThemeRepository.getInstance().getIconChatSwitchOn());
        }
        boolean muted = !on;
        EaseThreadManager.getInstance().runOnIOThread(() -> {
            List<String> idList = new ArrayList<>();
            idList.add(userId);
            try {
                XLog.e("Set mute to :%s", muted);
                EMClient.getInstance().pushManager().updatePushServiceForUsers(idList, muted);
            } catch (HyphenateException e) {
                // The error is shown as a toast on the UI thread; the image keeps its new state
                // until the next onResume re-reads the mute list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastCompat.makeText(IMUserDetailActivity.this, e.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Posted whether or not the update succeeded.
            EventBus.getDefault().post(new IMChaMessageChangeEvent());
        });
    }
}
