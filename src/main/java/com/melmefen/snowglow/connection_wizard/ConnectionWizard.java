/*
 * Hosts the connection wizard's fragments in R.id.container. It opens either Proximity, for
 * pairing a given device, or WizardHome. Every onCreate then checks location permission. When the
 * permission is missing, a non-cancelable dialog explains why before requesting it, and the set of
 * permissions requested depends on the API level. Above API 29, the result of a single
 * fine-location request triggers a second notice about background location.
 */
package com.melmefen.snowglow.connection_wizard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;

public class ConnectionWizard extends FragmentActivity
{
    /**
     * Every request made here uses this code, and onRequestPermissionsResult does not check it, so
     * results of requests WizardHome makes through this activity arrive there too.
     */
    public final int  REQUEST_LOCATION_SERVICE = 111;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_wizard);
        Intent intent = getIntent();
        Fragment fragment;
        // The intent extras are copied into the fragment's arguments: SelectedTab defaults to 0,
        // and DeviceAddress is null when absent.
        if (intent.getBooleanExtra("PairGivenDevice", false)){
            Bundle b = new Bundle();
            b.putInt("SelectedTab",intent.getIntExtra("SelectedTab",0));
            b.putString("DeviceAddress",intent.getStringExtra("DeviceAddress"));
            b.putBoolean("PairGivenDevice",true);
            fragment = new Proximity();
            fragment.setArguments(b);
        } else {
            fragment = new WizardHome();
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first fragment is not added to the back stack, so Back from it finishes the
        // activity.
        ft.replace(R.id.container, fragment);
        ft.commit();
        // Runs on every onCreate, so a recreated activity shows the dialog again while the
        // permission is still missing.
        checkForLocationService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a one-entry fine-location result matches, i.e. the API 30 request below; the
        // three-permission request on API 31+ yields three entries and shows nothing. The tip
        // appears whether the permission was granted or denied.
        if (Build.VERSION.SDK_INT > 29) {
            if (grantResults.length == 1 && permissions[0].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showBackgroundLocationTips();
            }
        }
    }

    private void checkForLocationService() {
        // Below API 23 there are no runtime permissions, so nothing is shown or requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If location permission is missing, show a dialog explaining it before requesting it.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Falls back in order: the bold asset font, then the regular asset font in bold
                // style, then the default bold face.
                Typeface boldTypeface = null;
                if (AppSocialGlobal.textFontBold != null) {
                    boldTypeface = Typeface.createFromAsset(getAssets(), AppSocialGlobal.textFontBold);
                } else if (AppSocialGlobal.textFontRegular != null) {
                    boldTypeface = Typeface.create(Typeface.createFromAsset(getAssets(), AppSocialGlobal.textFontRegular), Typeface.BOLD);
                } else {
                    boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                }

                Typeface regularTypeface = AppSocialGlobal.textFontRegular != null ? Typeface.createFromAsset(this.getAssets(), AppSocialGlobal.textFontRegular) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

                String tips = getString(R.string.hint_location_service);
                SpannableString tipsSs = new SpannableString(tips);
                int size = getResources().getDimensionPixelSize(R.dimen.navigation_zone_controller_txt_size);
                // Size, colour and font cover the whole tips text; three spaces then separate it
                // from the link.
                tipsSs.setSpan(new AbsoluteSizeSpan(size), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsSs.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsSs.setSpan(new CustomTypefaceSpan("", regularTypeface), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tipsSs);
                builder.append("   ");

                // A final copy is needed for the anonymous ClickableSpan to capture the typeface.
                final Typeface linkTypeface = boldTypeface;
                String learnMore = getString(R.string.learn_more);
                SpannableString ss = new SpannableString(learnMore);
                ss.setSpan(new AbsoluteSizeSpan(size), 0, learnMore.length(), 0);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        AppGlobal.showDialogLocation(ConnectionWizard.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.keep_on_color));
                        ds.setTypeface(linkTypeface);
                        ds.setUnderlineText(false);
                    }
                }, 0, learnMore.length(), 0);

                builder.append(ss);

                // Because the dialog is not cancelable, "got it" is its only exit, and that button
                // always triggers the request.
                AlertDialog confirmDialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(builder)
                        .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // API 31+ asks for fine location plus Bluetooth scan and connect;
                                // API 30 for fine location only; API 29 adds background location;
                                // older levels ask for fine location alone.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    ActivityCompat.requestPermissions(ConnectionWizard.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_LOCATION_SERVICE);
                                } else if (Build.VERSION.SDK_INT > 29) {
                                    ActivityCompat.requestPermissions(ConnectionWizard.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_SERVICE);
                                } else if (Build.VERSION.SDK_INT == 29) {
                                    ActivityCompat.requestPermissions(ConnectionWizard.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_LOCATION_SERVICE);
                                } else {
                                    ActivityCompat.requestPermissions(ConnectionWizard.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_SERVICE);
                                }
                            }
                        }).create();
                confirmDialog.show();

                // The message view exists only after show(); without LinkMovementMethod, taps on
                // the "learn more" span would do nothing.
                TextView messageTv = confirmDialog.findViewById(android.R.id.message);
                messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // With location already granted, API 31+ still requests Bluetooth scan and connect
                // if either is missing; older levels need nothing more.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_LOCATION_SERVICE);
                    }
                }
            }
        }
    }

    /**
     * Shows an informational notice only; its button just dismisses it and starts no request.
     */
    private void showBackgroundLocationTips() {
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.xk_important_notice_title)
                .setMessage(R.string.xk_background_location_tips)
                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        confirmDialog.show();
    }
}
