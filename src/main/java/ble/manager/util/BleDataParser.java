package ble.manager.util;

public final class BleDataParser {
    /** AD type of the manufacturer specific data in an advertisement. */
    private static final int MANUFACTURER_SPECIFIC_DATA = 0xff;

    private BleDataParser() {
    }

    /**
     * The manufacturer specific data of an advertisement (length, type, data structures), company id included; null when
     * the record carries none.
     */
    public static byte[] parseScanRecord(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                break;
            }
            if ((scanRecord[index + 1] & 0xff) == MANUFACTURER_SPECIFIC_DATA) {
                return subBytes(scanRecord, index + 2, length - 1);
            }
            index += 1 + length;
        }
        return null;
    }

    /**
     * Up to length bytes from offset; fewer (or none) where the data ends first.
     */
    public static byte[] subBytes(byte[] data, int offset, int length) {
        int end = Math.min(data.length, offset + Math.max(length, 0));
        byte[] result = new byte[Math.max(end - offset, 0)];
        if (result.length > 0) {
            System.arraycopy(data, offset, result, 0, result.length);
        }
        return result;
    }

    /**
     * The bytes as an unsigned big-endian number (0 for none).
     */
    public static int toInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
