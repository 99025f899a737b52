/*
 * Records page-level and app-level usage events for the SDK's own activities as CircleAgent rows
 * through the DAO, while a CommunicationThread running on the IO executor sends what has been
 * stored. init registers lifecycle callbacks that act only on activities listed in ARRAYS: on
 * create each one gets a page name, and start, resume, pause and stop then route to pageStart,
 * pageResume, pagePause and pageStop. Page ENTER and LEAVE changes go through the AgentState
 * objects in MAP, which have this agent registered as their listener so updateEvent can store
 * rows. TO_ACTIVE and TO_BACKGROUND switches are stored directly by updateAroundAgent, with
 * aroundEventType tracking the last one. Sending runs every 5 seconds once the SDK reports init
 * success, and also at once on going to the background.
 */
package com.melmefen.xkchrome.sdk.agent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.listener.AgentStateEventListener;
import com.melmefen.xkchrome.sdk.listener.IAgentPageName;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.AgentState;
import com.melmefen.xkchrome.sdk.utils.L;

import java.util.List;

public class TeamCircleAgent implements AgentStateEventListener {

    /**
     * Delay between send attempts, 5000 ms; after initSuccess, sendData runs on this cycle until
     * destroy removes the callback.
     */
    private static final int UPLOAD_INTERVAL = 1000 * 5;

    /**
     * Maps an activity's class name to its page name; only activities whose class name is a key
     * here are handled by the lifecycle callbacks, through inSdkPageName.
     */
    private static final ArrayMap<String, String> ARRAYS = new ArrayMap<>();
    /**
     * One AgentState per root page, keyed by the same string and filled in the constructor;
     * pageResume and pagePause look states up here, so the page names they use are expected to be
     * among these six keys.
     */
    private static final ArrayMap<String, AgentState> MAP = new ArrayMap<>();
    /**
     * Live tracked activities keyed by getObjectTag, added on create and removed on destroy;
     * start, resume, pause and stop act only when the activity is still present here.
     */
    private static final ArrayMap<String, Activity> activitySet = new ArrayMap<>();

    /**
     * Bound to the main looper, so runnable, and the sendData calls it makes, run on the UI
     * thread.
     */
    private final Handler mHandler;

    private Application mApplication;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * SDK init listener: starts the send loop by scheduling runnable and sending once right away
     * without waiting for the first tick.
     */
    private final TeamCircleListener teamCircleListener = new TeamCircleListener() {
        @Override
        public void initSuccess() {
            mHandler.postDelayed(runnable, UPLOAD_INTERVAL);
            mCommunicationThread.sendData();
        }
    };

    private final CircleAgentDao mCircleAgentDao;
    private final CommunicationThread mCommunicationThread;

    /**
     * Reposts itself before sending, so the 5-second cycle keeps going until destroy calls
     * removeCallbacks.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(runnable, UPLOAD_INTERVAL);
            mCommunicationThread.sendData();
        }
    };

    /**
     * Current root page, starting at FEED and replaced by any non-empty name passed to pageStart;
     * activities with an empty entry in ARRAYS take this value on create.
     */
    private String rootPageName = "FEED";

    /**
     * Last app-level event stored; starting at TO_BACKGROUND makes the first tracked pageStart
     * record TO_ACTIVE, and the checks in pageStart and pageStop mean each switch is stored once.
     */
    private String aroundEventType = "TO_BACKGROUND";

    static {
        // an empty page name means the activity takes the current root page name
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PostActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.CameraActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.CommentGifActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.CommentPostActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.CustomerServiceActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.SelectProductActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.TagProductActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.TrimVideoActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.ShowPhotosActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.ReadyToPostActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.AddProductTagActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PostLikesActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PreviewGifActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PreviewPhotoActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PreviewVideoActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.ChangeBioActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.ChangeUsernameActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.EditProfileActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.FollowActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.NotificationActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.HashTagActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.AgentWebActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.FollowingHashtagActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.AccountSettingsActivity", "");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.BlockedAccountActivity", "");

        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.StoreActivity", "STORE");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.AccountActivity", "USER_CENTER");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.SearchActivity", "SEARCH");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.ProductActivity", "PRODUCT_DETAIL");
        ARRAYS.put("com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity", "NEW_POST");
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen only once.
     */
    private static class TeamCircleAgentHolder {
        private static final TeamCircleAgent singletonInstance = new TeamCircleAgent();
    }

    public static TeamCircleAgent getInstance() {
        return TeamCircleAgentHolder.singletonInstance;
    }

    private TeamCircleAgent() {
        mHandler = new Handler(Looper.getMainLooper());

        MAP.put("FEED", new AgentState("FEED"));
        MAP.put("STORE", new AgentState("STORE"));
        MAP.put("USER_CENTER", new AgentState("USER_CENTER"));
        MAP.put("SEARCH", new AgentState("SEARCH"));
        MAP.put("PRODUCT_DETAIL", new AgentState("PRODUCT_DETAIL"));
        MAP.put("NEW_POST", new AgentState("NEW_POST"));

        // Registers this agent as the listener of each state, so the states' events reach
        // updateEvent.
        for (String pageName : MAP.keySet()) {
            MAP.get(pageName).setAgentStateEventListener(this);
        }

        // The SDK's database has to be available when getInstance is first called, because the DAO
        // is taken here in the constructor.
        mCircleAgentDao = TeamCircleSDK.getInstance().getDatabase().agentDao();

        // This listener only logs; a failed communication does not stop the handler's send cycle.
        CommunicationListener communicationListener = new CommunicationListener() {
            @Override
            public void onCommunicationReady(CommunicationThread communicationThread) {
                L.i("onCommunicationReady");
            }

            @Override
            public void onCommunicationFailed(CommunicationThread communicationThread, CommunicationError communicationError) {
                L.i("onCommunicationFailed " + communicationError);
            }

            @Override
            public void onCommunicationEnded(CommunicationThread communicationThread) {
                L.i("onCommunicationEnded");
            }
        };

        // The thread starts on the IO executor as soon as the agent is built, independent of init;
        // later sendData calls come from runnable, initSuccess and going to the background.
        mCommunicationThread = new CommunicationThread(mCircleAgentDao, communicationListener);
        DispatcherExecutor.getIOExecutor().execute(mCommunicationThread);
    }

    @Override
    public void updateEvent(AgentState agentState) {
        // Builds one row from the state's page name and current event type and inserts it.
        CircleAgent circleAgent = CircleAgent.compound(agentState.getAgentPageName(), agentState.getAgentEventType());
        mCircleAgentDao.insert(circleAgent);
    }

    private void updateAroundAgent(String rootPageName, String agentEventType) {
        // aroundEventType is updated before the insert so the next pageStart or pageStop sees the
        // new state; a TO_BACKGROUND row triggers an immediate send instead of waiting for the
        // next tick.
        aroundEventType = agentEventType;
        CircleAgent circleAgent = CircleAgent.compound(rootPageName, agentEventType);
        mCircleAgentDao.insert(circleAgent);
        if (TextUtils.equals(agentEventType, "TO_BACKGROUND")) {
            mCommunicationThread.sendData();
        }
    }

    public void init(Application application) {
        // A listener is registered with the SDK on every call; activity callbacks from an earlier
        // application are unregistered first so only one set stays active.
        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        mApplication = application;
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Naming example: StoreActivity gets STORE; PostActivity, whose entry is empty,
                // opened while rootPageName is STORE also gets STORE. Activities not implementing
                // IAgentPageName are still kept in activitySet, but the later callbacks skip them.
                if (inSdkPageName(activity)) {
                    String key = getObjectTag(activity);
                    if (activity instanceof IAgentPageName) {
                        IAgentPageName agentPageName = (IAgentPageName) activity;
                        String pageName = ARRAYS.get(activity.getClass().getName());
                        if (TextUtils.isEmpty(pageName)) {
                            agentPageName.setAgentPageName(rootPageName);
                        } else {
                            agentPageName.setAgentPageName(pageName);
                        }
                    }
                    activitySet.put(key, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (inSdkPageName(activity)) {
                    String key = getObjectTag(activity);
                    // The lookup limits the callback to activities seen in onActivityCreated that
                    // implement IAgentPageName.
                    Activity temp = activitySet.get(key);
                    if (temp instanceof IAgentPageName) {
                        String pageName = ((IAgentPageName) activity).getAgentPageName();
                        pageStart(pageName);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (inSdkPageName(activity)) {
                    String key = getObjectTag(activity);
                    Activity temp = activitySet.get(key);
                    if (temp instanceof IAgentPageName) {
                        String pageName = ((IAgentPageName) activity).getAgentPageName();
                        pageResume(activity, pageName);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (inSdkPageName(activity)) {
                    String key = getObjectTag(activity);
                    Activity temp = activitySet.get(key);
                    if (temp instanceof IAgentPageName) {
                        String pageName = ((IAgentPageName) activity).getAgentPageName();
                        pagePause(activity, pageName);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (inSdkPageName(activity)) {
                    String key = getObjectTag(activity);
                    Activity temp = activitySet.get(key);
                    if (temp instanceof IAgentPageName) {
                        String pageName = ((IAgentPageName) activity).getAgentPageName();
                        pageStop(activity, pageName);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (inSdkPageName(activity)) {
                    // Removing on destroy stops the map from holding finished activities; the key
                    // matches the one used on create because class and hash code are unchanged.
                    activitySet.remove(getObjectTag(activity));
                }
            }
        };
        application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public void destroy() {
        // Unregisters callbacks, cancels the communication thread, drops the SDK listener and
        // removes the pending send, in that order.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mApplication = null;
            mLifecycleCallbacks = null;
        }
        mCommunicationThread.cancel();
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 页面触发
     */
    public void pageStart(String pageName) {
        // An empty page name keeps the previous root. TO_ACTIVE is recorded only when the last
        // app-level event was TO_BACKGROUND; e.g. opening SearchActivity while already active only
        // changes rootPageName to SEARCH and stores nothing.
        if (!TextUtils.isEmpty(pageName)) {
            rootPageName = pageName;
        }
        switch (aroundEventType) {
            case "TO_BACKGROUND":{
                updateAroundAgent(rootPageName, "TO_ACTIVE");
            }break;
        }
    }

    /**
     * 页面加载
     */
    public void pageResume(Activity activity, String pageName) {
        // Looks up the state by rootPageName, not by the pageName argument, and posts ENTER only
        // when that state is at LEAVE, so a repeated resume records nothing.
        AgentState agentState = MAP.get(rootPageName);
        switch (agentState.getAgentEventType()) {
            case "LEAVE": {
                agentState.postAgentEventType("ENTER");
            } break;
        }
    }

    /**
     * 页面暂停
     */
    public void pagePause(Activity activity, String pageName) {
        String rpn;
        // Unlike pageResume, the page's own name is used here, falling back to rootPageName when
        // empty; LEAVE is posted only from ENTER.
        if (TextUtils.isEmpty(pageName)) {
            rpn = rootPageName;
        } else {
            rpn = pageName;
        }
        AgentState agentState = MAP.get(rpn);
        switch (agentState.getAgentEventType()) {
            case "ENTER": {
                agentState.postAgentEventType("LEAVE");
            } break;
        }
    }

    /**
     * 页面停止
     */
    public void pageStop(Activity activity, String pageName) {
        // TO_BACKGROUND is recorded only when ActivityManager no longer reports the process as
        // foreground and the last app-level event was TO_ACTIVE, so stopping one activity while
        // another is shown records nothing.
        if (!isAppOnForeground(activity)) {
            switch (aroundEventType) {
                case "TO_ACTIVE":{
                    updateAroundAgent(rootPageName, "TO_BACKGROUND");
                }break;
            }
        }
    }

    private boolean inSdkPageName(Activity activity) {
        return ARRAYS.containsKey(activity.getClass().getName());
    }

    private boolean isAppOnForeground(Activity activity) {
        // A null activity or context, or a null process list, counts as not in the foreground.
        if (activity == null || activity.getApplicationContext() == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The app counts as foreground only when a process named as the package has
            // IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private String getObjectTag(Activity activity) {
        // Class name plus hex hash code, so two instances of the same activity class get separate
        // entries.
        return activity.getClass().getName() + Integer.toHexString(activity.hashCode());
    }
}
