/*
 * Runs the app's main screen: a five-page ViewPager under a custom TabLayout, a side drawer
 * listing Bluetooth controllers, and an account-deletion flow for users signed in through
 * TeamCircleSDK. The pages are four control fragments (Palette, Pattern, Music, Motion) and a
 * CircleFragment. Local broadcasts named by the string constants here arrive in
 * controllerBroadCastReciever, which routes them to the drawer's list or to the fragment on
 * screen. Two java.util.Timer tasks run while the activity is resumed: one polls controller RSSI
 * and one checks Bluetooth and location state for the warning icons. Account deletion is a chain
 * of dialogs and callbacks (query account type, verify by password or by Google or Facebook
 * sign-in, confirm, delete on the server and then in the SDK), and the fields userType, userToken,
 * email and userPassword carry state between its steps. Themes shared through the SDK are parsed
 * on an IO thread, stored in the database and announced by an animation on the theme tab.
 */
package com.melmefen.snowglow;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.melmefen.snowglow.adapters.ExpandableDeviceListAdapter;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleThrowable;
import com.melmefen.xkchrome.sdk.api.enity.ErrorCode;
import com.melmefen.snowglow.circle.AuthFirstActivity;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.snowglow.ble.BleActivity;
import com.melmefen.snowglow.circle.helper.ApiHelper;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.circle.model.MessageEvent;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;
import com.melmefen.snowglow.tabs.Motion;
import com.melmefen.snowglow.tabs.Music;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.snowglow.tabs.Pattern;
import com.melmefen.snowglow.util.BluetoothChecker;
import com.melmefen.snowglow.util.LocationServiceChecker;
import com.melmefen.snowglow.util.XKGPreference;
import com.melmefen.snowglow.view.PrivacyPolicyDialog;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.listener.OperatorResultCallback;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.model.event.TabButtonEvent;
import com.melmefen.xkchrome.sdk.ui.fragment.CircleFragment;
import com.melmefen.xkchrome.sdk.utils.StatusBarUtil;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BleActivity, which supplies startScanTimer and registerAllReceivers used below.
 */
public class MainActivity extends BleActivity {



    /**
     * Request code for the Bluetooth scan and connect permission request made in onEvent.
     * onRequestPermissionsResult matches it before turning Bluetooth on.
     */
    public final int REQUEST_PERMISSION = 22222;

    private ImageView drawerIcon;
    private View warningIcon;
    private View locWarningIcon;
    private LinearLayout drawerContent;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExpandableListView deviceListView;
    private ExpandableDeviceListAdapter adapter;

    /**
     * Created by startRssiTimer when the drawer opens and cancelled by stopRssiTimer when the
     * drawer closes or the activity pauses. Each start replaces both references with a new pair.
     */
    private Timer readRssiTimer = null;
    private ReadRssiTimerTask readRssiTimerTask = null;
    /**
     * Facebook login results reach this manager through onActivityResult. It is created at the end
     * of onCreate and used by signInWithFacebook.
     */
    private CallbackManager mFacebookCallbackManager;

    private ViewPager viewPager;
    /**
     * Cleared on the first tab selection, so the pairing dialog appears only once per activity
     * instance.
     */
    private boolean isFirstTime = true;
    public static final String DEVICE_LIST_REFRESHED = "DeviceListRefreshed";
    /**
     * Pages in pager order. The *_POSITION constants index into this list, and the receiver and
     * back handling cast entries by those indexes, so the add order in onCreate must match them.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    public static final String NOTIFY_ADAPTER = "NotifyAdapter";
    public static final String NOTIFY_MARKERS = "NotifyMarkers";
    public static final String NOTIFY_ADAPTER_AND_MARKERS = "NotifyAdapterMarkers";
    public static final String RSSI_UPDATED = "RssiUpdated";
    public static final String ZONE_SWITCH = "ZoneSwitch";
    /**
     * Tab and page indexes. Each must equal the position of its fragment in mFragments and of its
     * tab in the switch in onCreate.
     */
    private static final int PALETTE_POSITION = 0;
    private static final int THEME_POSITION = 1;
    private static final int MUSIC_POSITION = 2;
    private static final int MOTION_POSITION = 3;
    private static final int CIRCLE_POSITION = 4;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from results
     * meant for the Facebook callback manager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 100;
    /**
     * Index of the last selected tab, written first in onTabSelected. It is static, so every
     * instance shares it.
     */
    public static int TAB_POSITION;
    private Timer checkLocationServiceTimer = null;
    private LocationServiceCheckTimerTask checkLocationServiceTimerTask = null;
    /**
     * True from onPause until the next onResume. While it is set, addNewTheme stores the theme but
     * skips the tab animation.
     */
    private boolean isActivityPause;
    /**
     * Created lazily on the IO thread by addNewTheme and then reused.
     */
    private MelmeFenDBAdapter dbAdapter;
    /**
     * One spinner dialog shared by every showLoading and hideLoading call in the deletion flow.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last validation dialog shown (password, single or multiple third-party).
     * showDeleteAccountConfirmDialog dismisses it, so one of those dialogs must have been shown
     * before the confirm step runs.
     */
    private AlertDialog deleteAccountAlertDialog;
    /**
     * Set from the account query and overwritten by signInWithGoogle or signInWithFacebook. Passed
     * with userToken and userPassword to deleteAccount.
     */
    private String userType;
    private String userToken;
    /**
     * Address that the chosen Google or Facebook sign-in must match, compared ignoring case. The
     * password path also sends it to validatePassword.
     */
    private String email;
    private String userPassword;
    private String validateEmail;
    /**
     * Preference key that records the privacy policy dialog was shown. Logout and account deletion
     * remove it, so the next login shows the dialog again.
     */
    private static final String HAS_SHOW_PRIVACY_POLICY = "hasShowPrivacyPolicy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds views, builds the tabs and pager, registers the SDK listener and creates the
        // Facebook callback manager. Receivers and timers start later in onResume.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Registration delivers any pending sticky MessageEvent or TabButtonEvent at once.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        drawerIcon = (ImageView) findViewById(R.id.drawerIcon);
        warningIcon = findViewById(R.id.warningIcon);
        locWarningIcon = findViewById(R.id.locWarningIcon);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContent = (LinearLayout) findViewById(R.id.drawer_content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        deviceListView = (ExpandableListView) findViewById(R.id.deviceList);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer. Before opening, the list adapter is rebuilt so the drawer
                // shows the current controllers. RSSI polling starts only on devices with BLE and
                // only when Bluetooth is on. Closing goes through closeDrawer, which stops
                // polling.
                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    closeDrawer();
                } else {
                    notifyAdapter();
                    drawerLayout.openDrawer(drawerContent);
                    if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        if(BluetoothChecker.isBluetoothEnabled()) {
                            startRssiTimer();
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull scans only when Bluetooth exists and is enabled. Otherwise the spinner is
                // cleared by stopRefresh after its one-second delay.
                if (BluetoothChecker.isBluetoothSupported() &&
                        BluetoothChecker.isBluetoothEnabled()) {
                    startScanTimer();
                } else {
                    stopRefresh();
                }
            }
        });

        // Locked closed, so a swipe cannot open the drawer and only drawerIcon opens it.
        // openDrawer still works while it is locked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        TextView tvBLELocDesc = (TextView) findViewById(R.id.location_service);
        tvBLELocDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobal.showDialogLocation(MainActivity.this);
            }
        });

        TextView tmFindMyVehicle = (TextView) findViewById(R.id.find_my_vehicle);

        tmFindMyVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FindMyVehicle.class));
            }
        });

        //设置tab指示点颜色为透明
        tabLayout.setSelectedTabIndicatorHeight(0);
        //添加tab
        int i = 0;
        // Four tabs are added here, but setupWithViewPager below rebuilds the tab list from the
        // pager adapter. The loop after it dresses the tabs that call created.
        for (; i < 4; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // While the Circle page shows its comment view the tab bar is hidden. It is shown again
        // when the comment view closes.
        CircleFragment circleFragment = CircleFragment.newInstance().setCommentStateListener(show -> tabLayout.setVisibility(show ? View.GONE : View.VISIBLE));
        //创建fragment
        mFragments.add(Palette.newInstance());
        // Add order fixes page indexes: Palette 0, Pattern 1, Music 2, Motion 3, circle 4, as the
        // *_POSITION constants expect.
        mFragments.add(Pattern.newInstance());
        mFragments.add(Music.newInstance());
        mFragments.add(Motion.newInstance());
        mFragments.add(circleFragment);
        //添加fragment
        viewPager.setOffscreenPageLimit(4);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The offscreen limit of 4 set above keeps all five pages around the current one, so the
        // fragments in mFragments stay in the pager while tabs change.
        MainPagerAdapter<Fragment> pagerAdapter = new MainPagerAdapter<>(fragmentManager, mFragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Gives each tab its selector icon and label. Cases follow the *_POSITION constants, and
        // an index with no case keeps the tab's default view.
        for (i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case PALETTE_POSITION:
                    tabLayout.getTabAt(i).setCustomView(createTabView(R.drawable.ic_tab_palette_selector, getResources().getString(R.string.palette)));
                    break;
                case THEME_POSITION:
                    tabLayout.getTabAt(i).setCustomView(createTabView(R.drawable.ic_tab_pattern_selector, getResources().getString(R.string.theme)));
                    break;
                case MUSIC_POSITION:
                    tabLayout.getTabAt(i).setCustomView(createTabView(R.drawable.ic_tab_music_selector,getResources().getString(R.string.music)));
                    break;
                case MOTION_POSITION:
                    tabLayout.getTabAt(i).setCustomView(createTabView(R.drawable.ic_tab_motion_selector,getResources().getString(R.string.motion)));
                    break;
                case CIRCLE_POSITION:
                    tabLayout.getTabAt(i).setCustomView(createTabView(R.drawable.ic_tab_circle_selector, getResources().getString(R.string.circle)));
                    break;
            }
        }
        // Opens on the Palette page.
        viewPager.setCurrentItem(PALETTE_POSITION);

        // The initial status bar colour follows the SDK theme. The tab listener below later sets
        // the dark colour on every selection.
        if (TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.LIGHT) {
            StatusBarUtil.setColor(this,ContextCompat.getColor(this, R.color.xk_light_background_color));
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this,ContextCompat.getColor(this, R.color.xk_dark_background_color));
            StatusBarUtil.setLightMode(this);
        }


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // TAB_POSITION is updated before the checks below run.
                TAB_POSITION = tab.getPosition();
                if (TAB_POSITION == THEME_POSITION) {
                    // Opening the theme tab stops any download animation and restores the plain
                    // pattern icon.
                    cancelThemeDownloadAnimation();
                }
                if (TAB_POSITION == MOTION_POSITION) {
                    drawerIcon.setVisibility(View.VISIBLE);
                } else {
                    drawerIcon.setVisibility(View.VISIBLE);
                }
                // The first selection of any tab shows the pairing dialog. isFirstTime blocks
                // later selections from showing it again.
                if (isFirstTime) {
                    isFirstTime = false;
                    AppGlobal.showDialogPair(MainActivity.this);
                }
                // Every tab change applies the dark status bar, whatever the SDK theme is.
                StatusBarUtil.setColor(MainActivity.this,ContextCompat.getColor(MainActivity.this, R.color.xk_dark_background_color));
                StatusBarUtil.setLightMode(MainActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Links TeamCircleSDK account and notification events to this app's own account, its
        // preferences and the Circle tab.
        TeamCircleSDK.getInstance().registerTeamCircleListener(new TeamCircleListener() {

            @Override
            public void onEditProfile(String account, String avatar, String nickname, ProfileAccountListener profileAccountListener) {
                // The profile lives in the app's account: the SDK's edit goes on only once it is saved there.
                ApiHelper.getInstance().editProfile(avatar, account, nickname, new ApiHelper.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        profileAccountListener.onSuccess();
                    }

                    @Override
                    public void onFail(TeamCircleGeneralThrowable throwable) {
                        profileAccountListener.onError(throwable);
                    }
                });
            }

            @Override
            public void circleError(TeamCircleThrowable e) {
                // The SDK asks the host to show its sign-in page.
                if (e.getErrorCode() == ErrorCode.NEED_LOGIN) {
                    startActivity(new Intent(MainActivity.this, AuthFirstActivity.class));
                }
            }

            @Override
            public void onNotificationStateChanged(int messageCount) {
                // A count above zero switches the Circle tab to its unread icon, and zero restores
                // the plain icon.
                refreshCircleTabIcon(messageCount);
            }

            @Override
            public void onShareJsonDownloaded(ShareJson shareJson) {
                // Theme is downloaded from Team Circle; the app writes its package name as the
                // appId of its own shares (ChoosePatternActivity).
                if (getPackageName().equals(shareJson.getAppId()) || "com.melmefen.XK-Chrome".equals(shareJson.getAppId()) || "com.melmefen.xkchrome".equals(shareJson.getAppId())) {
                    addNewTheme(shareJson.getContent());
                }
            }

            @Override
            public void onDeleteAccount() {
                // FLAG_ACTIVITY_CLEAR_TOP brings this activity back to the top and closes any
                // activities above it. The first deletion dialog is then shown over it.
                Intent intent = new Intent(MainActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                showDeleteAccountDialog();
            }

            @Override
            public void onMessageChanged(int messageCount) {

            }

            @Override
            public void loginSuccess(String account) {
                // Runs only when the SDK supplies a non-empty policy. The flag is written before
                // the dialog opens, so the dialog appears once per login even if it is closed at
                // once. The popup ignores outside touches and the back key.
                if(!TextUtils.isEmpty(TeamCircleSDK.getInstance().getPrivacyPolicy())){
                    SharedPreferences preferences = getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
                    boolean hasShow = preferences.getBoolean(HAS_SHOW_PRIVACY_POLICY,false);
                    if(!hasShow){
                        preferences.edit().putBoolean(HAS_SHOW_PRIVACY_POLICY,true).apply();
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(MainActivity.this);
                        new XPopup.Builder(MainActivity.this)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(privacyPolicyDialog)
                                .show();
                    }
                }
            }

            @Override
            public void logoutSuccess() {
                // Clears the privacy flag so the next login shows the policy again, and resets the
                // Circle tab to its no-unread icon.
                SharedPreferences preferences = getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
                preferences.edit().remove((HAS_SHOW_PRIVACY_POLICY)).apply();
                refreshCircleTabIcon(0);
                // The app's own account signs out with the SDK's.
                ApiHelper.getInstance().signOut(null);
                AppSocialGlobal.getInstance().signOut();
            }

        });

        mFacebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Swaps only the icon inside the Circle tab's custom view. It does nothing if the tab or its
     * view does not exist yet.
     */
    private void refreshCircleTabIcon(int messageCount) {
        TabLayout.Tab tab = tabLayout.getTabAt(CIRCLE_POSITION);
        if (tab != null && tab.getCustomView() != null) {
            ImageView icon = tab.getCustomView().findViewById(R.id.tab_icon);
            icon.setImageDrawable(ContextCompat.getDrawable(this, messageCount > 0 ? R.drawable.ic_tab_circle_unread_selector : R.drawable.ic_tab_circle_selector));
        }
    }

    private void setCircleTabView() {
        // Uses the notification count that AppSocialGlobal holds, not a count passed by the
        // caller.
        refreshCircleTabIcon(AppSocialGlobal.getInstance().getNotificationNumber());
    }

    /**
     * First step of account deletion. Continue starts queryLoginAccountType. The dialog is not
     * shown while the activity is finishing.
     */
    private void showDeleteAccountDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(R.string.xk_delete_account_tips_1)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queryLoginAccountType();
                        dialog.dismiss();
                    }
                })
                .create();
        if (!isFinishing()) {
            alertDialog.show();
        }

    }

    private void showDeleteAccountConfirmDialog() {
        // Closes the validation dialog behind this one. The dismiss is posted through viewPager so
        // it runs on the main thread after the current callback returns.
        viewPager.post(()-> deleteAccountAlertDialog.dismiss());
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Typeface textBoldFont = null;
        // Both lines use the font at the asset path AppSocialGlobal.textFontRegular when it is
        // set, and otherwise the default typeface at normal weight.
        if(AppSocialGlobal.textFontRegular != null){
            textBoldFont = Typeface.createFromAsset(getAssets(),AppSocialGlobal.textFontRegular);
        }else{
            textBoldFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        String text = getString(R.string.xk_delete_account_tips_2);
        SpannableString warningText = new SpannableString(text);
        int warningTextSize = getResources().getDimensionPixelSize(R.dimen.warning_text_size);
        // Each span covers the whole string, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE leaves
        // text added at either edge unstyled, so the newline and the second line keep their own
        // styles.
        warningText.setSpan(new AbsoluteSizeSpan(warningTextSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningText.setSpan(new CustomTypefaceSpan("", textBoldFont), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(warningText);

        String text2 = getString(R.string.xk_delete_account_tips_3);
        SpannableString warningText2 = new SpannableString(text2);
        // The second line takes its size from location_design_for_txt_size and its colour from the
        // hex string below.
        int text2Size = getResources().getDimensionPixelSize(R.dimen.location_design_for_txt_size);
        warningText2.setSpan(new AbsoluteSizeSpan(text2Size), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningText2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1414")), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningText2.setSpan(new CustomTypefaceSpan("", textBoldFont), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("\n").append(warningText2);

        AlertDialog verifyDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(sb)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the values collected along the flow: userId from AppSocialGlobal,
                        // userType and userToken from the query or the chosen sign-in, and
                        // userPassword, which only the password path assigns.
                        deleteAccount(AppSocialGlobal.getInstance().userId, userType, userToken, userPassword);
                        dialog.dismiss();
                    }
                })
                .create();
        verifyDialog.show();
        // The dialog's message TextView exists only after show(), so the text is centred here.
        TextView text2View = verifyDialog.findViewById(android.R.id.message);
        text2View.setGravity(Gravity.CENTER);
    }

    /**
     * Asks the server which sign-in methods back the current account, then opens the matching
     * validation dialog. The spinner is hidden on every response before anything else happens.
     */
    private void queryLoginAccountType() {
        showLoading(R.string.xk_delete_account_loading);
        ApiHelper.getInstance().queryAccountType(new ApiHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                hideLoading();
                // Expected response: a boolean resultStatus and a resultData array of objects with
                // userType, userToken and email. optString returns an empty string for a missing
                // key, and an empty userType falls to the default case.
                boolean resultStatus = res.optBoolean("resultStatus");
                if (resultStatus) {
                    JSONArray data = res.optJSONArray("resultData");
                    // Exactly one entry: PLATFORM asks for the password, and GOOGLE or FACEBOOK
                    // asks for that provider's sign-in.
                    if (data.length() == 1) {
                        JSONObject obj = data.optJSONObject(0);
                        userType = obj.optString("userType");
                        userToken = obj.optString("userToken");
                        email = obj.optString("email");
                        switch (userType) {
                            case "PLATFORM":

                                showAccountPasswordValidateDialog(email);
                                break;
                            case "GOOGLE":
                            case "FACEBOOK":

                                showThirdPartyAccountValidateDialog(email, userType, userToken);
                                break;
                            default:
                                showToast("Unknown account type.");
                                break;
                        }
                    } else if (data.length() > 1) {
                        String googleToken = null;
                        String googleEmail = null;
                        String facebookToken = null;
                        String facebookEmail = null;

                        // Several entries: only GOOGLE and FACEBOOK count, matched ignoring case,
                        // and a later entry of the same type overwrites an earlier one. For
                        // example, entries GOOGLE(e1, t1) and PLATFORM give only a Google pair, so
                        // the single Google dialog opens.
                        for (int i = 0, size = data.length(); i < size; i++) {
                            JSONObject obj = data.optJSONObject(i);
                            String token = obj.optString("userToken");
                            String email = obj.optString("email");
                            String type = obj.optString("userType");
                            if ("GOOGLE".equalsIgnoreCase(type)) {
                                googleToken = token;
                                googleEmail = email;
                            } else if ("FACEBOOK".equalsIgnoreCase(type)) {
                                facebookToken = token;
                                facebookEmail = email;
                            }
                        }
                        // Both pairs complete opens the choice dialog. Only one complete pair
                        // opens that provider's dialog. A pair with an empty email or token counts
                        // as missing, and with neither pair an error toast is shown.
                        if (!TextUtils.isEmpty(googleEmail) && !TextUtils.isEmpty(googleToken)
                                && !TextUtils.isEmpty(facebookEmail) && !TextUtils.isEmpty(facebookToken)) {

                            showMultiThirdPartyAccountValidateDialog(googleEmail, googleToken, facebookEmail, facebookToken);
                        } else if (!TextUtils.isEmpty(googleEmail) && !TextUtils.isEmpty(googleToken)) {
                            showThirdPartyAccountValidateDialog(googleEmail, "GOOGLE", googleToken);

                        } else if (!TextUtils.isEmpty(facebookEmail) && !TextUtils.isEmpty(facebookToken)) {
                            showThirdPartyAccountValidateDialog(facebookEmail, "FACEBOOK", facebookToken);
                        } else {
                            showToast("Account info error.");
                        }
                    } else {
                        showToast("Error: No account info");
                    }
                } else {
                    // When resultStatus is false, the server's errorMessage is shown.
                    showToast(res.optString("errorMessage"));
                }
            }

            @Override
            public void onFail(TeamCircleGeneralThrowable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    private void showThirdPartyAccountValidateDialog(String email, String type, String token) {
        // The positive button gets a null listener here and its real click handler in onShow.
        // Because of this, a tap does not dismiss the dialog, and it stays open behind the sign-in
        // screen.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.xk_delete_account_verify_info)
                .setCancelable(true)
                .setView(R.layout.dialog_verify_user)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.verify_button_text, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tvType = alertDialog.findViewById(R.id.tvAccountType);
                ImageView ivType = alertDialog.findViewById(R.id.ivAccountType);
                // The Google image is used for GOOGLE, and the Facebook image for any other type.
                ivType.setImageResource("GOOGLE".equalsIgnoreCase(type) ? R.drawable.google : R.drawable.facebook);
                tvType.setText(email);

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the token and email that the sign-in result will be checked
                        // against and then sent to deleteAccount.
                        userToken = token;
                        MainActivity.this.email = email;
                        if ("GOOGLE".equalsIgnoreCase(type)) {
                            signInWithGoogle();
                        } else if ("FACEBOOK".equalsIgnoreCase(type)) {
                            signInWithFacebook();
                        }
                    }
                });

            }
        });
        alertDialog.show();
        deleteAccountAlertDialog = alertDialog;
    }

    private void showMultiThirdPartyAccountValidateDialog(String googleEmail, String googleToken, String facebookEmail, String facebookToken) {
        // Same pattern as the single dialog, but the user picks a Google or a Facebook row before
        // verifying.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.xk_delete_account_verify_info)
                .setCancelable(true)
                .setView(R.layout.dialog_verify_multi_user)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.verify_button_text, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tvType1 = alertDialog.findViewById(R.id.tvGoogleAccountType);
                tvType1.setText(googleEmail);
                ImageView ivType1 = alertDialog.findViewById(R.id.ivGoogle);
                TextView tvType2 = alertDialog.findViewById(R.id.tvFBAccountType);
                tvType2.setText(facebookEmail);
                ImageView ivType2 = alertDialog.findViewById(R.id.ivFacebook);

                LinearLayout llGoogle = alertDialog.findViewById(R.id.llGoogle);
                LinearLayout llFacebook = alertDialog.findViewById(R.id.llFacebook);

                // A row's tag holds "true" when it is selected and "" otherwise. Google starts
                // selected, and each row's click moves the highlight, the check image and the tag
                // to itself.
                llGoogle.setTag("true");
                llFacebook.setTag("");
                llGoogle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llGoogle.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.color_F8F8F8));
                        llFacebook.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.transparent));
                        ivType1.setImageResource(R.drawable.login_type_choosed);
                        ivType2.setImageResource(R.drawable.login_type_choose);
                        llGoogle.setTag("true");
                        llFacebook.setTag("");
                    }
                });

                llFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llFacebook.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.color_F8F8F8));
                        llGoogle.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.transparent));
                        ivType2.setImageResource(R.drawable.login_type_choosed);
                        ivType1.setImageResource(R.drawable.login_type_choose);
                        llFacebook.setTag("true");
                        llGoogle.setTag("");
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tags set by the row clicks. Only one row holds "true" at a
                        // time, so exactly one provider is used.
                        if ("true".equalsIgnoreCase(llGoogle.getTag().toString())) {
                            userToken = googleToken;
                            email = googleEmail;
                            signInWithGoogle();
                        } else if ("true".equalsIgnoreCase(llFacebook.getTag().toString())) {
                            userToken = facebookToken;
                            email = facebookEmail;
                            signInWithFacebook();
                        }
                    }
                });

            }
        });
        alertDialog.show();
        deleteAccountAlertDialog = alertDialog;
    }

    private void signInWithGoogle() {
        // Requests email and profile. The result comes back through onActivityResult with
        // RC_GOOGLE_SIGN_IN and is checked by handleGoogleSignInResult, which hides the spinner
        // shown after launch.
        userType = "GOOGLE";
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        showLoading(R.string.xk_delete_account_loading);
    }

    private void signInWithFacebook() {
        // Registers the callback on each call and then starts login. Results reach it through
        // mFacebookCallbackManager from onActivityResult.
        userType = "FACEBOOK";
        showLoading(R.string.xk_delete_account_loading);
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // After login, a Graph "me" request fetches id, name and email
                        // asynchronously. The account is confirmed only if the returned email
                        // equals the stored email, ignoring case.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        hideLoading();
                                        String facebookEmail = object.optString("email");
                                        // An empty email from Graph fails the match, just as a
                                        // different address does.
                                        if (!TextUtils.isEmpty(facebookEmail) && facebookEmail.equalsIgnoreCase(email)) {
                                            showDeleteAccountConfirmDialog();
                                        } else {
                                            hideLoading();
                                            showToast("Verify account failed. Account not match.");

                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        hideLoading();
                        XLog.e("Facebook login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        hideLoading();
                        showToast("Facebook user verify failed. error:" + exception.getMessage());

                    }
                });
        // Requests email, public_profile and user_friends read permissions.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_friends"));
    }

    /**
     * Password path for PLATFORM accounts. Unlike the other validation dialogs, this one cannot be
     * cancelled by back or an outside tap, only by its Cancel button.
     */
    private void showAccountPasswordValidateDialog(String email) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.xk_delete_account_verify_info)
                .setView(R.layout.dialog_input_password)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.verify_button_text, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EditText editText = alertDialog.findViewById(R.id.etPwd);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = editText.getText().toString();
                        // An empty password leaves the dialog open and sends nothing.
                        if (TextUtils.isEmpty(pwd)) {
                            return;
                        }
                        showLoading(R.string.xk_delete_account_loading);
                        ApiHelper.getInstance().validatePassword(email, pwd, new ApiHelper.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject res) {
                                hideLoading();
                                // The password is kept even when resultStatus is false, but only a
                                // true result leads to the confirm dialog and then to
                                // deleteAccount.
                                userPassword = pwd;
                                boolean resultStatus = res.optBoolean("resultStatus");
                                if (resultStatus) {
                                    showDeleteAccountConfirmDialog();
                                } else {
                                    showToast(res.optString("errorMessage"));
                                }
                            }

                            @Override
                            public void onFail(TeamCircleGeneralThrowable throwable) {
                                hideLoading();
                                showToast(throwable.getMessage());
                            }
                        });
                    }
                });
            }
        });
        alertDialog.show();
        deleteAccountAlertDialog = alertDialog;
    }

    /**
     * Deletes in two stages: first on the server through ApiHelper, then in TeamCircleSDK, and the
     * SDK is called only when the server returns resultStatus true. The spinner stays up across
     * both stages and is hidden on each exit.
     */
    private void deleteAccount(int userId, String userType, String userToken, String userPassword) {
        showLoading(R.string.xk_delete_account_loading);
        ApiHelper.getInstance().deleteAccount(userId, userType, userToken, userPassword, new ApiHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean resultStatus = res.optBoolean("resultStatus");
                if (resultStatus) {
                    TeamCircleSDK.getInstance().deleteAccount(new OperatorResultCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            // Posted to the main thread, as in showDeleteAccountConfirmDialog.
                            viewPager.post(()-> deleteAccountAlertDialog.dismiss());
                            showToast(getString(R.string.xk_delete_account_success));
                            SharedPreferences preferences = getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE);
                            // Removing the flag lets the next login show the privacy policy again.
                            preferences.edit().remove((HAS_SHOW_PRIVACY_POLICY)).apply();
                            // The deleted account is no longer the app's signed-in one (on the main
                            // thread: its sign-out redraws the Circle tab).
                            viewPager.post(() -> AppSocialGlobal.getInstance().signOut());
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            hideLoading();
                            showToast(errorMessage);
                        }
                    });
                } else {
                    hideLoading();
                    showToast(res.optString("errorMessage"));
                }
            }

            @Override
            public void onFail(TeamCircleGeneralThrowable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void addNewTheme(String result) {
        // Parsing and the database write run on the IO executor. The JSON needs name, baseName,
        // speed (a numeric string) and colors (an array of three-element arrays of numeric
        // strings).
        DispatcherExecutor.getIOExecutor().execute(() -> {

            // Created lazily on the first download and reused after that.
            if (dbAdapter == null) {
                dbAdapter = new MelmeFenDBAdapter(MainActivity.this);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String name = jsonObject.getString("name");
                String baseName = jsonObject.getString("baseName");
                WavePatternHolder wavePattern = new WavePatternHolder();
                // The stored title is the pattern_download_mark string followed by the shared
                // name.
                wavePattern.setTitle(getString(R.string.pattern_download_mark) + name);
                wavePattern.setBaseName(baseName);

                String speed = jsonObject.getString("speed");
                wavePattern.setSpeed(Float.parseFloat(speed));
                List<PatternColorPalettes> mColorPalettes = new ArrayList<>();
                JSONArray jsonArray1 = jsonObject.getJSONArray("colors");
                // Each colour component between 0 and 1 is scaled by 255 and truncated, with full
                // alpha. For example, ["1", "0.5", "0"] becomes argb(255, 255, 127, 0).
                for (int i = 0, size = jsonArray1.length(); i < size; i++) {
                    JSONArray jsonArray2 = jsonArray1.getJSONArray(i);

                    PatternColorPalettes bsp = new PatternColorPalettes();
                    bsp.setColor(Color.argb(255,
                            (int) (Float.parseFloat(jsonArray2.getString(0)) * 255f),
                            (int) (Float.parseFloat(jsonArray2.getString(1)) * 255f),
                            (int) (Float.parseFloat(jsonArray2.getString(2)) * 255f)));
                    // Every downloaded colour gets this same fixed location and the palette type
                    // "Wave".
                    bsp.setLocation(new PointF(999, 999));
                    bsp.setPaletteType("Wave");
                    mColorPalettes.add(bsp);
                }
                wavePattern.setColorPalettes(mColorPalettes);
                // Marked as downloaded before the pattern is written to the database.
                wavePattern.setDownloadedFromTC(true);
                dbAdapter.addWavePattern(wavePattern);
                // The Pattern page is only marked for refresh, since this code is still running on
                // the IO thread.
                Pattern pattern = (Pattern) mFragments.get(THEME_POSITION);
                pattern.markRefreshPatterns();
                // The animation plays only while the activity is resumed. Opening the theme tab
                // later cancels it.
                if (!isActivityPause) {
                    playDownloadThemeAnimation();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void cancelThemeDownloadAnimation() {
        // The tab icon in tabs_icon is cast to LottieAnimationView here and in
        // playDownloadThemeAnimation. The plain selector is restored after the animation is
        // cancelled.
        TabLayout.Tab tab = tabLayout.getTabAt(THEME_POSITION);
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                LottieAnimationView icon = view.findViewById(R.id.tab_icon);
                icon.cancelAnimation();
                icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_pattern_selector));
            }
        }
    }

    private void playDownloadThemeAnimation() {
        // Called from the IO thread, so the animation work is posted to the icon's UI thread.
        // Cancelling and clearing before playAnimation restarts the animation from its start if a
        // second theme arrives while one is playing.
        TabLayout.Tab tab = tabLayout.getTabAt(THEME_POSITION);
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                final LottieAnimationView icon = view.findViewById(R.id.tab_icon);
                icon.post(() -> {
                    icon.setAnimation(R.raw.download_theme_lottie);
                    icon.setRepeatMode(LottieDrawable.RESTART);
                    icon.cancelAnimation();
                    icon.clearAnimation();
                    icon.playAnimation();
                });
            }
        }
    }

    private View createTabView(int image, String text) {
        // Inflates tabs_icon and fills its tab_icon image and tab_text label for one tab.
        View contentView = View.inflate(this, R.layout.tabs_icon, null);
        ImageView imageView = contentView.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, image));
        TextView textView = contentView.findViewById(R.id.tab_text);
        // Only the Circle tab, recognised by its label text, gets its own text colour selector.
        if (text.equals(getResources().getString(R.string.circle)))
            textView.setTextColor(getResources().getColorStateList(R.color.ic_tab_circle_color_selector));
        textView.setText(text);
        return contentView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved.
    }

    private void stopRefresh() {
        // Clears the spinner one second later. The Handler binds to the calling thread's looper,
        // and both callers, the refresh listener and the local broadcast receiver, run on the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch carrying TC_SHARE_JSON_CALLBACK switches to the theme page.
        if (intent.hasExtra("TC_SHARE_JSON_CALLBACK")) {
            viewPager.setCurrentItem(THEME_POSITION);
        }
    }

    @Override
    protected void onResume() {
        // Each resume clears the pause flag, registers receivers and starts a fresh location check
        // timer. The controller receiver registered here is unregistered in onDestroy.
        super.onResume();
        isActivityPause = false;
        registerAllReceivers();
        LocalBroadcastManager.getInstance(this).registerReceiver(controllerBroadCastReciever, makeControllerIntentFilter());
        startLocationServiceCheckTimer();
    }

    /**
     * On API 29 (Q) and above, both warning icons are shown while background location is not
     * granted and hidden once it is. Below Q it changes nothing.
     */
    private void checkBackgroundLocation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if(!hasPermission){
				warningIcon.setVisibility(View.VISIBLE);
                locWarningIcon.setVisibility(View.VISIBLE);
            }else{
				warningIcon.setVisibility(View.GONE);
                locWarningIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onPause() {
        // Both timers stop while the activity is in the background. The pause flag makes
        // addNewTheme skip the tab animation.
        super.onPause();
        isActivityPause = true;
        stopRssiTimer();
        stopLocationServiceCheckTimer();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controllerBroadCastReciever);
        super.onDestroy();
    }

    /**
     * Sticky events with the default thread mode run on the posting thread, or on the registering
     * thread for an event delivered at registration.
     */
    @Subscribe(sticky = true)
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case UPDATE_NOTIFICATION:
                // Redraws the Circle tab from AppSocialGlobal's current notification count.
                setCircleTabView();
                break;
            case TURN_ON_BLUETOOTH:
                // If the first permission is granted, onRequestPermissionsResult then turns
                // Bluetooth on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSION);
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabButtonEvent event) {
        XLog.e("onMessageEvent", event.isShow());
        if (event.isShow()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public void closeDrawer() {
        // Also stops RSSI polling and clears any pull-to-refresh spinner left in the drawer.
        drawerLayout.closeDrawer(drawerContent);
        stopRssiTimer();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result, BLUETOOTH_SCAN in the request made in onEvent, decides
            // whether Bluetooth is turned on.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BluetoothChecker.turnOnBluetooth(this);
            }
        }

        // Every permission result, whatever its request code, is then forwarded to the fragment of
        // the current page.
        Fragment fragment = mFragments.get(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise only page 1 (THEME_POSITION) receives the
        // press, through Pattern.onBackPressed, and on other pages this method does nothing
        // further.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            closeDrawer();
        } else {
            if (viewPager.getCurrentItem() == 1) {
                Pattern pattern = (Pattern) mFragments.get(viewPager.getCurrentItem());
                pattern.onBackPressed();
            }
        }
    }

    /* Rssi timer
     * Refresh rssi values */
    private class ReadRssiTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread and asks the service to read RSSI for each
            // controller's GATT. Catching every exception keeps one failure from ending the Timer
            // thread and stopping later reads.
            try {
                if (AppGlobal.mBluetoothLeService != null) {
                    for (MelmeFenController controller : AppGlobal.melmefenControllers) {
                        AppGlobal.mBluetoothLeService.readRssiSignal(controller.getGatt());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists every action that controllerBroadCastReciever listens for. It is registered through
     * LocalBroadcastManager in onResume.
     */
    public IntentFilter makeControllerIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(NOTIFY_ADAPTER);
        intentFilter.addAction(NOTIFY_MARKERS);
        intentFilter.addAction(NOTIFY_ADAPTER_AND_MARKERS);
        intentFilter.addAction(RSSI_UPDATED);
        intentFilter.addAction(DEVICE_LIST_REFRESHED);
        intentFilter.addAction(ZONE_SWITCH);

        return intentFilter;
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so the views and fragments are used here
     * without posting.
     */
    BroadcastReceiver controllerBroadCastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case NOTIFY_ADAPTER:
                    // A refreshed device list also ends any pull-to-refresh spinner and rebuilds
                    // the drawer list.
                    stopRefresh();
                    notifyAdapter();
                    break;
                case NOTIFY_MARKERS:
                    // Wheel markers are updated only while the Palette page is showing.
                    if (viewPager.getCurrentItem() == PALETTE_POSITION) {
                        Palette palette = (Palette) mFragments.get(viewPager.getCurrentItem());
                        if (palette != null) {
                            palette.updateWheelMarkers();
                        }
                    }
                    break;
                case NOTIFY_ADAPTER_AND_MARKERS:
                    stopRefresh();
                    notifyAdapter();
                    if (viewPager.getCurrentItem() == PALETTE_POSITION) {
                        Palette palette = (Palette) mFragments.get(viewPager.getCurrentItem());
                        if (palette != null) {
                            palette.updateWheelMarkers();
                        }
                    }
                    break;
                case RSSI_UPDATED:
                    // Applies the RSSI to the first controller whose device address matches. A
                    // missing RSSI extra gives 0.
                    String deviceAddr = intent.getStringExtra("DEVICE_ADDRESS");
                    int rssi = intent.getIntExtra("RSSI", 0);
                    for (MelmeFenController c : AppGlobal.melmefenControllers) {
                        if (c.getBluetoothDevice().getAddress().equals(deviceAddr)) {
                            c.setRssi(rssi);
                            break;
                        }
                    }
                    break;
                case ZONE_SWITCH:
                    // Zone changes update the Palette wheel markers or the Pattern animation,
                    // depending on which page is showing. On other pages they are ignored.
                    if (viewPager.getCurrentItem() == PALETTE_POSITION) {
                        ((Palette) mFragments.get(viewPager.getCurrentItem())).updateWheelMarkers();
                    } else if (viewPager.getCurrentItem() == THEME_POSITION) {
                        ((Pattern) mFragments.get(viewPager.getCurrentItem())).updateAnimation();
                    }
                    break;
            }
        }
    };

    public void notifyAdapter() {
        // Builds a new adapter from AppGlobal's paired and unpaired lists each time instead of
        // notifying the old one. The work runs through runOnUiThread, so the method can be called
        // from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                adapter = new ExpandableDeviceListAdapter(MainActivity.this, AppGlobal.melmefenControllers, AppGlobal.unpairedControllers);
                deviceListView.setAdapter(adapter);
            }
        });
    }

    private void startRssiTimer() {
        // The first read runs immediately, then every 10,000 ms. A new Timer is needed on each
        // start because a cancelled Timer cannot schedule again.
        readRssiTimer = new Timer();
        readRssiTimerTask = new ReadRssiTimerTask();
        readRssiTimer.schedule(readRssiTimerTask, 0, 10000);
    }

    private void stopRssiTimer() {
        // Cancels the Timer and its task but keeps the references. startRssiTimer replaces them on
        // the next start.
        if (readRssiTimer != null) {
            readRssiTimer.cancel();
            readRssiTimerTask.cancel();
        }
    }

    public void unpairDevice(MelmeFenController controller) {
        // The controller is removed only while the service exists. The four broadcasts are sent
        // either way, and only NOTIFY_ADAPTER_AND_MARKERS is handled by this activity's receiver.
        if (AppGlobal.mBluetoothLeService != null) {
            AppGlobal.melmefenControllers.remove(controller);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NOTIFY_ADAPTER_AND_MARKERS));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PatternMarkersUpdate"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UpdateMarkers"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MusicBroadcast").putExtra("BroadcastAction", "UpdateMarkersMusic"));

    }

    public void writeColors(int value, byte command, BluetoothGatt gatt) {
        // writeColors, writeBaseAnimation, setBrightnessDefault and setRGBAnimation all forward to
        // the service when it exists and do nothing otherwise.
        if (AppGlobal.mBluetoothLeService != null) {
            AppGlobal.mBluetoothLeService.writeColors(value, command, gatt);
        }
    }

    public void writeBaseAnimation(byte value, List<Short> data, BluetoothGatt gatt) {
        if (AppGlobal.mBluetoothLeService != null) {
            AppGlobal.mBluetoothLeService.writeBaseAnimation(value, data, gatt);
        }
    }

    public void setBrightnessDefault(BluetoothGatt gatt) {
        if (AppGlobal.mBluetoothLeService != null) {
            AppGlobal.mBluetoothLeService.setBrightnessDefault(gatt);
        }
    }

    public void setRGBAnimation(byte value, ArrayList<Short> data, BluetoothGatt gatt) {
        if (AppGlobal.mBluetoothLeService != null) {
            AppGlobal.mBluetoothLeService.setRGBAnimation(value, data, gatt);
        }
    }

    public int getCurrentTabPosition() {
        // Reads the pager's current page, which can differ from TAB_POSITION before any tab
        // selection has happened.
        return viewPager.getCurrentItem();
    }


    private void startLocationServiceCheckTimer(){
        // Checks immediately, then every 1000 ms, with a fresh Timer on each resume.
        checkLocationServiceTimer = new Timer();
        checkLocationServiceTimerTask = new LocationServiceCheckTimerTask();
        checkLocationServiceTimer.schedule(checkLocationServiceTimerTask, 0, 1000);
    }

    private void stopLocationServiceCheckTimer(){
        // Cancels and nulls both references, so a second stop, or a stop before any start, does
        // nothing.
        if(checkLocationServiceTimer != null){
            checkLocationServiceTimer.cancel();
            checkLocationServiceTimer = null;
        }
        if(checkLocationServiceTimerTask != null){
            checkLocationServiceTimerTask.cancel();
            checkLocationServiceTimerTask = null;
        }
    }


    public class LocationServiceCheckTimerTask extends TimerTask {
        /**
         * Sets the warning icons every second on the Timer thread and posts all view changes to
         * the UI thread. The checks need Bluetooth supported and on, location service on and fine
         * location granted. When all hold, API 31 (S) and above hides both icons only if
         * BLUETOOTH_SCAN is granted, and otherwise shows warningIcon. API 29 and 30 (Q and R)
         * defer to checkBackgroundLocation, and API 23 to 28 hide both icons. If any check fails,
         * only warningIcon is shown.
         */
        @Override
        public void run() {
            // Below API 23 (M) the task changes nothing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (BluetoothChecker.isBluetoothSupported() &&
                        BluetoothChecker.isBluetoothEnabled() &&
                        LocationServiceChecker.isLocationServiceEnabled(MainActivity.this) &&
                        ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    boolean hasPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN) ==
                                    PackageManager.PERMISSION_GRANTED;
                                    if(hasPermission){
                                        warningIcon.setVisibility(View.GONE);
                                        locWarningIcon.setVisibility(View.GONE);
                                    }else{
                                        warningIcon.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    checkBackgroundLocation();
                                }
                            }else {
			                    warningIcon.setVisibility(View.GONE);
                                locWarningIcon.setVisibility(View.GONE);
                            }

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            warningIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // getResult throws ApiException when sign-in failed or was cancelled, and its status code
        // and message are shown. A returned account must carry the same email as the stored one,
        // ignoring case, before the confirm dialog opens.
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            hideLoading();
            if (account != null) {
                String googleEmail = account.getEmail();
                if (!TextUtils.isEmpty(googleEmail) && googleEmail.equalsIgnoreCase(email)) {
                    showDeleteAccountConfirmDialog();
                } else {
                    showToast("Verify account failed. Account not match.");
                }
            } else {
                showToast("Verify google user info failed: account is null");
                hideLoading();
            }
        } catch (ApiException error) {
            hideLoading();
            showToast("Verify google user info failed: code=" + error.getStatusCode() + ";message=" + error.getStatusMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in results are handled and returned here. Every other result goes to the
        // Facebook callback manager.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
            return;
        }
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void showLoading(int resId) {
        // Reuses one spinner dialog and swaps its message. It can be cancelled by back, which
        // hides the spinner but leaves the pending request running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


    public void hideLoading() {
        // Does nothing when no dialog was ever created or none is showing, so callers can hide it
        // on every exit path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
