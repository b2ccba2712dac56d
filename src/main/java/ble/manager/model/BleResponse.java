package ble.manager.model;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One packet being reassembled from its chunks (layout in CommandBuilder): its header's content length, command code and
 * time, and the content received so far.
 */
public class BleResponse {
    private final int length;
    private final int responseCode;
    private final int time;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    private BleResponse(Builder builder) {
        this.length = builder.length;
        this.responseCode = builder.responseCode;
        this.time = builder.time;
    }

    public void append(byte[] data) {
        content.write(data, 0, data.length);
    }

    /**
     * The content as text once all of it has arrived (bytes beyond the header's length are dropped), else null.
     */
    public String getResult() {
        if (content.size() < length) {
            return null;
        }
        return new String(content.toByteArray(), 0, length, StandardCharsets.UTF_8);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getTime() {
        return time;
    }

    public static class Builder {
        private final int length;
        private final int responseCode;
        private final int time;

        /**
         * From the header: bytes 8-9 (content length), 6-7 (command code), 10-11 (time).
         */
        public Builder(int length, int responseCode, int time) {
            this.length = length;
            this.responseCode = responseCode;
            this.time = time;
        }

        public BleResponse build() {
            return new BleResponse(this);
        }
    }
}
