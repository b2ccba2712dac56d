package ble.manager.config;

/**
 * The frame's GATT layout: one service holding one characteristic that the app writes its commands to and that notifies
 * the frame's answers.
 */
public class BleConfig {
    private final String serviceUuid;
    private final String characteristicUuid;

    private BleConfig(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public static class Builder {
        public BleConfig build() {
            return new BleConfig("0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc1-0000-1000-8000-00805f9b34fb");
        }
    }
}
