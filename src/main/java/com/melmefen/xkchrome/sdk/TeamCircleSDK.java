/*
 * Holds the process-wide SDK singleton that the host app configures once through init, then uses
 * to log users in and out, open screens and send posts. init sets up storage, logging, the
 * database, video playback, broadcasts and IM, then starts a device-level customer login whose
 * plan type picks the UI setting and status. userLogin chains an account login, a profile fetch
 * and a statistics fetch, and may start an IM login alongside. Outcomes reach the host through
 * registered TeamCircleListener objects, which also receive local broadcasts relayed by the inner
 * receiver. Most getters throw until init has stored the application context.
 */
package com.melmefen.xkchrome.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.danikula.videocache.HttpProxyCacheDebuger;
import com.giphy.sdk.ui.Giphy;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.exceptions.HyphenateException;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgent;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgentTime;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataApiCallback;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleThrowable;
import com.melmefen.xkchrome.sdk.api.ok.SafeHostnameVerifier;
import com.melmefen.xkchrome.sdk.api.ok.SafeTrustManager;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.db.CircleDB;
import com.melmefen.xkchrome.sdk.db.MigrationUpdate;
import com.melmefen.xkchrome.sdk.im.EaseIM;
import com.melmefen.xkchrome.sdk.im.provider.EaseConversationInfoProvider;
import com.melmefen.xkchrome.sdk.im.provider.EaseSettingsProvider;
import com.melmefen.xkchrome.sdk.im.provider.IMUserProfileProvider;
import com.melmefen.xkchrome.sdk.listener.NewPostCallback;
import com.melmefen.xkchrome.sdk.listener.OperatorResultCallback;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.listener.SendPostCallBack;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.RequestPostData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.bean.CustomerLoginBean;
import com.melmefen.xkchrome.sdk.model.bean.NewPostDetail;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.melmefen.xkchrome.sdk.model.bean.StatisticsBean;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamLogLevel;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamStatus;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.NotificationRepository;
import com.melmefen.xkchrome.sdk.repository.RequestPostRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.settting.HighTeamCircleUISetting;
import com.melmefen.xkchrome.sdk.settting.LowTeamCircleUISetting;
import com.melmefen.xkchrome.sdk.settting.ShareJsonSetting;
import com.melmefen.xkchrome.sdk.settting.TeamCircleUISetting;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.ui.ReadyToPostActivity;
import com.melmefen.xkchrome.sdk.ui.SearchActivity;
import com.melmefen.xkchrome.sdk.ui.StoreActivity;
import com.melmefen.xkchrome.sdk.utils.GsonUtil;
import com.melmefen.xkchrome.sdk.utils.L;
import com.melmefen.xkchrome.sdk.utils.MD5Utils;
import com.melmefen.xkchrome.sdk.utils.MobileInfoUtils;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.utils.NotificationUtils;
import com.melmefen.xkchrome.sdk.view.CustomFooter;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.material.MaterialHeader;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.TrustManager;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TeamCircleSDK {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile TeamCircleSDK mInstance;

    /**
     * App id and key passed to init; customLogin sends both to the server, so they must be set
     * before it runs.
     */
    private String mAppId;
    private String mAppKey;
    private Application application;
    private Context context;
    /**
     * Stays NON until a customer login succeeds with plan START or STANDARD; isRegister treats NON
     * as not registered.
     */
    private TeamStatus mTeamStatus = TeamStatus.NON;
    /**
     * Starts as the high variant in init and is replaced after customer login to match the plan;
     * destroy sets it to null, after which getUiSetting throws.
     */
    private TeamCircleUISetting uiSetting;
    private ShareJsonSetting shareJsonSetting;
    /**
     * Only stored and returned here; setLoggerLevel and getTeamLogLevel are its sole accessors in
     * this class.
     */
    private TeamLogLevel mTeamLogLevel = TeamLogLevel.VERBOSE;
    /**
     * Room database named "circle", built in init; getDatabase throws while it is null.
     */
    private CircleDB circleDB;
    private String privacyPolicyUrl;
    private String termsAndConditionsUrl;
    /**
     * Latest host callback given to sendPost; the forwarder registered in init relays post events
     * to it and drops them while it is null.
     */
    private SendPostCallBack sendPostCallBack;

    private final static String VERSION_NAME = "1.0.0";

    /**
     * Has a count of one, so the first completed customer or user login, success or error,
     * releases it and every later countDown has no further effect.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Concurrent deque so listeners can be added or removed while a callback or broadcast is
     * iterating; iteration is weakly consistent and never throws ConcurrentModificationException.
     */
    private final ConcurrentLinkedDeque<TeamCircleListener> teamCircleListeners = new ConcurrentLinkedDeque<>();
    /**
     * Set at the start of init so a second call returns at once; nothing resets it, destroy
     * included.
     */
    private boolean isInit;

    private TeamCircleSDK(){}

    /**
     * The outer null check skips locking once created; the inner one stops two threads that both
     * saw null from building two instances.
     */
    public static TeamCircleSDK getInstance() {
        if (null == mInstance) {
            synchronized (TeamCircleSDK.class) {
                if (null == mInstance) {
                    mInstance = new TeamCircleSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Order matters here: the application context must be stored before initIM, the broadcast
     * registration and customLogin, all of which read it through context or getContext.
     */
    public void init(Application application,String teamCircleAppId,String teamCircleAppKey,TeamCircleTheme teamCircleTheme){
        // Repeated calls are ignored, so the theme and credentials from the first call stay in
        // force.
        if (isInit) return;
        isInit = true;
        // MMKV must be initialized before any defaultMMKV call, which customLogin and the
        // broadcast receiver make.
        MMKV.initialize(application);

        mAppId = teamCircleAppId;
        mAppKey = teamCircleAppKey;
        this.application = application;
        context = application.getApplicationContext();
        //set ui theme
        uiSetting = new HighTeamCircleUISetting();
        // Default settings used until customer login decides the plan; the high variant is shown
        // even for a plan that later turns out to be START.
        shareJsonSetting = new ShareJsonSetting();

        XLog.init(new LogConfiguration.Builder()
                .tag("Team_Circle_XLog") // 指定 TAG
                .build(),new Printer[]{new AndroidPrinter()});

        ThemeRepository.getInstance().setTeamCircleTheme(teamCircleTheme);
        UserRepository.getInstance().init();
        NotificationRepository.getInstance().init();
        // The main-thread queries flag lets callers query on the UI thread; the explicit 2 to 3
        // migration runs when it applies, and a version jump with no migration path drops and
        // rebuilds the tables instead of failing.
        circleDB = Room.databaseBuilder(application,
                CircleDB.class, "circle")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(MigrationUpdate.MIGRATION_2_3)
                .build();
        AmazonS3Helper.getInstance().init(application);
        // Sets process-wide default header and footer factories for every SmartRefreshLayout
        // created afterwards, not only the SDK's own screens.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout)
                -> new MaterialHeader(context));
        //设置全局的Footer构造器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout)
                -> new CustomFooter(context));
        // Video playback goes through the Exo2 player manager and a proxy cache; the hostname
        // verifier and trust managers below apply to that cache's HTTPS connections.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoType.setShowType(4);
        GSYVideoType.setRenderType(2);
        CacheFactory.setCacheManager(ProxyCacheManager.class);
        ProxyCacheManager.instance().setHostnameVerifier(new SafeHostnameVerifier());
        TrustManager[]  managers = {new SafeTrustManager()};
        ProxyCacheManager.instance().setTrustAllCerts(managers);

        HttpProxyCacheDebuger.disable();
        Giphy.INSTANCE.configure(application, "YOUR_GIPHY_API_KEY", true);
        // The listener re-runs customer login when the network returns and the SDK is not yet
        // registered.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener);
        // The four actions listed here are the only ones the local receiver handles; a new action
        // needs both a filter entry and a branch in onReceive.
        IntentFilter intentFilter = new IntentFilter("tc.action.notification.state.changed");
        intentFilter.addAction("tc.action.download.share.json.success");
        intentFilter.addAction("tc.action.delete.account");
        intentFilter.addAction("tc.action.msg.state.changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                localBroadcastReceiver,intentFilter);
        ApiHelperImpl.getInstance().init();
        TeamCircleAgentTime.getInstance().init(application);
        TeamCircleAgent.getInstance().init(application);

        // init IM
        initIM();

        // Registered once with the repository; it forwards to whatever sendPostCallBack holds at
        // event time, so each sendPost call replaces the target of earlier posts still in flight.
        RequestPostRepository.getInstance().registerSendPostCallBack(new SendPostCallBack() {
            @Override
            public void onPostPrepare(RequestPostData requestPostData) {
                if (sendPostCallBack != null) {
                    sendPostCallBack.onPostPrepare(requestPostData);
                }
            }

            @Override
            public void onPostSuccess(RequestPostData requestPostData) {
                if (sendPostCallBack != null) {
                    sendPostCallBack.onPostSuccess(requestPostData);
                }
            }

            @Override
            public void onPostError(RequestPostData requestPostData) {
                if (sendPostCallBack != null) {
                    sendPostCallBack.onPostError(requestPostData);
                }
            }
        });
        // Customer login starts after the IM and post setup above, so its success path can run
        // userLogin and loginIM against an initialized IM client.
        customLogin();
        // Clears every notification this app has posted at startup.
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Counts started minus stopped activities to detect when the app goes to the background
        // and comes back.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                XLog.e("MyApplication", "onActivityCreated");
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.e("MyApplication", "onActivityStarted");
                // Example: one activity open gives a count of 1; stopping it drops to 0 and marks
                // background; the next start brings the count back to 1 while background is true,
                // so notifications are cleared once.
                countActivity++;
                if (countActivity == 1 && isBackground) {
                    isBackground = false;
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Decremented on stop, not destroy, so an activity hidden behind another still
                // counts until its onStop.
                countActivity--;
                if (countActivity<=0 && !isBackground) {
                    isBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Convenience overload that uses the DARK theme.
     */
    public void init(Application application,String teamCircleAppId,String teamCircleAppKey){
        init(application,teamCircleAppId,teamCircleAppKey,TeamCircleTheme.DARK);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Throws until init has stored the application context; getDatabase, getUiSetting and
     * getShareJsonSetting guard their own fields the same way.
     */
    public Context getContext() {
        if (context == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        return context;
    }

    public CircleDB getDatabase(){
        if (circleDB == null){
            throw new RuntimeException("Please call the 'init' method first");
        }
        return circleDB;
    }

    public TeamCircleUISetting getUiSetting() {
        if (uiSetting == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        return uiSetting;
    }

    public ShareJsonSetting getShareJsonSetting() {
        if (shareJsonSetting == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        return shareJsonSetting;
    }

    /**
     * Created with the object, before init registers it; any network type other than none triggers
     * a retry when isRegister is false, e.g. after a failed customer login or a CUSTOMIZE plan
     * that leaves the status at NON.
     */
    private final NetworkUtils.OnNetworkStatusChangedListener networkListener = networkType -> {
        if (NetworkUtils.NetworkType.NETWORK_NO != networkType) {
            if (!isRegister()) {
                customLogin();
            }
        }
    };

    /**
     * Logs in the host app as a customer, identifying the device by the MD5Utils.MD result of its
     * device id, and decides plan status, UI setting and stored token before notifying listeners.
     */
    private void customLogin(){
        Log.d("VERSION_NAME : ",VERSION_NAME);
        ApiHelperImpl.getInstance().customerLogin(mAppId, mAppKey, MD5Utils.MD(MobileInfoUtils.getDeviceId(context)),VERSION_NAME,new DataConversionApiCallback<CustomerLoginBean>(new DefaultLifecycleProvider()) {
            @Override
            protected void success(CustomerLoginBean loginBean) {
                String token = loginBean.getAccessToken();
                String planType = loginBean.getPlanType();
                String url = loginBean.getSharePostUrl();
                // Stores the share URL prefix and whether IM is enabled; userLogin, userLogout and
                // deleteAccount read the IM flag to decide whether to touch the IM client.
                MMKV.defaultMMKV().putString("tc.cache.key.share.post.url.prefix", url);
                XLog.e("loginBean.planType()" + planType);
                MMKV.defaultMMKV().putBoolean("customer.has.im", loginBean.isImStatus());
                // START maps to LOW and STANDARD to HIGH; CUSTOMIZE and any other value keep the
                // current status, which is NON on a first login.
                switch (planType) {
                    case "START":
                        mTeamStatus = TeamStatus.LOW;
                        break;
                    case "STANDARD":
                        mTeamStatus = TeamStatus.HIGH;
                        break;
                    case "CUSTOMIZE":
                        break;
                }
                // Replaces the UI setting only for HIGH or LOW, so with NON the default from init
                // remains.
                if (mTeamStatus == TeamStatus.HIGH){
                    uiSetting = new HighTeamCircleUISetting();
                }else if (mTeamStatus == TeamStatus.LOW){
                    uiSetting = new LowTeamCircleUISetting();
                }
                // The token is saved before initSuccess fires, so listeners can make API calls
                // right away.
                UserRepository.getInstance().saveAccessToken(token);
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.initSuccess();
                }
                // Re-logs in a previously known user with the account name, avatar, email and bio
                // kept by the repository, so a restart or reconnect restores the session without
                // host action.
                if (UserRepository.getInstance().isCustomerLogin()) {
                    TeamCircleSDK.getInstance().userLogin(UserRepository.getInstance().getThirdPartyId(),
                            UserRepository.getInstance().getMe().getAccountName(),
                            UserRepository.getInstance().getMe().getAvatarUrl(),
                            UserRepository.getInstance().getMe().getAccountEmail(),
                            UserRepository.getInstance().getMe().getBio()
                    );
                }
                // Counts down after listeners and the user re-login have been started, not after
                // that login finishes.
                countDownLatch.countDown();
            }

            @Override
            protected void error(TeamCircleGeneralThrowable generalException) {
                // Listeners receive code -1000 for a failed customer login; userLogin uses -1001
                // and toLoginActivity uses -1003.
                super.error(generalException);
                L.d("SDK initialization failed." + generalException.getMessage());
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.circleError(new TeamCircleThrowable(-1000, generalException));
                }
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Logs a host user into the SDK in three chained requests: account login, then profile, then
     * statistics; IM login, when enabled, starts right after the first step in parallel with the
     * profile fetch.
     */
    public void userLogin(String thirdPartyId,String userName,String userAvatar,String userEmail,String userBio){
        ApiHelperImpl.getInstance().accountLogin(thirdPartyId, userName, userAvatar, userEmail, userBio,
                new DataConversionApiCallback<UserIdentityInfo>(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(UserIdentityInfo userIdentityInfo) {
                        String accountId = userIdentityInfo.getAccountId();
                        // Saves the identity first with no profile or statistics so the account is
                        // usable at once; the full record is saved again once both later requests
                        // succeed.
                        UserRepository.getInstance().saveAccount(thirdPartyId, userIdentityInfo, null, null);
                        for (TeamCircleListener listener : teamCircleListeners) {
                            listener.loginSuccess(accountId);
                        }
                        // The API token is set before accountProfile is called, since that request
                        // follows in the very next statement.
                        UserRepository.getInstance().setApiAccessToken(userIdentityInfo.getAccessToken());
                        // These two nested calls override only success, so a failure leaves the
                        // first, partial account record in place.
                        ApiHelperImpl.getInstance().accountProfile(accountId, new DataConversionApiCallback<ProfileBean>(new DefaultLifecycleProvider()) {
                            @Override
                            protected void success(ProfileBean profileBean) {
                                ApiHelperImpl.getInstance().accountStatistics(accountId, new DataConversionApiCallback<StatisticsBean>(new DefaultLifecycleProvider()) {
                                    @Override
                                    protected void success(StatisticsBean statisticsBean) {
                                        // Example: with the IM flag true, a successful statistics
                                        // fetch stores the full account and copies the profile
                                        // into the IM user store; with it false only the account
                                        // is saved.
                                        UserRepository.getInstance().saveAccount(thirdPartyId, userIdentityInfo, profileBean, statisticsBean);
                                        if (MMKV.defaultMMKV().getBoolean("customer.has.im", false)) {
                                            IMUserRepository.getInstance().saveOrUpdateIMUserInfo(profileBean);
                                        }
                                    }
                                });
                            }
                        });
                        // Runs without waiting for the profile chain; the three-argument loginIM
                        // registers an IM user first when name or token is empty.
                        if (MMKV.defaultMMKV().getBoolean("customer.has.im", false)) {
                            TeamCircleSDK.this.loginIM(accountId, userIdentityInfo.getEmUserName(), userIdentityInfo.getEmUserToken());
                        }

                        countDownLatch.countDown();
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable generalException) {
                        super.error(generalException);
                        for (TeamCircleListener listener : teamCircleListeners) {
                            listener.circleError(new TeamCircleThrowable(-1001, generalException));
                        }
                        countDownLatch.countDown();
                    }
                });
    }

    /**
     * call this method when user log out.
     */
    public void userLogout() {
        // Server logout is attempted only when the SDK is registered; otherwise local state is
        // cleared straight away.
        if (TeamCircleSDK.getInstance().isRegister()) {
            if (MMKV.defaultMMKV().getBoolean("customer.has.im", false)) {
                // The false argument tells the IM client not to unbind the device push token while
                // logging out.
                EMClient.getInstance().logout(false);
            }
            // Both branches call logoutSuccess, so local data is cleared and listeners hear of
            // logout even when the server request fails.
            ApiHelperImpl.getInstance().accountLogout(new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                @Override
                protected void success(Object o) {
                    TeamCircleSDK.this.logoutSuccess();
                }

                @Override
                protected void error(TeamCircleGeneralThrowable generalException) {
                    super.error(generalException);
                    TeamCircleSDK.this.logoutSuccess();
                }
            });
        } else {
            logoutSuccess();
        }
    }

    /**
     * Clears the stored user and then notifies every listener; shared by all three logout paths.
     */
    private void logoutSuccess() {
        UserRepository.getInstance().logout();
        for (TeamCircleListener listener : teamCircleListeners) {
            listener.logoutSuccess();
        }
    }

    /**
     * Runs only in the process whose name equals the package name; in other processes the IM
     * client stays uninitialized and the two-argument loginIM returns at once.
     */
    private void initIM() {
        // Null when no running process matches the current pid, which also skips IM setup.
        String processAppName = getAppName(Process.myPid());
        // only init IM in the app's main process
        if (processAppName != null && processAppName.equalsIgnoreCase(context.getPackageName())) {
            EMOptions options = new EMOptions();
            // set if accept the invitation automatically
            options.setAcceptInvitationAlways(false);
            // transfer message attachments automatically
            options.setAutoTransferMessageAttachments(true);
            // download thumbnails automatically
            options.setAutoDownloadThumbnail(true);

            // Auto-login lets the IM client restore a previous session on its own;
            // acknowledgements for read messages are not required.
            options.setAutoLogin(true);
            options.setRequireAck(false);

            // init hyphenate SDK
            EMClient.getInstance().init(context, options);
            // debug mode only for non-release builds
            EMClient.getInstance().setDebugMode(!BuildConfig.TC_IS_RELEASE);

            // Providers are installed only when EaseIM reports a successful init, so a false
            // return leaves the IM UI without avatar, profile or settings providers.
            if (EaseIM.getInstance().init(context, options)) {
                // debug mode only for non-release builds
                EMClient.getInstance().setDebugMode(!BuildConfig.TC_IS_RELEASE);
                EaseIM.getInstance().setUserProvider(new IMUserProfileProvider());
                EaseIM.getInstance().setConversationInfoProvider(new EaseConversationInfoProvider() {
                    @Override
                    public Drawable getDefaultTypeAvatar(String type) {
                        return ContextCompat.getDrawable(getContext(),ThemeRepository.getInstance().getIconDefaultAvatar());
                    }
                });

                // Every answer is true regardless of the message, so notification, sound,
                // vibration and speaker are always on.
                EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {
                    @Override
                    public boolean isMsgNotifyAllowed(EMMessage message) {
                        return true;
                    }

                    @Override
                    public boolean isMsgSoundAllowed(EMMessage message) {
                        return true;
                    }

                    @Override
                    public boolean isMsgVibrateAllowed(EMMessage message) {
                        return true;
                    }

                    @Override
                    public boolean isSpeakerOpened() {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Logs into IM with a name and token; returns without effect when the IM client was never
     * initialized, e.g. outside the main process.
     */
    private void loginIM(String userName, String ePassword) {
        if (!EMClient.getInstance().isSdkInited()) {
            return;
        }
        EMClient.getInstance().loginWithToken(userName, ePassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                L.e("Login IM success.");
                try {
                    // Push settings are fetched from the server only after a successful login,
                    // since the call needs a logged-in client; its failure is only printed.
                    EMClient.getInstance().pushManager().getPushConfigsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                L.e("Login IM failed. code:" + i + ", error:" + s);
            }
        });
    }

    // Registers the IM user first when no IM credentials are known yet.
    private void loginIM(String accountId, String userName, String eToken) {
        // Example: a login response with an IM user name but an empty token still takes the
        // register path, since either value missing is enough.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(eToken)) {
            L.d("User is un register IM. Start to register and login...");
            // Asks the server to create IM credentials; failure is left to the callback's default
            // handling, and an empty name or token in the reply only logs an error.
            ApiHelperImpl.getInstance().loginIM(accountId, new DataConversionApiCallback<UserIdentityInfo>(new DefaultLifecycleProvider()) {
                @Override
                protected void success(UserIdentityInfo userIdentityInfo) {
                    if (TextUtils.isEmpty(userIdentityInfo.getEmUserName()) || TextUtils.isEmpty(userIdentityInfo.getEmUserToken())) {
                        L.e("Register IM failed.");
                    } else {
                        TeamCircleSDK.this.loginIM(userIdentityInfo.getEmUserName(), userIdentityInfo.getEmUserToken());
                    }
                }
            });
            // Returns here because the IM login happens, if at all, inside the asynchronous
            // callback above.
            return;
        }
        loginIM(userName, eToken);
    }

    /**
     * Pushes the SDK user's name and avatar to the IM profile, and does nothing unless both the
     * SDK user and the IM client are logged in.
     */
    private void updateImUserInfo() {
        if (UserRepository.getInstance().isLogin() && EMClient.getInstance().isLoggedIn()) {
            UserData me = UserRepository.getInstance().getMe();
            EMUserInfo userInfo = new EMUserInfo();
            userInfo.setUserId(EMClient.getInstance().getCurrentUser());
            userInfo.setNickName(me.getAccountName());
            userInfo.setAvatarUrl(me.getAvatarUrl());
            // The ext field carries JSON such as {"officialState":true,"accountId":"42"}, built
            // from the stored user.
            JsonObject ext = new JsonObject();
            ext.addProperty("officialState", me.isOfficialState());
            ext.addProperty("accountId", me.getAccountId());
            userInfo.setExt(ext.toString());

            EMClient.getInstance().userInfoManager().updateOwnInfo(userInfo, new EMValueCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    XLog.e("Update IM user info success, value:" + value);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    XLog.e("Update IM user info fail, error:" + error + ", errorMsg:" + errorMsg);
                }
            });

        }
    }

    /**
     * Opens no screen itself; it reports code -1003 to every listener so the host can show its own
     * login page.
     */
    public void toLoginActivity() {
        for (TeamCircleListener listener : teamCircleListeners) {
            listener.circleError(
                    new TeamCircleThrowable(-1003,
                            new TeamCircleGeneralThrowable(
                                    new Throwable("Please go to the login page")
                            )
                    )
            );
        }
    }

    /**
     * Passes the edit request to every registered listener together with the listener to report
     * back to.
     */
    public void onEditProfile(String name,String avatar,String bio,ProfileAccountListener profileAccountListener) {
        for (TeamCircleListener listener : teamCircleListeners) {
            listener.onEditProfile(name,avatar,bio,profileAccountListener);
        }
    }

    /**
     * 用于判断用户是否注册了sdk登录
     */
    public boolean isRegister() {
        // Requires both a stored registration and a plan status other than NON, so it stays false
        // until customer login has mapped a known plan.
        return UserRepository.getInstance().isRegister() && mTeamStatus != TeamStatus.NON;
    }

    /**
     * Requires init to have run, since getContext throws otherwise and shareJsonSetting would be
     * null.
     */
    public void destroy(){
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
        TeamCircleAgentTime.getInstance().destroy();
        TeamCircleAgent.getInstance().destroy();
        // After this, getUiSetting and getShareJsonSetting throw until a new init, which the
        // isInit flag blocks.
        uiSetting = null;
        shareJsonSetting.destroy();
        shareJsonSetting = null;
    }

    /**
     * A listener already present is not added twice, but each call still delivers loginSuccess at
     * once when a user is logged in, so late registrants learn the current account.
     */
    public void registerTeamCircleListener(TeamCircleListener listener) {
        if (!teamCircleListeners.contains(listener)) {
            teamCircleListeners.add(listener);
        }
        if (UserRepository.getInstance().isLogin()) {
            listener.loginSuccess(UserRepository.getInstance().loadAccountId());
        }
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public void unRegisterTeamCircleListener(TeamCircleListener listener) {
        teamCircleListeners.remove(listener);
    }

    public void setLoggerLevel(TeamLogLevel teamLogLevel){
        mTeamLogLevel = teamLogLevel;
    }

    public TeamLogLevel getTeamLogLevel(){
        return mTeamLogLevel;
    }

    /**
     * True only for the STANDARD plan; NON, LOW and an unchanged status after CUSTOMIZE all give
     * false.
     */
    public boolean isTeamStatusHigh(){
        TeamStatus teamStatus = mTeamStatus;
        return teamStatus == TeamStatus.HIGH;
    }

    public String getmAppId() {
        return mAppId;
    }

    /**
     * 跳转到消息中心
     */
    public void jumpToNotificationCenter(Context context, String customerId) {
        // Forwards the caller's context and customer id to NotificationUtils.
        NotificationUtils.sendNotificationMessage(context, customerId);
    }

    /**
     * The privacy and terms URLs are only stored here for other code to read; they are null until
     * the setters are called.
     */
    public void setPrivacyPolicy(String privacyPolicy){
        privacyPolicyUrl = privacyPolicy;
    }

    public String getPrivacyPolicy(){
        return privacyPolicyUrl;
    }

    public String getTermsAndConditions() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        termsAndConditionsUrl = termsAndConditions;
    }

    /**
     * Finds the name of the process with the given pid by scanning the running app processes;
     * returns null when none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The raw List and Iterator require the cast below on each element.
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager packageManager = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                // Returns on the first matching pid; exceptions inside the loop are swallowed and
                // the scan goes on.
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Each open method checks init first, then opens its screen only when checkIfNeedSignIn
     * returns false; otherwise nothing is started here.
     */
    public void openAccountActivity() {
        if (context == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        if (!UserRepository.getInstance().checkIfNeedSignIn()) {
            AccountActivity.start(getContext(), UserRepository.getInstance().loadAccountId());
        }
    }

    public void openSearchActivity() {
        if (context == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        if (!UserRepository.getInstance().checkIfNeedSignIn()) {
            SearchActivity.start(getContext());
        }
    }

    public void openStoreActivity() {
        if (context == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        if (!UserRepository.getInstance().checkIfNeedSignIn()) {
            StoreActivity.start(getContext());
        }
    }

    /**
     * Opens the photo picker with the argument 1 when no sign-in is needed.
     */
    public void openNewPostActivity(NewPostCallback newPostCallback) {
        if (context == null) {
            throw new RuntimeException("Please call the 'init' method first");
        }
        if (!UserRepository.getInstance().checkIfNeedSignIn()) {
            PhotoPickerActivity.start(getContext(),1);
        }
        // Stored in a static field even when the picker was not opened, replacing any earlier
        // callback.
        ReadyToPostActivity.newPostCallback = newPostCallback;
    }

    /**
     * Queues a post built by the host; the callback receives prepare, success and error events
     * through the forwarder registered in init.
     */
    public void sendPost(NewPostDetail newPostDetail, SendPostCallBack sendPostCallBack) {
        this.sendPostCallBack = sendPostCallBack;
        String caption = newPostDetail.getCaption();
        // Reset first so a photo post never inherits the video flag set by an earlier video post.
        AnimatedStripeHelper.isVideo = false;
        PostParameterBean postParameterBean = newPostDetail.getPostParameterBean();
        int postType = newPostDetail.getPostType();
        // Type 1 saves photos and type 2 saves a video; any other type saves nothing and reports
        // no error.
        if (postType == 1) {
            RequestPostRepository.getInstance().savePhotos(caption, postParameterBean);
        } else if (postType == 2) {
            AnimatedStripeHelper.isVideo = true;
            RequestPostRepository.getInstance().saveVideo(caption, postParameterBean);
        }
    }

    /**
     * Deletes the logged-in account on the server and reports through the optional callback; with
     * no user logged in it fails at once with a localized message.
     */
    public void deleteAccount(final OperatorResultCallback callback) {
        if (!UserRepository.getInstance().isLogin()) {
            if (callback != null) {
                callback.onFail(context.getString(R.string.user_not_login));
            }
            return;
        }
        // Uses the raw-response callback so the body is parsed here into a BaseBean and its result
        // flag is checked.
        ApiHelperImpl.getInstance().accountDelete(new DataApiCallback<Object>() {
            @Override
            public void onOriginalData(String data) {
                // getRawType yields the BaseBean class, so Gson parses into a plain BaseBean with
                // no generic payload.
                BaseBean baseBean = (BaseBean) GsonUtil.gToBean(data, new TypeToken<BaseBean>() {
                }.getRawType());
                // A false result flag passes the server's error message to the callback and keeps
                // the local session.
                if (baseBean.isResultStatus()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The callback is told of success before the IM and local logout run, so it
                    // still sees the old user state.
                    if (MMKV.defaultMMKV().getBoolean("customer.has.im", false)) {
                        EMClient.getInstance().logout(false);
                    }
                    UserRepository.getInstance().logout();
                } else {
                    if (callback != null) {
                        callback.onFail(baseBean.getErrorMessage());
                    }
                }
            }

            @Override
            public void onOriginalFail(TeamCircleGeneralThrowable generalException) {
                if (callback != null) {
                    callback.onFail(generalException.getMessage());
                }
            }
        });
    }

    /**
     * Started-activity count and background flag shared by the lifecycle callbacks registered in
     * init.
     */
    private int countActivity = 0;
    private boolean isBackground = false;

    /**
     * Relays SDK-internal local broadcasts to every listener; registered in init and unregistered
     * in destroy.
     */
    private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if ("tc.action.notification.state.changed".equalsIgnoreCase(
                    actionName)) {
                // A missing count extra is reported as 0, for both the notification and the
                // message actions.
                int count = intent.getIntExtra("tc.intent.param.notification.count", 0);
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.onNotificationStateChanged(count);
                }
            } else if ("tc.action.msg.state.changed".equalsIgnoreCase(
                    actionName)) {
                int count = intent.getIntExtra("tc.intent.param.msg.count", 0);
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.onMessageChanged(count);
                }
            } else if ("tc.action.download.share.json.success".equalsIgnoreCase(actionName)) {
                // Both values are read from MMKV, where the share data is kept before this action
                // is broadcast; either may be null if missing.
                String content = MMKV.defaultMMKV().getString("tc.cache.key.share.json.content", null);
                String appId = MMKV.defaultMMKV().getString("tc.cache.key.share.json.appid", null);
                ShareJson shareJson = new ShareJson();
                shareJson.setAppId(appId);
                shareJson.setContent(content);
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.onShareJsonDownloaded(shareJson);
                }
                // Only the content key is removed after delivery; the app id stays in MMKV.
                MMKV.defaultMMKV().remove("tc.cache.key.share.json.content");
            } else if ("tc.action.delete.account".equalsIgnoreCase(
                    actionName)) {
                for (TeamCircleListener listener : teamCircleListeners) {
                    listener.onDeleteAccount();
                }
            }
        }
    };
}
