/*
 * Shows all images and videos of one conversation, grouped by month with the newest first.
 * loadMedia reads image, video and custom messages from the local database on an IO thread. It
 * keeps custom messages only if they carry the remote_video flag, merges them, sorts them by time
 * and passes them to processMedia. processMedia groups them by year and month and hands the groups
 * to the adapter on the UI thread. Pull-to-refresh runs loadMedia again, and load-more is turned
 * off.
 */
package com.melmefen.xkchrome.sdk.im.modules.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.im.adapter.DateMediaAdapter;
import com.melmefen.xkchrome.sdk.im.model.DateMediaBean;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天的图片／视频
 */
public class IMSearchMediaActivity extends BaseActivity {

    private RecyclerView rvMedia;
    private String userId;
    private EMConversation conversation;
    private DateMediaAdapter mediaAdapter;
    private SmartRefreshLayout srfLayout;

    /**
     * Month key used for grouping; two messages from the same calendar month format to the same
     * string and so fall into one group.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Opens the screen for the conversation whose id is passed in the conversationId extra, which
     * onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, IMSearchMediaActivity.class);
        intent.putExtra("conversationId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imsearch_media);
        userId = getIntent().getStringExtra("conversationId");
        if (TextUtils.isEmpty(userId)) {
            finish();
        }

        srfLayout = findViewById(R.id.srfLayout);
        // Only pull-down refresh is used, because loadMedia always fetches the whole history at
        // once.
        srfLayout.setEnableLoadMore(false);

        rvMedia = findViewById(R.id.rvMedia);
        mediaAdapter = new DateMediaAdapter(this);
        rvMedia.setAdapter(mediaAdapter);
        rvMedia.setLayoutManager(new LinearLayoutManager(this));
        rvMedia.setItemAnimator(null);
        rvMedia.setNestedScrollingEnabled(false);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        // If the SDK has no conversation for this id, loadMedia gets null and closes the screen.
        conversation = EMClient.getInstance().chatManager().getConversation(userId);
        srfLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMedia();
            }
        });

        // The first load runs straight away, without waiting for a pull gesture.
        loadMedia();
    }

    private void loadMedia() {
        // A missing conversation closes the screen before any background work is queued.
        if (conversation == null) {
            finish();
            return;
        }

        DispatcherExecutor.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Each query searches backward (UP) from the current time with Integer.MAX_VALUE
                // as the limit, so it returns every stored message of that type.
                List<EMMessage> mediaList = conversation.searchMsgFromDB(EMMessage.Type.IMAGE,
                        System.currentTimeMillis(), Integer.MAX_VALUE, "", EMConversation.EMSearchDirection.UP);
                List<EMMessage> videoList = conversation.searchMsgFromDB(EMMessage.Type.VIDEO,
                        System.currentTimeMillis(), Integer.MAX_VALUE, "", EMConversation.EMSearchDirection.UP);
                // mediaList holds the merged results and is changed in place; later lists are
                // appended to it.
                mediaList.addAll(videoList);
                List<EMMessage> remoteVideo = conversation.searchMsgFromDB(EMMessage.Type.CUSTOM,
                        System.currentTimeMillis(), Integer.MAX_VALUE, "", EMConversation.EMSearchDirection.UP);

                if (!remoteVideo.isEmpty()) {
                    List<EMMessage> filterList = new ArrayList<>();
                    for (EMMessage emMessage : remoteVideo) {
                        // A custom message counts as a video only if its remote_video attribute is
                        // true; a message without the attribute gets the default false and is
                        // skipped.
                        if (!emMessage.getBooleanAttribute("remote_video", false)) {
                            continue;
                        }
                        filterList.add(emMessage);
                    }
                    mediaList.addAll(filterList);
                }

                if (!mediaList.isEmpty()) {
                    // Sorts newest first. The comparator compares the long values directly instead
                    // of subtracting them, so a large gap cannot overflow int. Example: times 300,
                    // 100 and 200 end up as 300, 200, 100.
                    Collections.sort(mediaList, new Comparator<EMMessage>() {
                        @Override
                        public int compare(EMMessage o1, EMMessage o2) {
                            if (o1.getMsgTime() > o2.getMsgTime()) {
                                return -1;
                            } else if (o1.getMsgTime() < o2.getMsgTime()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    // Groups are built only when something was found. If nothing was found, the
                    // adapter is not updated and keeps whatever list it showed before.
                    processMedia(mediaList);
                }

                // The refresh spinner is stopped on the UI thread after every load, whether or not
                // any media was found.
                runOnUiThread(() -> srfLayout.finishRefresh(true));
            }
        });
    }

    /**
     * Within each month, messages keep the newest-first order from the sort. Groups are handed to
     * the adapter in the order their months first appear, so newest month first.
     */
    private void processMedia(List<EMMessage> mediaList) {
        // LinkedHashMap keeps keys in insertion order. Because the input is already sorted newest
        // first, the month groups come out newest first as well.
        Map<String, List<EMMessage>> map = new LinkedHashMap<>();
        for (int i = 0; i < mediaList.size(); i++) {
            EMMessage message = mediaList.get(i);
            // The long millisecond time is formatted to a year-month key. For example, sorted
            // messages from months A, A and B give two groups: A holding two messages and B
            // holding one.
            String read = dateFormat.format(message.getMsgTime());
            List<EMMessage> list;
            if (map.containsKey(read)) {
                list = map.get(read);
            } else {
                list = new ArrayList<>();
                map.put(read, list);
            }

            list.add(message);
        }

        List<DateMediaBean> mediaBeanList = new ArrayList<>();
        for (Map.Entry<String, List<EMMessage>> entry : map.entrySet()) {
            mediaBeanList.add(new DateMediaBean(entry.getKey(), entry.getValue()));
        }

        // mediaBeanList is built on the IO thread; only the adapter update is posted to the UI
        // thread.
        runOnUiThread(() -> mediaAdapter.setList(mediaBeanList));
    }
}
