/*
 * Stand-in for the LED light controller, the BLE peripheral the app pairs with and drives. It runs on
 * Robolectric's Bluetooth shadows: while no phone is connected it advertises the controller service
 * (ble.MelmeFenGattAttributes) to every running BluetoothLeScanner scan whose filters let it through;
 * a BluetoothDevice.connectGatt to its address gets the GATT service with the characteristics of
 * MelmeFenGattAttributes. Reads of name, zone names, settings and config answer from its own state
 * (one or two zones, controller type code, firmware revision); every write is recorded byte for byte
 * per characteristic and applied: names, settings and the ramp-mode time are stored, and the chunked
 * light commands on the zone command characteristic (0009) are joined and change the zones' colour,
 * animation and stored defaults. It can drop a connection, refuse connections and report its signal.
 */
package device.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melmefen.snowglow.ble.MelmeFenGattAttributes;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LightController {

    /** Controller type code (config byte 0) of a colour (RGB) controller; any other code is mono. */
    public static final int TYPE_RGB = 1;
    public static final int TYPE_MONO = 2;
    /** Firmware revisions (config byte 2) the app branches on. */
    public static final int FW_BRAKE_SWITCH = 0x05;     // < 16: old firmware with a brake switch
    public static final int FW_SMART_SENSOR = 0x11;     // 17: smart sensor
    public static final int FW_BRAKE_ALWAYS_ON = 0x18;  // low nibble 8, 24: brake always on, no smart sensor
    public static final int FW_RAMP_MODE = 0x19;        // low nibble 9: "MC type", ramp mode

    /** GATT status a refused connection is reported with (the stack's GATT_ERROR). */
    public static final int STATUS_CONNECTION_REFUSED = 133;

    private static final UUID SERVICE = UUID.fromString(MelmeFenGattAttributes.CONTROLLER_SERVICE);
    private static final long ADVERTISING_INTERVAL_MS = 100;

    /** One write as it arrived: the characteristic (upper-case UUID) and the bytes. */
    public static class Write {
        public final String uuid;
        public final byte[] bytes;

        Write(String uuid, byte[] bytes) {
            this.uuid = uuid;
            this.bytes = bytes;
        }
    }

    private final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String name;
    private String zone1Name = "Zone 1";
    private String zone2Name = "Zone 2";
    private byte[] settings = new byte[7];
    private byte[] time = new byte[4];
    private final int typeCode;
    private final int zones;
    private final int firmware;
    private int rssi = -50;

    private boolean advertising = false;
    private boolean refuseConnections = false;
    private final List<BluetoothGatt> connected = new ArrayList<>();
    private final List<Write> writes = new ArrayList<>();

    // Light state, from the joined frames on 0009.
    private final List<byte[]> frames = new ArrayList<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final Map<Integer, Integer> zoneColor = new HashMap<>();
    private final Map<Integer, byte[]> zoneAnimation = new HashMap<>();
    private final Map<Integer, byte[]> storedDefaults = new HashMap<>();

    /**
     * A controller at this address with the given type code, zone count (1 or 2) and firmware
     * revision. It advertises as "MelmeFenRGB" (type 1) or "MelmeFenMono", and its name
     * characteristic starts as that name.
     */
    public LightController(String address, int typeCode, int zones, int firmware) {
        this.address = address;
        this.typeCode = typeCode;
        this.zones = zones;
        this.firmware = firmware;
        this.name = typeCode == TYPE_RGB ? "MelmeFenRGB" : "MelmeFenMono";
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onConnectGatt);
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    // ---- state a test sets ------------------------------------------------------------------

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized void setZoneNames(String zone1Name, String zone2Name) {
        this.zone1Name = zone1Name;
        this.zone2Name = zone2Name;
    }

    public synchronized void setSettings(byte... settings) {
        this.settings = settings.clone();
    }

    public synchronized void setRssi(int rssi) {
        this.rssi = rssi;
        for (BluetoothGatt gatt : connected)
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).setRssi(rssi);
    }

    /** While true, every connection attempt fails with STATUS_CONNECTION_REFUSED. */
    public synchronized void setRefuseConnections(boolean refuse) {
        this.refuseConnections = refuse;
    }

    // ---- radio ------------------------------------------------------------------------------

    /** Starts advertising: every ADVERTISING_INTERVAL_MS of main-looper time while not connected. */
    public void startAdvertising() {
        if (advertising)
            return;
        advertising = true;
        handler.post(advertise);
    }

    public void stopAdvertising() {
        advertising = false;
        handler.removeCallbacks(advertise);
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!advertising)
                return;
            if (!isConnected())
                advertiseOnce();
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    private void advertiseOnce() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null)
            return;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && passes(scan.scanFilters(), result))
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** As the Bluetooth stack filters: no filter (or an empty list) lets everything through. */
    private static boolean passes(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty())
            return true;
        for (ScanFilter filter : filters) {
            if (filter.matches(result))
                return true;
        }
        return false;
    }

    /** Flags, the complete list of 128-bit service UUIDs, then (scan response) the complete local name. */
    private synchronized byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(17);
        out.write(0x07);
        long lsb = SERVICE.getLeastSignificantBits(), msb = SERVICE.getMostSignificantBits();
        for (int i = 0; i < 8; i++)
            out.write((int) (lsb >>> (8 * i)));
        for (int i = 0; i < 8; i++)
            out.write((int) (msb >>> (8 * i)));
        byte[] localName = device.getName().getBytes(StandardCharsets.UTF_8);
        out.write(localName.length + 1);
        out.write(0x09);
        out.write(localName, 0, localName.length);
        return out.toByteArray();
    }

    // ---- connections ------------------------------------------------------------------------

    private void onConnectGatt(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        final BluetoothGattCallback appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(appCallback));
        shadowGatt.addDiscoverableService(newService());
        shadowGatt.setRssi(rssi);
        // The link comes up (or is refused) a moment later, as over the air.
        handler.post(() -> {
            boolean refuse;
            synchronized (LightController.this) {
                refuse = refuseConnections;
            }
            if (refuse) {
                appCallback.onConnectionStateChange(gatt, STATUS_CONNECTION_REFUSED, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                synchronized (LightController.this) {
                    connected.add(gatt);
                }
                shadowGatt.notifyConnection(address);
            }
        });
    }

    /** Drops every connection (as when the controller goes out of range or loses power). */
    public void dropConnection() {
        List<BluetoothGatt> gatts;
        synchronized (this) {
            gatts = new ArrayList<>(connected);
            connected.clear();
        }
        for (BluetoothGatt gatt : gatts) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            // Writes on a dead link fail from now on.
            shadowGatt.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
            shadowGatt.notifyDisconnection(address);
        }
    }

    public synchronized boolean isConnected() {
        // A gatt the phone closed is gone without a callback.
        connected.removeIf(gatt -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed());
        return !connected.isEmpty();
    }

    private synchronized boolean isConnected(BluetoothGatt gatt) {
        return isConnected() && connected.contains(gatt);
    }

    private BluetoothGattService newService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        addCharacteristic(service, MelmeFenGattAttributes.CONTROLLER_CONFIG, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        addCharacteristic(service, MelmeFenGattAttributes.CONTROLLER_NAME, readWrite, permissions);
        addCharacteristic(service, MelmeFenGattAttributes.SETTING, readWrite, permissions);
        addCharacteristic(service, MelmeFenGattAttributes.TIME_CHARACTERISTIC, readWrite, permissions);
        addCharacteristic(service, MelmeFenGattAttributes.ZONE_1_NAME, readWrite, permissions);
        addCharacteristic(service, MelmeFenGattAttributes.ZONE_2_NAME, readWrite, permissions);
        addCharacteristic(service, MelmeFenGattAttributes.ZONE_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        return service;
    }

    private void addCharacteristic(BluetoothGattService service, String uuid, int properties, int permissions) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties, permissions);
        characteristic.setValue(read(uuid));
        service.addCharacteristic(characteristic);
    }

    // ---- reads and writes -------------------------------------------------------------------

    /** The value a read of this characteristic gets now. */
    public synchronized byte[] read(String uuid) {
        switch (uuid.toUpperCase()) {
            case MelmeFenGattAttributes.CONTROLLER_NAME:
                return name.getBytes(StandardCharsets.UTF_8);
            case MelmeFenGattAttributes.ZONE_1_NAME:
                return zone1Name.getBytes(StandardCharsets.UTF_8);
            case MelmeFenGattAttributes.ZONE_2_NAME:
                return zone2Name.getBytes(StandardCharsets.UTF_8);
            case MelmeFenGattAttributes.SETTING:
                return settings.clone();
            case MelmeFenGattAttributes.TIME_CHARACTERISTIC:
                return time.clone();
            case MelmeFenGattAttributes.CONTROLLER_CONFIG:
                return new byte[]{(byte) typeCode, (byte) zones, (byte) firmware};
            default:
                return new byte[0];
        }
    }

    private synchronized void apply(String uuid, byte[] bytes) {
        writes.add(new Write(uuid, bytes));
        switch (uuid) {
            case MelmeFenGattAttributes.CONTROLLER_NAME:
                name = new String(bytes, StandardCharsets.UTF_8);
                break;
            case MelmeFenGattAttributes.ZONE_1_NAME:
                zone1Name = new String(bytes, StandardCharsets.UTF_8);
                break;
            case MelmeFenGattAttributes.ZONE_2_NAME:
                zone2Name = new String(bytes, StandardCharsets.UTF_8);
                break;
            case MelmeFenGattAttributes.SETTING:
                settings = bytes.clone();
                break;
            case MelmeFenGattAttributes.TIME_CHARACTERISTIC:
                time = bytes.clone();
                break;
            case MelmeFenGattAttributes.ZONE_COMMAND:
                onCommandChunk(bytes);
                break;
        }
    }

    /**
     * Byte 0 of each chunk: high nibble the index of the last chunk, low nibble this chunk's index.
     * The rest of the chunks, joined, is one frame: zone (1, 2 or 3 = both), command, arguments.
     */
    private void onCommandChunk(byte[] chunk) {
        if (chunk.length == 0)
            return;
        int last = (chunk[0] >> 4) & 0x0F, index = chunk[0] & 0x0F;
        if (index == 0)
            frame.reset();
        frame.write(chunk, 1, chunk.length - 1);
        if (index == last) {
            byte[] f = frame.toByteArray();
            frame.reset();
            frames.add(f);
            onFrame(f);
        }
    }

    private void onFrame(byte[] f) {
        if (f.length < 3)
            return;
        int zone = f[0] & 0xFF, command = f[1] & 0xFF;
        List<Integer> targets = zone == 3 ? Arrays.asList(1, 2) : Arrays.asList(zone);
        for (int z : targets) {
            if (command == 0x04 && f.length >= 5) {
                // solid colour: R, G, B (a playing animation plays on; only a stop ends it)
                zoneColor.put(z, 0xFF000000 | (f[2] & 0xFF) << 16 | (f[3] & 0xFF) << 8 | (f[4] & 0xFF));
            } else if (command == 0x05) {
                // 00: stop; FF: play the payload that follows
                if ((f[2] & 0xFF) == 0xFF)
                    zoneAnimation.put(z, Arrays.copyOfRange(f, 3, f.length));
                else
                    zoneAnimation.remove(z);
            } else if (command == 0x06) {
                // stored as the power-on default (or, with 0x80, the smart-sensor pattern)
                storedDefaults.put(z, Arrays.copyOfRange(f, 2, f.length));
            }
        }
    }

    // ---- what a test reads back -------------------------------------------------------------

    public synchronized String getName() {
        return name;
    }

    public synchronized String getZone1Name() {
        return zone1Name;
    }

    public synchronized String getZone2Name() {
        return zone2Name;
    }

    public synchronized byte[] getSettings() {
        return settings.clone();
    }

    public synchronized byte[] getTime() {
        return time.clone();
    }

    /** Every write, in order. */
    public synchronized List<Write> getWrites() {
        return new ArrayList<>(writes);
    }

    /** The bytes of every write to this characteristic, in order. */
    public synchronized List<byte[]> getWrites(String uuid) {
        List<byte[]> out = new ArrayList<>();
        for (Write write : writes) {
            if (write.uuid.equalsIgnoreCase(uuid))
                out.add(write.bytes);
        }
        return out;
    }

    /** The joined light command frames received on 0009, in order. */
    public synchronized List<byte[]> getCommandFrames() {
        return new ArrayList<>(frames);
    }

    /** The zone's solid colour (0xFFRRGGBB), or null if none was set. */
    public synchronized Integer getZoneColor(int zone) {
        return zoneColor.get(zone);
    }

    /** The animation payload the zone plays, or null when it plays none (stopped). */
    public synchronized byte[] getZoneAnimation(int zone) {
        byte[] payload = zoneAnimation.get(zone);
        return payload == null ? null : payload.clone();
    }

    /** What was stored for the zone by the last "store" command (id, payload), or null. */
    public synchronized byte[] getStoredDefault(int zone) {
        byte[] stored = storedDefaults.get(zone);
        return stored == null ? null : stored.clone();
    }

    public synchronized void clearWrites() {
        writes.clear();
        frames.clear();
    }

    /**
     * The GATT link to one phone connection: the shadow delivers the phone's operations here; reads
     * are answered from the controller's state, writes are applied and recorded, and everything goes
     * on to the app's callback. After a drop nothing more comes back on that link.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (LightController.this) {
                    connected.remove(gatt);
                }
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (isConnected(gatt))
                app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (!isConnected(gatt))
                return;
            byte[] answer = read(characteristic.getUuid().toString());
            characteristic.setValue(answer);
            app.onCharacteristicRead(gatt, characteristic, answer, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!isConnected(gatt))
                return;
            characteristic.setValue(read(characteristic.getUuid().toString()));
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!isConnected(gatt))
                return;
            byte[] value = characteristic.getValue();
            apply(characteristic.getUuid().toString().toUpperCase(), value == null ? new byte[0] : value.clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (isConnected(gatt))
                app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (isConnected(gatt))
                app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (isConnected(gatt))
                app.onMtuChanged(gatt, mtu, status);
        }
    }
}
