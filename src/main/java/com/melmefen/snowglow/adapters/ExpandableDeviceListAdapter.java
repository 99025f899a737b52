/*
 * Drives an expandable list with up to three groups: group 0 is a warning panel for Bluetooth
 * support, Bluetooth state, the location service and app permissions; group 1 lists paired
 * controllers with per-zone switches and an all-zone switch; group 2 lists unpaired controllers
 * that open a pairing wizard when tapped. A zone toggle flips the in-memory controller flag,
 * persists the matching wheel marker through MelmeFenDBAdapter, sends colour or animation commands
 * and broadcasts "ZoneSwitch". The all-zone state lives in AppGlobal.enableAllZone and is
 * recomputed from AppGlobal.melmefenControllers at construction and on every notifyDataSetChanged.
 * The context is cast to MainActivity for pairing, editing and unpairing, so it must be that
 * activity.
 */
package com.melmefen.snowglow.adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.EditDeviceInfo;
import com.melmefen.snowglow.MainActivity;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.connection_wizard.ConnectionWizard;
import com.melmefen.snowglow.controller.command.manager.SendBaseAnimation;
import com.melmefen.snowglow.controller.command.manager.SendColors;
import com.melmefen.snowglow.controller.command.manager.StopAnimation;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.tabs.Music;
import com.melmefen.snowglow.util.BluetoothChecker;
import com.melmefen.snowglow.util.LocationServiceChecker;
import com.melmefen.snowglow.util.XKGColors;

import java.util.ArrayList;
import java.util.List;

public class ExpandableDeviceListAdapter extends BaseExpandableListAdapter {
    Context context;
    LayoutInflater inflater;
    private final String TAG = ExpandableDeviceListAdapter.class.getSimpleName();

    /**
     * Both lists are filled in the constructor with new ArrayLists built from the caller's lists,
     * so adding or removing entries in the caller's lists later does not change the rows. The
     * controller objects themselves are shared, so a zone toggle here changes the caller's objects
     * as well.
     */
    List<MelmeFenController> melmefenControllers = new ArrayList<MelmeFenController>();
    List<MelmeFenController> unpairedControllers = new ArrayList<MelmeFenController>();

    public ExpandableDeviceListAdapter(Context context, List<MelmeFenController> melmefenControllers, List<MelmeFenController> unpairedControllers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.melmefenControllers = new ArrayList<MelmeFenController>(melmefenControllers);
        this.unpairedControllers = new ArrayList<MelmeFenController>(unpairedControllers);
        // Runs before the first draw so the all-zone switch image already matches the controllers'
        // current zone flags.
        checkForAllZone();
    }

    /**
     * Rows are read by position straight from the two lists in getChildView, so getChild and
     * getChildId are not used to find them.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * A new row view is inflated on every call and convertView is never reused, so the holders are
     * never stored as view tags. Click handlers capture childPosition, which stays valid only
     * until the lists are replaced.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DeviceListConnectedHolder holder;
        final DeviceListUnpairedHolder unholder;

        // getChildrenCount gives group 0 no children, so in practice this method runs only for
        // group 1 (paired) and group 2 (unpaired).
        if (groupPosition == 1) {
            holder = new DeviceListConnectedHolder();
            convertView = inflater.inflate(R.layout.device_list_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.controllerType = (TextView) convertView.findViewById(R.id.controllerType);
            holder.zone1 = (TextView) convertView.findViewById(R.id.zone1);
            holder.zone2 = (TextView) convertView.findViewById(R.id.zone2);
            holder.zone1Name = (TextView) convertView.findViewById(R.id.zone1Name);
            holder.zone2Name = (TextView) convertView.findViewById(R.id.zone2Name);
            holder.zone1Switch = (ImageView) convertView.findViewById(R.id.zone1Switch);
            holder.zone2Switch = (ImageView) convertView.findViewById(R.id.zone2Switch);
            holder.wifi = (ImageView) convertView.findViewById(R.id.wifi);
            holder.line = convertView.findViewById(R.id.line);
            holder.zone2Layout = (RelativeLayout) convertView.findViewById(R.id.zone2Layout);

            holder.zone1.setTextColor(context.getResources().getColor(R.color.navigation_zone_color));
            holder.zone2.setTextColor(context.getResources().getColor(R.color.navigation_zone_color));
            holder.zone1Name.setTextColor(context.getResources().getColor(R.color.navigation_zone_name_color));
            holder.zone2Name.setTextColor(context.getResources().getColor(R.color.navigation_zone_name_color));

            // Measures the zone 1 label at its natural size so that the 1-pixel divider line can
            // start past it. For example, a label 40 px wide and a margin dimension of 8.6 px give
            // a left margin of 40 + 8 * 2 = 56, because the cast to int happens before the
            // doubling.
            holder.zone1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(holder.zone1.getMeasuredWidth() + (int) context.getResources().getDimension(R.dimen.navigation_zone_marker_margin) * 2, 0, 0, 0);
            holder.line.setLayoutParams(params);

            // childPosition is always below melmefenControllers.size(), because that size is what
            // getChildrenCount reports for group 1.
            MelmeFenController melmefenController = melmefenControllers.get(childPosition);
            holder.title.setText(melmefenController.getControllerName());

            holder.zone1Name.setText(melmefenController.getZone1Name());
            holder.controllerType.setText(melmefenController.getControllerType());
            holder.wifi.setImageResource(getWifiImage(melmefenController.getRssi()));

            // A total zone count of 1 hides the second zone and its divider. Any other value shows
            // zone 2 and its switch.
            if (melmefenController.getTotalZone() == 1) {
                holder.line.setVisibility(View.GONE);
                holder.zone2Layout.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.zone2Layout.setVisibility(View.VISIBLE);
                holder.zone2Name.setText(melmefenController.getZone2Name());
                holder.zone2Switch.setImageResource(melmefenController.isEnableZone2() ? R.drawable.switch_on : R.drawable.switch_off);
            }

            holder.zone1Switch.setImageResource(melmefenController.isEnableZone1() ? R.drawable.switch_on : R.drawable.switch_off);

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editController(childPosition);
                }
            });

            holder.zone1Switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips the in-memory flag first, so that notifyDataSetChanged redraws the
                    // switch and recomputes the all-zone flag. switchZone then persists the marker
                    // and sends commands. If no wheel marker is stored, the flag still stays
                    // flipped.
                    boolean status = melmefenControllers.get(childPosition).isEnableZone1();
                    melmefenControllers.get(childPosition).setEnableZone1(!status);
                    notifyDataSetChanged();
                    switchZone(1, !status, childPosition);
                }
            });

            holder.zone2Switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean status = melmefenControllers.get(childPosition).isEnableZone2();
                    melmefenControllers.get(childPosition).setEnableZone2(!status);
                    notifyDataSetChanged();
                    switchZone(2, !status, childPosition);
                }
            });

            // A long press opens the edit/unpair popup for this controller.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(childPosition, v);
                    return true;
                }
            });
        } else {
            unholder = new DeviceListUnpairedHolder();
            convertView = inflater.inflate(R.layout.device_list_unpaired_layout, parent, false);
            unholder.title = (TextView) convertView.findViewById(R.id.title);
            unholder.controllerType = (TextView) convertView.findViewById(R.id.controllerType);
            unholder.tapToPair = (TextView) convertView.findViewById(R.id.tapToPair);
            unholder.wifi = (ImageView) convertView.findViewById(R.id.wifi);

            unholder.title.setTextColor(context.getResources().getColor(R.color.navigation_zone_name_color));
            unholder.controllerType.setTextColor(context.getResources().getColor(R.color.navigation_zone_name_color));
            unholder.tapToPair.setTextColor(context.getResources().getColor(R.color.navigation_zone_name_color));

            // When the unpaired list is empty the row keeps the layout's default texts. The click
            // handler below checks the size again before pairing.
            if (unpairedControllers.size() > 0) {
                MelmeFenController melmefenUnpairedController = unpairedControllers.get(childPosition);
                unholder.title.setText(melmefenUnpairedController.getControllerName());
                unholder.controllerType.setText(melmefenUnpairedController.getControllerType());
                unholder.wifi.setImageResource(getUnpairedWifiImage(melmefenUnpairedController.getRssi()));
            }

            // The whole unpaired row is the tap target, so tapping anywhere on it starts the
            // pairing wizard for that controller.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unpairedControllers.size() > 0) {
                        pairController(childPosition);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 is the warning header and never has children. With both lists empty, every group
        // reports zero children.
        if (melmefenControllers.size() == 0 && unpairedControllers.size() == 0) {
            return 0;
        } else {
            if (groupPosition == 1) {
                return melmefenControllers.size();
            } else if (groupPosition == 2) {
                return unpairedControllers.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Two groups (the warning plus one "no device" header) when both lists are empty,
        // otherwise three. For example, 0 paired and 1 unpaired gives 3 groups: group 1 shows the
        // no-controller header with no children and group 2 has one child.
        return melmefenControllers.size() == 0 && unpairedControllers.size() == 0 ? 2 : 3;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Every header draw expands its own group, so the user cannot leave a group collapsed. The
     * parent must be an ExpandableListView for the cast to succeed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ((ExpandableListView) parent).expandGroup(groupPosition);

        if (groupPosition == 0) {
            // The warning panel is rebuilt on each draw, so every check below is re-evaluated
            // whenever the list redraws.
            convertView = inflater.inflate(R.layout.device_list_warning, parent, false);

            final FrameLayout bluetoothNotSupported = (FrameLayout) convertView.findViewById(R.id.bluetooth_not_supported_layout);
            final FrameLayout noBluetoothConnected = (FrameLayout) convertView.findViewById(R.id.no_bluetooth_layout);
            final FrameLayout noLocationServiceConnected = (FrameLayout) convertView.findViewById(R.id.no_location_service_layout);
            final FrameLayout noAppPermissionLocationServiceConnected = (FrameLayout) convertView.findViewById(R.id.no_app_permission_location_service_layout);
            final TextView tvAppPermission = (TextView) convertView.findViewById(R.id.tvAppPermission);
            View divider1 = convertView.findViewById(R.id.warning_divider1);
            View divider2 = convertView.findViewById(R.id.warning_divider2);

            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            boolean bluetoothSupported = BluetoothChecker.isBluetoothSupported();
            // Defaults to true so that a device without Bluetooth shows only the "not supported"
            // panel and not also the "turn Bluetooth on" panel.
            boolean bluetoothEnabled = true;
            if (bluetoothSupported)
                bluetoothEnabled = BluetoothChecker.isBluetoothEnabled();

            boolean locationServiceEnabled = LocationServiceChecker.isLocationServiceEnabled(context);

            boolean appPermissionsGranted = false;
            // On Android 12 (API 31) and later, the scan and connect permissions plus fine
            // location must all be granted. The message also mentions location when fine location
            // alone is missing. Below API 31, fine location is the only permission checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                tvAppPermission.setText(context.getString(R.string.enable_app_permission_bluetooth));

                appPermissionsGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    tvAppPermission.setText(context.getString(R.string.enable_app_permission_bluetooth_location));
                }
            } else {
                tvAppPermission.setText(context.getString(R.string.enable_app_permission_location_service));

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    appPermissionsGranted = true;
                }
            }

            if (bluetoothSupported)
                bluetoothNotSupported.setVisibility(View.GONE);
            else
                bluetoothNotSupported.setVisibility(View.VISIBLE);

            if (bluetoothEnabled)
                noBluetoothConnected.setVisibility(View.GONE);
            else
                noBluetoothConnected.setVisibility(View.VISIBLE);

            if (locationServiceEnabled)
                noLocationServiceConnected.setVisibility(View.GONE);
            else
                noLocationServiceConnected.setVisibility(View.VISIBLE);

            if (appPermissionsGranted)
                noAppPermissionLocationServiceConnected.setVisibility(View.GONE);
            else
                noAppPermissionLocationServiceConnected.setVisibility(View.VISIBLE);

            // The first divider appears unless Bluetooth is fully usable or location is fully
            // usable. For example, with Bluetooth off and the location service off, (true &&
            // false) || (false && x) is false, so the divider shows.
            if (!((bluetoothSupported && bluetoothEnabled) || ((locationServiceEnabled && appPermissionsGranted)))) {
                divider1.setVisibility(View.VISIBLE);
            }

            // The second divider appears only when the location service is off and the permissions
            // are also missing.
            if (!(locationServiceEnabled || appPermissionsGranted)) {
                divider2.setVisibility(View.VISIBLE);
            }

            // The Bluetooth panel hides right after the request is made. A later redraw shows it
            // again if Bluetooth is still off.
            Button enableBluetooth = noBluetoothConnected.findViewById(R.id.enable_bluetooth);
            enableBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothChecker.turnOnBluetooth(context);
                    noBluetoothConnected.setVisibility(View.GONE);
                }
            });

            Button enableLocationService = noLocationServiceConnected.findViewById(R.id.enable_system);
            enableLocationService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });

            Button enableAppPermission = noAppPermissionLocationServiceConnected.findViewById(R.id.enable_app_permission);
            enableAppPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's own details page in system settings, where the user can
                    // grant the missing permissions. The new-task flag is added here but not to
                    // the location settings intent above.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            return convertView;
        } else {
            // With no controllers at all, getGroupCount is 2, so this layout fills the only group
            // after the warning.
            if (melmefenControllers.size() == 0 && unpairedControllers.size() == 0) {
                convertView = inflater.inflate(R.layout.no_device_connected_layout, parent, false);
            } else if (groupPosition == 1) {
                if (melmefenControllers.size() == 0) {
                    convertView = inflater.inflate(R.layout.no_controller_connected, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.devicelist_group_layout, parent, false);
                    ParentHolder holder = new ParentHolder();
                    holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
                    holder.groupName.setText(context.getResources().getString(R.string.device_list));
                    holder.allZoneSwitch = (ImageView) convertView.findViewById(R.id.allZoneSwitch);
                    // The all-zone image reflects AppGlobal.enableAllZone, which checkForAllZone
                    // keeps in step with the controllers' zone flags.
                    holder.allZoneSwitch.setImageResource(AppGlobal.enableAllZone ? R.drawable.switch_on : R.drawable.switch_off);
                    holder.allZoneSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // switchAllZones flips the flag and the zones, and then
                            // notifyDataSetChanged recomputes the flag from the controllers. If
                            // AppGlobal.melmefenControllers is empty, the recompute sets the flag
                            // back to off.
                            switchAllZones();
                            notifyDataSetChanged();
                        }
                    });
                }
            } else if (groupPosition == 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so the 80-pixel top gap above the unpaired header
                // is not scaled by screen density.
                params.setMargins(0, 80, 0, 0);

                if (unpairedControllers.size() == 0) {
                    convertView = inflater.inflate(R.layout.no_controller_found, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.unpaired_devicelist_group_layout, parent, false);
                    ParentHolder holder = new ParentHolder();
                    holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
                    holder.groupName.setLayoutParams(params);
                    holder.groupName.setText(context.getResources().getString(R.string.unpaired));
                }
            } else {
                // Positions past group 2 get no header view.
                return null;
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Recomputes the all-zone flag before every redraw, so any change to a zone flag also updates
     * the group 1 header switch.
     */
    @Override
    public void notifyDataSetChanged() {
        checkForAllZone();
        super.notifyDataSetChanged();
    }

    /**
     * The all-zone switch counts as on if any controller in AppGlobal.melmefenControllers, not this
     * adapter's copy, has either zone enabled. An empty list leaves it off.
     */
    private void checkForAllZone() {

        // Uses super.notifyDataSetChanged so that it does not re-enter the override above, which
        // itself calls this method.
        for (MelmeFenController controller : AppGlobal.melmefenControllers) {
            if (controller.isEnableZone1() || controller.isEnableZone2()) {
                AppGlobal.enableAllZone = true;
                super.notifyDataSetChanged();
                return;
            }
        }

        AppGlobal.enableAllZone = false;
    }

    /**
     * Toggles every zone of every controller at once. It returns without changing anything if the
     * database yields no marker list. Otherwise it flips AppGlobal.enableAllZone, sets brightness
     * 0 (off) or 1 (on) on each stored marker and each of its group markers, sends their colours,
     * saves them and broadcasts "ZoneSwitch".
     */
    private void switchAllZones() {
        MelmeFenDBAdapter melmeFenDBAdapter = new MelmeFenDBAdapter(context);
        List<WheelMarker> wheelMarkers = melmeFenDBAdapter.getWheelMarkers();
        if (wheelMarkers == null)
            return;

        float brightness;

        if (AppGlobal.enableAllZone) {
            AppGlobal.enableAllZone = false;
            brightness = 0;
        } else {
            AppGlobal.enableAllZone = true;
            brightness = 1;
        }

        // Zone flags are set on the global controller list, which is the list checkForAllZone
        // reads. This adapter's copy changes too wherever it holds the same objects.
        for (MelmeFenController melmeFenController : AppGlobal.melmefenControllers) {
            melmeFenController.setEnableZone1(AppGlobal.enableAllZone);
            melmeFenController.setEnableZone2(AppGlobal.enableAllZone);
        }

        for (WheelMarker wheelMarker : wheelMarkers) {
            wheelMarker.setBrightness(brightness);
            changeColorStatus(wheelMarker);
            melmeFenDBAdapter.updateWheelMarker(wheelMarker);
            // Group markers get the same brightness, colour send and save as their parent marker,
            // so linked zones follow the all-zone switch.
            List<WheelMarker> groupMarkers = wheelMarker.getGroupMarkers();
            for (WheelMarker groupWheelMarker : groupMarkers) {
                groupWheelMarker.setBrightness(brightness);
                changeColorStatus(groupWheelMarker);
                melmeFenDBAdapter.updateWheelMarker(groupWheelMarker);
            }
        }

        // Sent after all markers are saved, so local receivers of "ZoneSwitch" that reload markers
        // see the new brightness values.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ZoneSwitch"));
    }

    /**
     * Group header views are inflated fresh on each draw, so this holder is only a local bundle of
     * views and is not stored on the view.
     */
    private class ParentHolder {
        TextView groupName;
        ImageView allZoneSwitch;
    }

    private class DeviceListConnectedHolder {
        TextView title, controllerType;
        TextView zone1, zone2;
        TextView zone1Name, zone2Name;
        ImageView zone1Switch, zone2Switch;
        ImageView wifi;
        RelativeLayout zone2Layout;
        View line;
    }

    private class DeviceListUnpairedHolder {
        TextView title, controllerType, tapToPair;
        ImageView wifi;
    }

    /**
     * Pushes a marker's current state to its device after its brightness has changed. It is used
     * for every marker touched by switchAllZones.
     */
    private void changeColorStatus(WheelMarker wheelMarker) {
        int color = 0;

        // Mono leaves the color at 0 and resets its sector to match the brightness. Kelvin
        // derives its color from the base color brightness rather than the stored color.
        switch (wheelMarker.getWheelType()) {
            // Colour wheels send their stored colour, while Kelvin wheels work from the base
            // colour brightness, as noted above.
            case Color:
                color = wheelMarker.getColor();
                break;
            case Kelvin:
                color = XKGColors.kelvinToUIColor(wheelMarker.getBaseColorBrightness());
                break;
            case Mono:
                wheelMarker.setBaseColorBrightness(wheelMarker.getBrightness() > 0 ? 1 : XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono));
                break;
        }

        // Scales the chosen colour by the marker's brightness before sending it, so a brightness
        // of 0 from switchAllZones sends the colour at zero brightness. A Mono marker passes
        // colour 0.
        SendColors colors = new SendColors();
        colors.writeColors(XKGColors.getColorWithBrightness(wheelMarker.getBrightness(), color), wheelMarker);
    }

    /**
     * Handles one zone switch (zoneType 1 or 2) for the controller at the given position. The
     * marker is looked up by the controller's Bluetooth address and zone number. If no marker
     * exists, nothing is persisted or sent, although the in-memory flag was already toggled by the
     * caller.
     */
    private void switchZone(int zoneType, boolean status, int position) {
        MelmeFenDBAdapter melmeFenDBAdapter = new MelmeFenDBAdapter(context);
        WheelMarker wheelMarker = melmeFenDBAdapter.getWheelMarkerByDeviceAddressAndZoneType(melmefenControllers.get(position).getBluetoothDevice().getAddress(), zoneType);
        if (wheelMarker == null)
            return;

        Log.i(TAG, "Switch zone : " + (status ? 1 : 0));
        wheelMarker.setBrightness(status ? 1.0f : 0.0f);
        // On sets the sector to 1 and off sets it to the Mono sector total, so the Mono colour
        // derived below scales from high to 0.
        wheelMarker.setBaseColorBrightness(status ? 1 : XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono));

        // Saved and broadcast before any device command is built, so receivers of "ZoneSwitch"
        // read the new state even if sending fails afterwards.
        melmeFenDBAdapter.updateWheelMarker(wheelMarker);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ZoneSwitch"));

        int color = 0;

        switch (wheelMarker.getWheelType()) {
            case Color:
                color = XKGColors.getColorWithBrightness(wheelMarker.getBrightness(), wheelMarker.getColor());
                break;
            // Unlike changeColorStatus, Kelvin here uses the stored colour scaled by brightness,
            // the same as Colour.
            case Kelvin:
                color = XKGColors.getColorWithBrightness(wheelMarker.getBrightness(), wheelMarker.getColor());
                break;
            case Mono:
                // Maps the sector to a 0–255 level as (total − sector) × 255 / total. For a total
                // of 10, on (sector 1) gives 9 × 255 / 10 = 229 after truncation, and off (sector
                // 10) gives 0.
                color = (int) ((XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono) - wheelMarker.getBaseColorBrightness()) * 255.0f / XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono));
                break;
        }

        // Mono markers with a non-solid animation restart their base animation when switched on
        // and stop it when switched off. The colour write below still happens in both cases.
        if (wheelMarker.getWheelType() == XKGColors.WheelType.Mono && wheelMarker.getAnimationType() != ColorWheel.AnimationType.Solid) {
            if (status) {
                SendBaseAnimation sendBaseAnimation = new SendBaseAnimation();
                sendBaseAnimation.setMarker(wheelMarker);
            } else {
                StopAnimation stopAnimation = new StopAnimation();
                stopAnimation.stopAnimation(wheelMarker);
            }
        }

        SendColors colors = new SendColors();
        colors.writeColors(XKGColors.getColorWithBrightness(wheelMarker.getBrightness(), color), wheelMarker);
    }


    /**
     * Sets the static Music.isPairDevice flag and records the current tab before opening
     * ConnectionWizard. The PairGivenDevice and DeviceAddress extras pass the chosen controller's
     * Bluetooth address to the wizard.
     */
    private void pairController(int position) {
        Music.isPairDevice = true;
        int selectedTab = ((MainActivity) context).getCurrentTabPosition();
        MelmeFenController melmefenUnpairedController = unpairedControllers.get(position);

        Intent intent = new Intent(context, ConnectionWizard.class);
        intent.putExtra("SelectedTab", selectedTab);
        intent.putExtra("DeviceAddress", melmefenUnpairedController.getBluetoothDevice().getAddress());
        intent.putExtra("PairGivenDevice", true);
        context.startActivity(intent);

        Log.i(TAG, "Connect unpaired controller : " + melmefenUnpairedController.getBluetoothDevice().getAddress());
    }

    /**
     * Menu items are matched by their displayed title against the edit and unpair string
     * resources. Any other item only dismisses the popup.
     */
    private void showMenu(final int position, View v) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.device_pop_up_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String title = item.getTitle().toString();

                if (title.equals(context.getResources().getString(R.string.edit))) {
                    editController(position);
                } else if (title.equals(context.getResources().getString(R.string.unpair))) {
                    unpairController(position);
                }
                popup.dismiss();
                return true;
            }
        });

        popup.show();
    }

    /**
     * Does nothing when there are no paired controllers. Otherwise it closes MainActivity's drawer
     * and opens EditDeviceInfo with the controller's Bluetooth address.
     */
    private void editController(int position) {
        if (melmefenControllers.size() > 0) {
            ((MainActivity) context).closeDrawer();
            MelmeFenController melmefenController = melmefenControllers.get(position);
            Intent intent = new Intent(context, EditDeviceInfo.class)
                    .putExtra("DeviceAddress", melmefenController.getBluetoothDevice().getAddress());
            context.startActivity(intent);
        }
    }

    /**
     * The button roles are swapped: the positive button is labelled "Cancel" and only dismisses,
     * while the negative "Ok" button performs the unpair.
     */
    private void unpairController(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Unpair controller");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order matters: the GATT connection is dropped first, then the wheel markers, the
                // pairing record and the smart sensor wave patterns are deleted by address, and
                // finally MainActivity removes the controller. position is the one captured when
                // the menu opened.
                AppGlobal.mBluetoothLeService.disconnect(melmefenControllers.get(position).getGatt());
                MelmeFenDBAdapter melmeFenDBAdapter = new MelmeFenDBAdapter(context);
                String deviceAddress = melmefenControllers.get(position).getBluetoothDevice().getAddress();
                melmeFenDBAdapter.deleteWheelMarkerByDeviceAddress(deviceAddress);
                melmeFenDBAdapter.unpairController(deviceAddress);
                melmeFenDBAdapter.deleteSmartSensorWavePattern(deviceAddress);
                ((MainActivity) context).unpairDevice(melmefenControllers.get(position));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Chooses a signal icon from the green set used for unpaired rows. The comparisons are strict,
     * so -75 gives wifi_green_3 and exactly -90 falls to wifi_green_1.
     */
    private int getUnpairedWifiImage(int rssi) {
        if (rssi > -70) {
            return R.drawable.wifi_green;
        } else if (rssi > -80) {
            return R.drawable.wifi_green_3;
        } else if (rssi > -90) {
            return R.drawable.wifi_green_2;
        } else {
            return R.drawable.wifi_green_1;
        }
    }

    /**
     * Same thresholds as getUnpairedWifiImage but with the icon set used for paired rows. For
     * example, -65 gives the full icon and -85 gives wifi_2.
     */
    private int getWifiImage(int rssi) {
        if (rssi > -70) {
            return R.drawable.wifi;
        } else if (rssi > -80) {
            return R.drawable.wifi_3;
        } else if (rssi > -90) {
            return R.drawable.wifi_2;
        } else {
            return R.drawable.wifi_1;
        }
    }
}
