/*
 * Reports the active network's type and passes its changes to registered listeners. getNetworkType
 * maps the ConnectivityManager's active NetworkInfo to a NetworkType, splitting mobile links by
 * subtype. A single receiver registers with the application when the first listener arrives and
 * unregisters when the last one leaves; on each connectivity broadcast it checks the type again a
 * second later and notifies only if it differs from the last value it stored. The application
 * context comes from the SDK, or through reflection when the SDK has none.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Network state and a listener for its changes. The listeners hear every change of the network
 * type on the main thread, a lost connection as {@link NetworkType#NETWORK_NO}; registering does
 * not report the present state (ask {@link #getNetworkType()} for it).
 */
public final class NetworkUtils {

    /**
     * NETWORK_NO means no usable connection; NETWORK_UNKNOWN means connected through a type or
     * mobile subtype that is not mapped below.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onConnected(NetworkType networkType);
    }

    private NetworkUtils() {
    }

    /**
     * The SDK's application, or, before init, the process's application.
     */
    @SuppressLint("PrivateApi")
    private static Context getApp() {
        Application application = TeamCircleSDK.getInstance().getApplication();
        if (application != null) {
            return application;
        }
        try {
            // Falls back to ActivityThread.currentApplication by reflection; any failure becomes
            // an IllegalStateException, so methods here can throw it when neither source yields an
            // application.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application context", e);
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network; the callers below read
        // both cases as disconnected.
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取当前网络类型
     */
    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not available or not connected counts as none.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // IWLAN is reported as 4G together with LTE; subtypes not listed here fall to
            // NETWORK_UNKNOWN.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * 注册网络状态改变监听
     */
    public static void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        NetworkChangedReceiver.INSTANCE.registerListener(listener);
    }

    /**
     * 注销网络状态改变监听
     */
    public static void unregisterNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        NetworkChangedReceiver.INSTANCE.unregisterListener(listener);
    }

    private static final class NetworkChangedReceiver extends BroadcastReceiver {

        /**
         * One receiver for the process, shared by all listeners; its methods are synchronized so
         * that register and unregister calls from different threads do not interleave.
         */
        private static final NetworkChangedReceiver INSTANCE = new NetworkChangedReceiver();

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * A set, so adding a listener twice keeps one entry and one removal drops it;
         * copy-on-write iteration lets a listener unregister during its own callback.
         */
        private final Set<OnNetworkStatusChangedListener> mListeners = new CopyOnWriteArraySet<>();
        /**
         * The type last reported, which is the baseline each delayed check compares with; it is
         * reset on the first registration.
         */
        private NetworkType mType;

        synchronized void registerListener(OnNetworkStatusChangedListener listener) {
            if (listener == null) return;
            boolean first = mListeners.isEmpty();
            mListeners.add(listener);
            if (first) {
                // The baseline is taken before registering, so a broadcast delivered at
                // registration finds no change, which is why registering reports nothing.
                mType = getNetworkType();
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // a system broadcast: it still arrives at a receiver not exported to other apps
                    getApp().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getApp().registerReceiver(this, filter);
                }
            }
        }

        synchronized void unregisterListener(OnNetworkStatusChangedListener listener) {
            if (listener == null) return;
            boolean removed = mListeners.remove(listener);
            // The receiver is unregistered only when this call removed the last listener; removing
            // an unknown listener does nothing.
            if (removed && mListeners.isEmpty()) {
                try {
                    getApp().unregisterReceiver(this);
                } catch (IllegalArgumentException ignored) {
                    // not registered
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
            // The state settles a moment after the broadcast, so it is read a second later.
            mainHandler.postDelayed(() -> {
                NetworkType networkType = getNetworkType();
                // Each broadcast schedules its own check, and repeats are filtered here: if WIFI
                // is lost and regained before the first check runs, the checks read WIFI and
                // nothing is reported.
                if (mType == networkType) return;
                mType = networkType;
                for (OnNetworkStatusChangedListener listener : mListeners) {
                    listener.onConnected(networkType);
                }
            }, 1000);
        }
    }
}
