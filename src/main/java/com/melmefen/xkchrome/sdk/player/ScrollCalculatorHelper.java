/*
 * Chooses which inline video in a RecyclerView feed of posts should play once scrolling stops, and
 * records feed visit events (photo seen, video start, video end) by inserting CircleAgent rows
 * through the agent DAO. The caller feeds positions through onScroll, and on each idle state
 * onScrollStateChanged runs playVideo. playVideo ranks the visible players by how much of each is
 * shown, then starts, resumes, pauses or releases the top one. The current PlayRunnable is the
 * shared playback state: its player field is nulled whenever nothing is held, while its postId
 * survives a scroll pause so the same post can be resumed. Separately, onScrollToProcessPhotoVisit
 * logs a photo view once per stay on screen, and startToShowCommentInput reveals a comment input
 * on the most visible post after three idle seconds.
 */
package com.melmefen.xkchrome.sdk.player;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.model.PostData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScrollCalculatorHelper {

    private final int screenHeight;
    private final int rangeTop;
    private final int rangeBottom;
    /**
     * View id of the FrameLayout in each item whose first child must be the player for that item
     * to take part in playVideo.
     */
    private final int playId;
    /**
     * Last scheduled playback; null until the first video is chosen, and its player is null
     * whenever no video is held.
     */
    private PlayRunnable runnable;
    private final Handler playHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only for the delayed comment-input reveal, so clearing all of its messages never
     * cancels a pending PlayRunnable on playHandler.
     */
    private final Handler visitHandler = new Handler(Looper.getMainLooper());
    private int firstVisible = 0;
    private int lastVisible = 0;
    private int scrollMax;

    /**
     * Adapter positions, header included, whose photo visit was already logged during their
     * current stay on screen.
     */
    private HashMap<Integer, Boolean> photoPostUploadMarkMap = new HashMap<>();
    /**
     * Set from playVideo as an index into the adapter data, and from the photo pass as an adapter
     * position; -1 until either runs.
     */
    private int currentWaitingPos = -1;
    private final CircleAgentDao mCircleAgentDao;

    public ScrollCalculatorHelper(int playId, int screenHeight, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.screenHeight = screenHeight;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
        this.mCircleAgentDao = TeamCircleSDK.getInstance().getDatabase().agentDao();

    }


    /**
     * Snapshot of firstVisible and lastVisible taken when a PlayRunnable starts playback; -1 until
     * then.
     */
    private int lastTopPosition = -1;
    private int lastBottomPosition = -1;

    public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {

        // Work happens only when scrolling settles, not on every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            time = System.currentTimeMillis();
            //当前位置如果大于之前的位置，说明向下滚动，否则向上滚动
            if (lastTopPosition >= 0 && lastBottomPosition > 0) {
                // Compares the first position reported by onScroll with the snapshot from the last
                // playback start; before any playback the snapshot is -1, so the else branch
                // treats the scroll as downward.
                boolean scrollDown = (firstVisible - lastTopPosition) > 0;
                playVideo(mRecyclerView, scrollDown);
            } else {
                playVideo(mRecyclerView, true);
            }

        }
    }

    /**
     * Only an idle list is handled, and each call cancels any reveal still pending, so the input
     * appears only after the list has stayed still for 3000 ms.
     */
    public void startToShowCommentInput(RecyclerView mRecyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        StreamPostAdapter adapter = (StreamPostAdapter) mRecyclerView.getAdapter();
        if (adapter.getData().size() == 0) {
            return;
        }
        if (mRecyclerView.getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int visibleHeight = 0;
        int id = -1;
        // Visits every visible position, e.g. first 3 and last 5 give positions 3, 4 and 5, and
        // keeps the one whose on-screen rectangle is tallest; on a tie the earlier position wins
        // because the test is strict.
        for (int i = 0; i <= (lastVisibleItem - firstVisibleItem); i++) {
            int position = firstVisibleItem + i;
            // With a header present, adapter position 0 is the header and has no PostData, so it
            // is skipped.
            if (adapter.getHeaderLayoutCount() != 0 && position == 0) {
                //header
                continue;
            }
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int itemHeight = rect.bottom - rect.top;
                if (itemHeight > visibleHeight) {
                    visibleHeight = itemHeight;
                    id = position;
                }
            }
        }
        // No attached view was found, so there is nothing to reveal.
        if (id == -1) {
            return;
        }

        visitHandler.removeCallbacksAndMessages(null);
        int targetPosition = id;
        visitHandler.postDelayed(() -> {
            // Adapter positions include the header, so the header count is subtracted to index the
            // data list.
            PostData item = adapter.getItem(targetPosition - adapter.getHeaderLayoutCount());
            if (!item.isShowCommentInput) {
                item.isShowCommentInput = true;
                // The payload lets the adapter rebind only the comment input rather than the whole
                // row; the flag check keeps repeat calls from notifying twice.
                adapter.notifyItemChanged(targetPosition, "show_comment_input");
            }
        }, 3_000);

    }

    public void cancelShowCommentInput() {
        visitHandler.removeCallbacksAndMessages(null);
    }


    /**
     * offsetBottom is a screen y coordinate; a pager is judged only once its bottom edge is at or
     * above it, and it counts as visited when more than half its height is on screen.
     */
    public void onScrollToProcessPhotoVisit(RecyclerView mRecyclerView, int offsetBottom) {
        StreamPostAdapter adapter = (StreamPostAdapter) mRecyclerView.getAdapter();
        if (adapter.getData().size() == 0) {
            return;
        }
        if (mRecyclerView.getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        List<Integer> visibleList = new ArrayList<>();
        for (int i = 0; i <= (lastVisibleItem - firstVisibleItem); i++) {
            int position = firstVisibleItem + i;
            if (adapter.getHeaderLayoutCount() != 0 && position == 0) {
                //header
                continue;
            }
            visibleList.add(position);
            if (mRecyclerView.getLayoutManager() == null) {
                continue;
            }
            View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                ViewPager viewPager = view.findViewById(R.id.view_pager);
                PostData item = adapter.getItem(position - adapter.getHeaderLayoutCount());
                // Posts without photos are still added to visibleList but never logged.
                if (item.photos.size() == 0) {
                    continue;
                }
                int halfHeight = viewPager.getHeight() / 2;
                Rect rect = new Rect();
                viewPager.getGlobalVisibleRect(rect);
                // The pager's bottom edge is still below offsetBottom, so it is left for a later
                // scroll.
                if (rect.bottom > offsetBottom) {
                    continue;
                }
                // The pager has left the top of the screen, so its mark is cleared and it can be
                // logged again when it returns.
                if (rect.bottom < 0) {
                    photoPostUploadMarkMap.remove(position);
                    continue;
                }
                if (!photoPostUploadMarkMap.containsKey(position)) {
                    int h = (rect.bottom == offsetBottom) ? (offsetBottom - rect.top) : (rect.bottom - rect.top);
                    // Example: a 500 px pager gives halfHeight 250, so 300 visible px logs the
                    // visit and marks the position; 250 px does not.
                    if (h > halfHeight) {
                        uploadPhotoVisitEvent(item.postId);
                        photoPostUploadMarkMap.put(position, true);
                        currentWaitingPos = position;
                    }
                }
            }
        }
        // Marks for positions no longer visible are dropped, so scrolling back to a post logs its
        // photo visit again.
        Iterator<Integer> iterator = photoPostUploadMarkMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer pos = iterator.next();
            if (!visibleList.contains(pos)) {
                iterator.remove();
            }
        }
    }

    private long time;

    /**
     * Only stores the positions the caller supplies and the highest last position seen; it always
     * returns false.
     */
    public boolean onScroll(int firstVisibleItem, int lastVisibleItem) {

        if (lastVisibleItem > scrollMax)
            scrollMax = lastVisibleItem;

        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        return false;
    }

    private void setCurrentPosition() {
        lastTopPosition = firstVisible;
        lastBottomPosition = lastVisible;
    }

    /**
     * Candidates are children holding the player inside the playId container whose top edge is not
     * hidden by a negative local offset; the first entry after sorting is the most visible one.
     */
    private void playVideo(RecyclerView mRecyclerView, boolean scrollDown) {
        if (mRecyclerView.getLayoutManager() == null) {
            return;
        }
        List<Play> playList = new ArrayList<>();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i <= (lastVisibleItem - firstVisibleItem); i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                View videoView = child.findViewById(playId);
                if (videoView != null && videoView instanceof FrameLayout && ((FrameLayout) videoView).getChildAt(0) != null) {
                    View playerView = ((FrameLayout) videoView).getChildAt(0);
                    if (videoView instanceof FrameLayout && playerView instanceof SampleCoverVideo) {
                        int postId = getCurrentVideoPostId(mRecyclerView, (SampleCoverVideo) playerView);
                        SampleCoverVideo player = (SampleCoverVideo) playerView;
                        //保证只有一个视频播放
                        Rect rect = new Rect();
                        player.getLocalVisibleRect(rect);
                        int top = rect.top;      //当前显示视频上边被隐藏的高度
                        int bottom = rect.bottom;
                        int videoHeight = player.getHeight();
                        if (top < 0) {
                            continue;
                        }
                        // getLocalVisibleRect gives the hidden top height in rect.top, so the
                        // visible height is the rest, e.g. a 600 px player with top 200 shows 400
                        // px; with top 0, rect.bottom already is the visible height.
                        if (top != 0) {
                            bottom = videoHeight - top;
                        }
                        Play play = new Play();
                        play.gsyBaseVideoPlayer = player;
                        play.viewHeight = videoHeight;
                        play.visibleHeight = bottom;
                        play.postId = postId;
                        play.position = getPositionByPostId(mRecyclerView, postId);
                        playList.add(play);
                    }
                }
            }
        }

        // Sorting uses Play.compareTo, so the most visible player by share of its own height comes
        // first.
        Collections.sort(playList);
        if (playList.size() > 0) {
            Play play = playList.get(0);
            //超过一半就播放
            if (play.visibleHeight >= play.viewHeight / 2) {
                int postId = play.postId;
                GSYBaseVideoPlayer gsyBaseVideoPlayer = play.gsyBaseVideoPlayer;
                // A player paused by scrolling keeps its postId on the runnable, so it is resumed
                // here and held again instead of being restarted.
                if (runnable != null && runnable.gsyBaseVideoPlayer == null && runnable.postId == postId
                        && gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 5) {
                    runnable.gsyBaseVideoPlayer = gsyBaseVideoPlayer;
                    gsyBaseVideoPlayer.onVideoResume();
                    uploadVisitVideoStartEvent(postId);
                    return;
                }
                // Another or the same player is already held: the same one playing is left alone,
                // the same one paused is resumed, and any other is logged as ended and released.
                if (runnable != null && runnable.gsyBaseVideoPlayer != null) {
                    // state 2: playing
                    if (runnable.gsyBaseVideoPlayer == gsyBaseVideoPlayer && runnable.gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 2) {
                        return;
                    }
                    // state 5: paused
                    if (runnable.gsyBaseVideoPlayer == gsyBaseVideoPlayer && runnable.gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 5) {
                        runnable.gsyBaseVideoPlayer.onVideoResume();
                        uploadVisitVideoStartEvent(postId);
                        return;
                    }
                    uploadVisitVideoEndEvent(runnable.postId);
                    runnable.gsyBaseVideoPlayer.release();
                }
                // Detaching and removing the old runnable stops a start that has not run yet from
                // firing after the new choice.
                if (runnable != null) {
                    runnable.gsyBaseVideoPlayer = null;
                    playHandler.removeCallbacks(runnable);
                }
                runnable = new PlayRunnable(gsyBaseVideoPlayer);
                runnable.postId = postId;
                // A zero delay still defers the start to a later turn of the main looper, after
                // this scroll handling returns.
                playHandler.postDelayed(runnable, 0);

                currentWaitingPos = play.position;
            } else {
                // The top candidate is on screen but under half visible: if it is the held player
                // and playing, it is paused and detached while its postId is kept, which lets the
                // resume check above match it later.
                if (play.visibleHeight > 0 && play.visibleHeight < play.viewHeight / 2) {
                    GSYBaseVideoPlayer gsyBaseVideoPlayer = play.gsyBaseVideoPlayer;
                    if (runnable != null) {
                        if (runnable.gsyBaseVideoPlayer != null && runnable.gsyBaseVideoPlayer == gsyBaseVideoPlayer
                                && runnable.gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 2) {
                            runnable.gsyBaseVideoPlayer.onVideoPause();
                            runnable.gsyBaseVideoPlayer = null;
                            playHandler.removeCallbacks(runnable);
                            uploadVisitVideoEndEvent(runnable.postId);
                        }
                    } else {
                        // Nothing has been scheduled yet, so every video is released; a runnable
                        // holding some other player leaves playback untouched.
                        releaseVideo();
                    }
                } else {
                    // The top candidate has zero visible height, so all playback stops.
                    releaseVideo();
                }
            }
        } else {
            releaseVideo();
        }
    }

    /**
     * Matches by identity between the player view and the player stored on each post, scanning the
     * whole data list; -1 when nothing matches or the adapter is not a StreamPostAdapter.
     */
    private int getCurrentVideoPostId(RecyclerView mRecyclerView, View currentView) {
        if (mRecyclerView.getAdapter() instanceof StreamPostAdapter) {
            StreamPostAdapter adapter = (StreamPostAdapter) mRecyclerView.getAdapter();
            List<PostData> data = adapter.getData();
            if (!data.isEmpty()) {
                for (PostData postData : data) {
                    if (postData.gsyVideoPlayer == currentView) {
                        return postData.postId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first post with this id in the adapter data, without the header
     * offset, or -1 when none is found.
     */
    private int getPositionByPostId(RecyclerView mRecyclerView, int postId) {
        if (mRecyclerView.getAdapter() instanceof StreamPostAdapter) {
            StreamPostAdapter adapter = (StreamPostAdapter) mRecyclerView.getAdapter();
            List<PostData> data = adapter.getData();
            if (!data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).postId == postId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void uploadPhotoVisitEvent(int postId) {
        CircleAgent post = CircleAgent.compound(postId, "FEED", "POST_VISIT_PHOTO");
        TeamCircleSDK.getInstance().getDatabase().agentDao().insert(post);
    }

    public void uploadVisitVideoStartEvent(int postId) {
        CircleAgent post = CircleAgent.compound(postId, "FEED", "POST_VISIT_VIDEO_START");
        mCircleAgentDao.insert(post);
    }

    public void uploadVisitVideoEndEvent(int postId) {
        CircleAgent post = CircleAgent.compound(postId, "FEED", "POST_VISIT_VIDEO_END");
        mCircleAgentDao.insert(post);
    }

    /**
     * An end event is logged only when a player was actually held; the library-wide release then
     * stops any other video the manager still tracks.
     */
    private void releaseVideo() {
        if (runnable != null && runnable.gsyBaseVideoPlayer != null) {
            uploadVisitVideoEndEvent(runnable.postId);
            runnable.gsyBaseVideoPlayer.release();
        }
        if (runnable != null) {
            runnable.gsyBaseVideoPlayer = null;
            playHandler.removeCallbacks(runnable);
        }
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Returns -1 while a video is paused by scrolling, because the runnable keeps its postId but
     * drops its player.
     */
    public int getCurrentPlayPostId() {
        return runnable == null || runnable.gsyBaseVideoPlayer == null ? -1 : runnable.postId;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return runnable != null ? runnable.gsyBaseVideoPlayer : null;
    }

    public int getCurrentWaitingPosition() {
        return currentWaitingPos;
    }

    /**
     * Holds the player to start and its post id; playVideo nulls the player field to mark that
     * nothing is held any more.
     */
    private class PlayRunnable implements Runnable {
        GSYBaseVideoPlayer gsyBaseVideoPlayer;
        int postId;

        public PlayRunnable(GSYBaseVideoPlayer gsyBaseVideoPlayer) {
            this.gsyBaseVideoPlayer = gsyBaseVideoPlayer;
        }

        @Override
        public void run() {
            // The start event and the position snapshot are taken when playback actually begins,
            // not when it is scheduled.
            uploadVisitVideoStartEvent(postId);
            setCurrentPosition();
            gsyBaseVideoPlayer.startPlayLogic();
        }
    }

    /**
     * Snapshot of one candidate player taken in playVideo; position is the data index found for
     * its post id, or -1.
     */
    public static class Play implements Comparable<Play> {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = null;
        int viewHeight, visibleHeight, postId;
        int position = -1;

        @Override
        public int compareTo(Play o) {
            // Sorts by visible share in descending order: equal heights compare visible pixels
            // directly, otherwise this share is scaled to the other's height, e.g. 200 of 400
            // becomes 400 of 800, which trails another's 600 of 800; integer division truncates
            // the scaled value.
            return (viewHeight == o.viewHeight) ? (o.visibleHeight - visibleHeight) : (o.visibleHeight - visibleHeight * o.viewHeight / viewHeight);
        }
    }

}
