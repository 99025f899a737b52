/*
 * Base fragment that defers its data load to onResume and repeats it after each view recreation,
 * while tracking a CREATE or DESTROY state for bindToLifecycle. A network listener registered in
 * onCreate and removed in onDestroy forwards reconnects to onActivityConnected. Errors and toasts
 * are posted to the main thread.
 */
package com.melmefen.xkchrome.sdk.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.utils.T;

public abstract class LazyLoadFragment extends Fragment implements LifecycleProvider {

    protected LifecycleEvent mLifecycleEvent = LifecycleEvent.CREATE;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * With isLazyLoad true, loading waits for onResume; false loads in onViewCreated. isNeedLoad
     * marks that the current view still needs its first load.
     */
    protected boolean isLazyLoad = true, isNeedLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册网络状态变化的监听
        NetworkUtils.registerNetworkStatusChangedListener(networkListener);

    }

    private final NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            onActivityConnected(networkType);
        }

    };

    protected void onActivityConnected(NetworkUtils.NetworkType networkType) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Eager mode loads once per created view; onResume then skips loading because isLazyLoad
        // is false.
        if (!isLazyLoad) {
            requestData();
        }
    }

    protected abstract void requestData();

    protected void initCustomThemeUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume after each view creation: isNeedLoad is cleared here and
        // restored in onDestroyView, so a recreated view reloads and refreshes theme UI, while a
        // plain pause and resume does not.
        if (isNeedLoad && isLazyLoad) {
            // 切换主题时，需要重新ui
            initCustomThemeUI();
            this.requestData();
            isNeedLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isNeedLoad = true;
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so bindToLifecycle reports DESTROY during teardown.
        mLifecycleEvent = LifecycleEvent.DESTROY;
        super.onDestroy();
        // 取消网络状态变化的监听
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
    }

    @Override
    public LifecycleEvent bindToLifecycle() {
        return mLifecycleEvent;
    }

    /**
     * Toasts the throwable's message on the main thread in both branches, as the activity's
     * onError does.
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

    public void showToast(String msg) {
        mMainHandler.post(() -> {
            // getContext is read when the runnable runs, so a toast posted after the fragment
            // detaches is dropped.
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
