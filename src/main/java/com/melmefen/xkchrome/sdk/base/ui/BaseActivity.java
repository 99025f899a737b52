/*
 * Base activity that applies theme, saved locale and a fixed font scale of 1 before content
 * exists, then ties each instance into shared app services. onCreate picks the dark or light theme
 * before super.onCreate and registers with AppManager, the network listener and a local
 * force-upload receiver; onDestroy undoes each of these. On API 26 it uses reflection to clear the
 * orientation of translucent or floating windows. Helpers post toasts and one reusable progress
 * dialog to the UI thread.
 */
package com.melmefen.xkchrome.sdk.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.AppManager;
import com.melmefen.xkchrome.sdk.base.force.ForceUploadDialog;
import com.melmefen.xkchrome.sdk.base.force.ForceUploadListener;
import com.melmefen.xkchrome.sdk.base.force.ForceUploadReceiver;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.melmefen.xkchrome.sdk.listener.IAgentPageName;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.repository.LanguageHelper;
import com.melmefen.xkchrome.sdk.repository.LanguageRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.L;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.utils.StatusBarUtil;
import com.melmefen.xkchrome.sdk.utils.T;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity implements LifecycleProvider, ForceUploadListener, IAgentPageName {

    /**
     * Starts at CREATE and is set to DESTROY at the start of onDestroy; bindToLifecycle reports
     * it.
     */
    protected LifecycleEvent mLifecycleEvent = LifecycleEvent.CREATE;
    /**
     * Bound to the main looper, so runnables posted from onError run on the UI thread from any
     * calling thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocalBroadcastManager localBroadcastManager;
    private ForceUploadReceiver localReceiver;

    private String agentPageName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only on API 26 and only for translucent or floating windows, before super.onCreate,
        // so the cleared orientation is in place when the activity is created.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            L.i("onCreate fixOrientation when Oreo, result = " + result);
        }
        // 实现确定主题
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            // The theme must be set before super.onCreate to apply to the window and inflated
            // views; setLightMode is paired with the dark theme and setDarkMode with the light
            // one.
            setTheme(R.style.DefaultTheme);
            StatusBarUtil.setLightMode(this);
        } else {
            setTheme(R.style.LightTheme);
            StatusBarUtil.setDarkMode(this);
        }
        super.onCreate(savedInstanceState);
        // 注册网络状态变化的监听
        NetworkUtils.registerNetworkStatusChangedListener(networkListener);
        // 将Activity任务栈独立管理
        AppManager.addActivity(this);
        // 注册本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Each instance owns its own receiver for the force_upload_action broadcast, unregistered
        // in onDestroy.
        localReceiver = new ForceUploadReceiver(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("force_upload_action"));

        StatusBarUtil.setColor(this, ThemeRepository.getInstance().getSystemBackgroundColor());
    }


    /**
     * Initialized at construction, so it exists before onCreate registers it and is the same
     * instance onDestroy unregisters.
     */
    private final NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            onActivityConnected(networkType);
        }

    };

    /**
     * Empty hook called on network reconnect with the listener's network type.
     */
    protected void onActivityConnected(NetworkUtils.NetworkType networkType) {
    }

    @Override
    protected void onDestroy() {
        // Marked DESTROY first so bindToLifecycle reports it before teardown; an open progress
        // dialog is dismissed while the window still exists.
        mLifecycleEvent = LifecycleEvent.DESTROY;
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        AppManager.removeActivity(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 应用已保存的语言设置
        String locale = LanguageRepository.getInstance().getLanguage_status();
        // A null or empty saved language leaves the base context unchanged; otherwise the context
        // is wrapped with the saved locale before the activity uses it.
        if (!TextUtils.isEmpty(locale)) {
            super.attachBaseContext(LanguageHelper.INSTANCE.switchLanguage(newBase, locale, true, false));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale back to 1 before the
        // superclass handles the change.
        if (newConfig.fontScale != 1) //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        // Forces fontScale to 1 so text ignores the system font size; e.g. a scale of 1.3 is
        // rewritten to 1 and the resources updated in place, and later calls skip the update.
        if (res != null && res.getConfiguration().fontScale != 1) { //非默认值
            Configuration newConfig = res.getConfiguration();
            if (newConfig != null && newConfig.fontScale != 1) { //非默认值
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public LifecycleEvent bindToLifecycle() {
        return mLifecycleEvent;
    }

    @Override
    public final void showKickDialog() {
        // Shows the non-dismissable popup only when AppManager reports this activity as the
        // current one; otherwise the call does nothing.
        if (AppManager.currentActivity() == this) {
            ForceUploadDialog forceUploadDialog = new ForceUploadDialog(this);
            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .hasBlurBg(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(forceUploadDialog)
                    .show();
        }
    }

    /**
     * Both branches toast the throwable's message on the main thread; the external branch reads
     * the message now, the other when the runnable runs.
     */
    protected void onError(final TeamCircleGeneralThrowable throwable) {
        if (throwable.isFromExternal()) {
            throwable.getErrorCode();
            final String msg = throwable.getMessage();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    T.toast(msg);
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    T.toast(throwable.getMessage());
                }
            });
        }
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable and invokes
            // ActivityInfo.isTranslucentOrFloating on it by reflection; any failure is logged and
            // yields false, so the API 26 workaround is skipped.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is the unspecified orientation, so the activity no longer carries a fixed one;
            // returns false if the field cannot be read or written.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Under the same API 26 translucent or floating condition the request is dropped;
        // otherwise it passes through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // nothing to do.
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void setAgentPageName(String name) {
        this.agentPageName = name;
    }

    @Override
    public String getAgentPageName() {
        return agentPageName;
    }

    public void showToast(String msg) {
        // runOnUiThread lets callers on any thread use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows one modal, non-cancelable progress dialog; a second call while it is shown does nothing.
     */
    public void showProgressDialog() {
        // The check and show run on the UI thread, so the single dialog is created lazily, reused
        // across calls and never shown on a finishing activity.
        runOnUiThread(() -> {
            if (isFinishing()) return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) progressDialog.show();
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(() -> {
            // Does nothing if the dialog was never created or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Skips when the window's soft input state is hidden or nothing has focus, since hiding
        // needs the focused view's window token.
        if (inputMethodManager != null && getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
