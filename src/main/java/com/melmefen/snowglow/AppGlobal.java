/*
 * Holds process-wide state as static fields: the BLE service, controller lists, marker and pattern
 * holders, a bitmap cache and flags. It also has two dialog helpers. initiateGlobals replaces most
 * of this state with fresh empty objects. showDialogLocation builds a styled message with two
 * tappable links, and showDialogPair offers pairing at most once per process, only when no
 * controller is paired.
 */
package com.melmefen.snowglow;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melmefen.snowglow.ble.BluetoothLeService;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.connection_wizard.ConnectionWizard;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.BasePattern;
import com.melmefen.snowglow.helper.LastLocation;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.MusicPlayerHolder;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;
import com.melmefen.snowglow.util.BitmapCache;
import com.melmefen.snowglow.util.XKGColors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppGlobal {

    public static BluetoothLeService mBluetoothLeService;

    /**
     * These lists are CopyOnWriteArrayList, so a thread iterating one sees a snapshot instead of
     * getting ConcurrentModificationException while another thread adds or removes.
     */
    public static List<WheelMarker> musicSingleColormarkers = new CopyOnWriteArrayList<>();
    public static List<WheelMarker> patternZoneMarkers = new CopyOnWriteArrayList<>();
    public static MusicMultiColorListItemHolder musicMultiColorPattern = new MusicMultiColorListItemHolder();
    public static MusicMultiColorListItemHolder motionMultiColorPattern = new MusicMultiColorListItemHolder();
    public static MusicPlayerHolder musicPlayerHolder = null;

    public static XKGColors.WheelType lastSelectedWheelType = null;

    public static List<MelmeFenController> melmefenControllers = new CopyOnWriteArrayList<>();
    public static List<MelmeFenController> unpairedControllers = new CopyOnWriteArrayList<>();
    public static List<BasePattern> basePatterns = new CopyOnWriteArrayList<>();

    public static List<MelmeFenController> pairedControllerQueue = new CopyOnWriteArrayList<>();
    public static List<MelmeFenController> tempControllersBeforeUpdate = new CopyOnWriteArrayList<>();

    public static MelmeFenController disconnectedController = null;
    public static String disconnectedDeviceAddress = null;
    public static LastLocation lastLocation = null;

    public static boolean isMapInfoDisplayed = false;
    /**
     * Set on the first showDialogPair call and never reset, not even by initiateGlobals.
     */
    private static boolean isShowPair = false;
    public static int LOADER_ID = 1;
    public static BitmapCache bitmapCache = new BitmapCache();

    public static boolean enableAllZone = true;

    //Smart Sensor
    public static volatile WavePatternHolder smartSensorPatternHolder = null;

    /**
     * Fields are reassigned rather than cleared, so code still holding an old list or holder keeps
     * its old contents. mBluetoothLeService, lastLocation, isMapInfoDisplayed, isShowPair,
     * LOADER_ID, enableAllZone and smartSensorPatternHolder keep their values.
     */
    public static void initiateGlobals() {
        pairedControllerQueue = new CopyOnWriteArrayList<>();
        musicSingleColormarkers = new CopyOnWriteArrayList<>();
        musicMultiColorPattern = new MusicMultiColorListItemHolder();
        motionMultiColorPattern = new MusicMultiColorListItemHolder();
        patternZoneMarkers = new CopyOnWriteArrayList<>();
        musicPlayerHolder = null;
        lastSelectedWheelType = null;
        melmefenControllers = new CopyOnWriteArrayList<>();
        unpairedControllers = new CopyOnWriteArrayList<>();
        basePatterns = new CopyOnWriteArrayList<>();
        tempControllersBeforeUpdate = new CopyOnWriteArrayList<>();
        disconnectedController = null;
        disconnectedDeviceAddress = null;
        bitmapCache = new BitmapCache();
    }

    public static void showDialogLocation(final Context context) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        Typeface typeface;
        // The font from assets is used when AppSocialGlobal.textFontRegular names one, otherwise
        // the default normal typeface; the same typeface is applied to the plain text and to both
        // links.
        if (AppSocialGlobal.textFontRegular != null) {
            typeface = Typeface.createFromAsset(context.getAssets(), AppSocialGlobal.textFontRegular);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        String tips1 = context.getString(R.string.detail_location_service_1);
        SpannableString temp = new SpannableString(tips1);
        // One pixel size is shared by all five parts so the whole message renders at a single
        // size.
        int fontSize = context.getResources().getDimensionPixelSize(R.dimen.warning_text_size);
        temp.setSpan(new AbsoluteSizeSpan(fontSize), 0, tips1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tips1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new CustomTypefaceSpan("", typeface), 0, tips1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(temp);
        String tips2 = context.getString(R.string.see_specifications);
        SpannableString temp2 = new SpannableString(tips2);
        temp2.setSpan(new AbsoluteSizeSpan(fontSize), 0, tips2.length(), 0);
        temp2.setSpan(new StyleSpan(Typeface.BOLD), 0, tips2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link parts get no ForegroundColorSpan; their color, font and missing underline come from
        // updateDrawState instead.
        temp2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the fixed web page in AgentWebActivity from inside the dialog.
                AgentWebActivity.newInstance(context, "https://developer.android.com/reference/android/bluetooth/le/BluetoothLeScanner#startScan(android.bluetooth.le.ScanCallback)");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.keep_on_color));
                ds.setTypeface(typeface);
                ds.setUnderlineText(false);
            }
        }, 0, tips2.length(), 0);
        span.append(temp2);
        String tips3 = context.getString(R.string.detail_location_service_2);
        SpannableString temp3 = new SpannableString(tips3);
        temp3.setSpan(new AbsoluteSizeSpan(fontSize), 0, tips3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tips3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp3.setSpan(new CustomTypefaceSpan("", typeface), 0, tips3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(temp3);
        // The two leading newlines leave a blank line between the location text and the
        // background-location tip.
        String appName = "\n\n" + context.getString(R.string.xk_background_location_tips);
        SpannableString temp4 = new SpannableString(appName);
        temp4.setSpan(new AbsoluteSizeSpan(fontSize), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp4.setSpan(new ForegroundColorSpan(Color.BLACK), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp4.setSpan(new CustomTypefaceSpan("", typeface), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(temp4);
        String settings = context.getString(R.string.xk_go_to_settings);
        SpannableString temp5 = new SpannableString(settings);
        temp5.setSpan(new AbsoluteSizeSpan(fontSize), 0, settings.length(), 0);
        temp5.setSpan(new StyleSpan(Typeface.BOLD), 0, settings.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp5.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens this app's system details page; FLAG_ACTIVITY_NEW_TASK lets the start work
                // when context is not an Activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        , Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // SDK_INT above 29 means API 30 or later. There the settings link is drawn red
                // while background location is not granted; otherwise it takes the normal link
                // color. The check runs each time the span is drawn.
                if (Build.VERSION.SDK_INT > 29 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ds.setColor(context.getResources().getColor(R.color.red));
                } else {
                    ds.setColor(context.getResources().getColor(R.color.keep_on_color));
                }
                ds.setTypeface(typeface);
                ds.setUnderlineText(false);
            }
        }, 0, settings.length(), 0);
        span.append(temp5);


        AlertDialog alertDialog2 = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(span)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The message view is looked up after show(), once the dialog's views exist.
        // LinkMovementMethod is what makes the two ClickableSpans respond to taps.
        alertDialog2.show();

        ((TextView) alertDialog2.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showDialogPair(final Context context) {
        if (isShowPair) {
            return;
        }
        // The flag is set before the count check, so a call made while controllers are already
        // paired still uses up the only prompt.
        isShowPair = true;

        MelmeFenDBAdapter xkMusicDB = new MelmeFenDBAdapter(context);
        // Any paired controller in the database suppresses the prompt.
        if (xkMusicDB.getPairedControllerCount() != 0) {
            return;
        }
        // Ask user to pair with a controller
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("Pair with Controller")
                .setMessage("If you have a controller powered on and ready to pair, please click PAIR.")
                .setPositiveButton(R.string.pair, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked PAIR. Go to pairing screen
                        context.startActivity(new Intent(context, ConnectionWizard.class));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create();
        // The later setCancelable(false) overrides the earlier true, so back presses and outside
        // taps do not close it; only PAIR or Cancel does.
        alertDialog.show();
    }
}
