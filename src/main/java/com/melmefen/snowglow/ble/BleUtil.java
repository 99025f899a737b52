package com.melmefen.snowglow.ble;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Tells from an advertisement whether it comes from a controller, i.e. carries the controller
 * service UUID.
 */
public class BleUtil {

    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    /**
     * Reads the service UUIDs (16 and 128 bit, complete and incomplete lists) out of the AD
     * structures of a raw scan record. UUIDs come back as upper-case strings.
     */
    public static List<String> parseUuids(byte[] scanRecord) {
        List<String> uuids = new ArrayList<>();
        if (scanRecord == null)
            return uuids;

        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining())
                break;

            int type = buffer.get() & 0xFF;
            length -= 1;
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    while (length >= 2) {
                        int uuid16 = buffer.getShort() & 0xFFFF;
                        uuids.add(String.format(Locale.US, "%08x%s", uuid16, BASE_UUID_SUFFIX).toUpperCase(Locale.US));
                        length -= 2;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length >= 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb).toString().toUpperCase(Locale.US));
                        length -= 16;
                    }
                    break;
                default:
                    break;
            }
            // Skips whatever is left of this structure.
            buffer.position(buffer.position() + length);
        }
        return uuids;
    }

    public static boolean isServiceFound(List<String> uuids) {
        if (uuids == null)
            return false;
        for (String uuid : uuids) {
            if (MelmeFenGattAttributes.CONTROLLER_SERVICE.equalsIgnoreCase(uuid))
                return true;
        }
        return false;
    }

    public static boolean isServiceFoundFromParcel(List<ParcelUuid> uuids) {
        if (uuids == null)
            return false;
        for (ParcelUuid uuid : uuids) {
            if (MelmeFenGattAttributes.CONTROLLER_SERVICE.equalsIgnoreCase(uuid.getUuid().toString()))
                return true;
        }
        return false;
    }
}
