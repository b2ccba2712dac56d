package ble.manager.model;

import java.nio.charset.StandardCharsets;

/**
 * The packet layout of both directions. A packet is a 12-byte header and its content (UTF-8 text):
 * <pre>
 *   0-1   0x4C50 ("LP")
 *   2-3   0x0000 for a request (app to frame), 0x8000 for a response or push (frame to app)
 *   4-5   0 (reserved)
 *   6-7   command code (a response carries its request's code)
 *   8-9   content length in bytes
 *   10-11 time: the request's send time in seconds, low 16 bits; a response repeats its request's
 * </pre>
 * All numbers are unsigned big-endian. A packet longer than one write or notification goes in several chunks; only the
 * first starts with the header.
 */
public final class CommandBuilder {
    public static final int MAGIC = 0x4C50;
    public static final int REQUEST = 0x0000;
    public static final int RESPONSE = 0x8000;
    public static final int HEADER_LENGTH = 12;
    public static final int MAX_CONTENT_LENGTH = 0xffff;

    private CommandBuilder() {
    }

    /**
     * The request packet for a command; "" gives a header alone. Null for no command or a content too long for the header.
     */
    public static byte[] build(int code, String command) {
        if (command == null) {
            return null;
        }
        int time = (int) (System.currentTimeMillis() / 1000);
        return packet(REQUEST, code, time, command.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] packet(int type, int code, int time, byte[] content) {
        if (content.length > MAX_CONTENT_LENGTH) {
            return null;
        }
        byte[] packet = new byte[HEADER_LENGTH + content.length];
        int[] header = {MAGIC, type, 0, code, content.length, time};
        for (int i = 0; i < header.length; i++) {
            packet[2 * i] = (byte) (header[i] >> 8);
            packet[2 * i + 1] = (byte) header[i];
        }
        System.arraycopy(content, 0, packet, HEADER_LENGTH, content.length);
        return packet;
    }
}
