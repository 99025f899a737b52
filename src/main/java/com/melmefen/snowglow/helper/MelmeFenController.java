/*
 * Holds the state of one light controller: its device and gatt, names, settings and signal
 * strength. equals and hashCode use only the device address, so a copy made with the copy
 * constructor and its source stand for the same controller in lists and hash sets. The setters
 * that take a byte store it unsigned.
 */
package com.melmefen.snowglow.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * One light controller: its device and gatt, the names and settings read from it, and its
 * connection state. Two controllers are equal when their device addresses match, so a copy finds
 * the original in a list.
 */
public class MelmeFenController {

    public enum ConnectionStatus {
        Offline, Connecting, Initializing, Ready
    }

    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt gatt;
    /**
     * Starts Offline. Only setConnectionStatus changes it after construction.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.Offline;

    private String controllerName;
    private String controllerType;
    private String zone1Name;
    private String zone2Name;

    private int controllerTypeCode;
    private int totalZone;
    private int firmwareRevision;

    /**
     * The latest signal strength. setRssi changes only this field, not avgRSSI.
     */
    private int rssi;
    /**
     * Has no setter, so only the constructors assign it: the first constructor sets it to the
     * starting rssi and the copy constructor takes the source's value.
     */
    private int avgRSSI;

    private boolean breakEnabled;
    private boolean autoOff;
    private boolean findMyVehicle;
    private boolean enableZone1;
    private boolean enableZone2;

    /**
     * Whether ramp mode is on and when it started are stored separately; neither setter touches
     * the other field.
     */
    private boolean rampModeOn;
    private long rampModeOnStartTime;

    /**
     * rssi is the signal strength seen when the controller was found; it is also the average the
     * controller row stores.
     */
    public MelmeFenController(BluetoothDevice bluetoothDevice, String controllerName, String controllerType,
                              String zone1Name, String zone2Name, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.controllerName = controllerName;
        this.controllerType = controllerType;
        this.zone1Name = zone1Name;
        this.zone2Name = zone2Name;
        this.rssi = rssi;
        // The average starts out equal to the strength seen when the controller was found.
        this.avgRSSI = rssi;
    }

    /**
     * Copies every field; the device and gatt are shared with the source.
     */
    public MelmeFenController(MelmeFenController item) {
        // The device and gatt references are shared rather than copied, so closing or changing the
        // gatt through the copy affects the source too.
        bluetoothDevice = item.bluetoothDevice;
        gatt = item.gatt;
        connectionStatus = item.connectionStatus;
        controllerName = item.controllerName;
        controllerType = item.controllerType;
        zone1Name = item.zone1Name;
        zone2Name = item.zone2Name;
        controllerTypeCode = item.controllerTypeCode;
        totalZone = item.totalZone;
        firmwareRevision = item.firmwareRevision;
        rssi = item.rssi;
        avgRSSI = item.avgRSSI;
        breakEnabled = item.breakEnabled;
        autoOff = item.autoOff;
        findMyVehicle = item.findMyVehicle;
        enableZone1 = item.enableZone1;
        enableZone2 = item.enableZone2;
        rampModeOn = item.rampModeOn;
        rampModeOnStartTime = item.rampModeOnStartTime;
    }

    /**
     * Returns null when there is no device, so equals and hashCode still work on controllers that
     * have none.
     */
    private String getAddress() {
        return bluetoothDevice == null ? null : bluetoothDevice.getAddress();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is checked first because a controller without a device has no address to
        // compare.
        if (this == obj) return true;
        if (!(obj instanceof MelmeFenController)) return false;
        String address = getAddress();
        // A null address never matches, so a controller without a device equals only itself; two
        // copies of the same device-less controller are not equal.
        return address != null && address.equals(((MelmeFenController) obj).getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        // Equal controllers share an address and so a hash; every device-less controller hashes to
        // 0.
        return address == null ? 0 : address.hashCode();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getControllerType() {
        return controllerType;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public String getZone1Name() {
        return zone1Name;
    }

    public void setZone1Name(String zone1Name) {
        this.zone1Name = zone1Name;
    }

    public String getZone2Name() {
        return zone2Name;
    }

    public void setZone2Name(String zone2Name) {
        this.zone2Name = zone2Name;
    }

    public int getControllerTypeCode() {
        return controllerTypeCode;
    }

    public void setControllerTypeCode(byte controllerTypeCode) {
        // Masking keeps the byte unsigned: a byte of -1 (0xFF) is stored as 255, not -1.
        this.controllerTypeCode = controllerTypeCode & 0xFF;
    }

    public int getTotalZone() {
        return totalZone;
    }

    public void setTotalZone(byte totalZone) {
        // Same unsigned conversion as the type code, so a zone count byte of 0x80 reads back as
        // 128.
        this.totalZone = totalZone & 0xFF;
    }

    /**
     * The revision byte read from the config characteristic, unsigned (0..255).
     */
    public int getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(byte firmwareRevision) {
        // Unsigned here too, which gives the 0..255 range the getter promises.
        this.firmwareRevision = firmwareRevision & 0xFF;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getAvgRSSI() {
        return avgRSSI;
    }

    public boolean isBreakEnabled() {
        return breakEnabled;
    }

    public void setBreakEnabled(boolean breakEnabled) {
        this.breakEnabled = breakEnabled;
    }

    public boolean isAutoOff() {
        return autoOff;
    }

    public void setAutoOff(boolean autoOff) {
        this.autoOff = autoOff;
    }

    public boolean isFindMyVehicle() {
        return findMyVehicle;
    }

    public void setFindMyVehicle(boolean findMyVehicle) {
        this.findMyVehicle = findMyVehicle;
    }

    public boolean isEnableZone1() {
        return enableZone1;
    }

    public void setEnableZone1(boolean enableZone1) {
        this.enableZone1 = enableZone1;
    }

    public boolean isEnableZone2() {
        return enableZone2;
    }

    public void setEnableZone2(boolean enableZone2) {
        this.enableZone2 = enableZone2;
    }

    public boolean isRampModeOn() {
        return rampModeOn;
    }

    public void setRampModeOn(boolean rampModeOn) {
        this.rampModeOn = rampModeOn;
    }

    public long getRampModeOnStartTime() {
        return rampModeOnStartTime;
    }

    public void setRampModeOnStartTime(long rampModeOnStartTime) {
        this.rampModeOnStartTime = rampModeOnStartTime;
    }
}
