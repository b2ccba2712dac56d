package ble.manager.util;

public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /**
     * Two lower-case hex digits per byte, nothing between them: what the frame expects for SSIDs and passwords.
     */
    public static String encode(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * For logs: the bytes as upper-case hex pairs separated by spaces; "null" for no array.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(DIGITS[(data[i] >> 4) & 0x0f])).append(Character.toUpperCase(DIGITS[data[i] & 0x0f]));
        }
        return builder.toString();
    }
}
