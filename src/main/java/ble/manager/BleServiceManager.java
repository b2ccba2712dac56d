/*
 * Drives one device through connect, setup, write and receive. connect stores the app callback and
 * posts a FastBle connect to the main thread. On success, GattCallback finds the configured
 * service and characteristic, builds a fresh WriteQueue, and then posts three steps to the shared
 * BLE handler: an MTU request, enabling notifications, and the app's success callback. Notified
 * packets are collected into one BleResponse and handed to every listener once complete. The
 * posted tasks are tagged with this manager, so disconnect or a disconnect event can cancel only
 * its own work.
 */
package ble.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import ble.manager.config.BleConfig;
import ble.manager.model.BleDevice;
import ble.manager.model.BleResponse;
import ble.manager.model.CommandBuilder;
import ble.manager.util.BleDataParser;
import ble.manager.util.BleLog;
import ble.manager.util.HexUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles one BleDevice. It connects through the FastBle library and retries failed connects. It
 * locates the configured service and characteristic, queues writes, and reassembles notified
 * frames for the listeners.
 */
public class BleServiceManager {

    private static final String TAG = "LPBLEServiceManager";
    private com.clj.fastble.data.BleDevice bleDevice;
    /**
     * Empty until findCharacteristic succeeds. An empty value blocks notify, stopNotify and
     * writes.
     */
    String serviceUuid = "";
    String characteristicUuid = "";
    /**
     * Default configuration built with no options, and its UUIDs are the ones findCharacteristic
     * looks for.
     */
    BleConfig uuids = new BleConfig.Builder().build();
    private BleDevice device;

    /**
     * Set by GattCallback: true on success, and false on start, failure and disconnect.
     */
    boolean connected; // 蓝牙连接状态
    WriteQueue writeQueue;
    /**
     * The frame being collected across notifications, or null when none is pending.
     */
    private BleResponse response;

    /**
     * Usable bytes per write, starting at the BLE minimum of 20 and raised when the MTU is
     * negotiated.
     */
    private int mtu = 20;

    ConnectCallback callback; // 接口回调
    private ArrayList<CharacteristicChangeListener> listeners = new ArrayList<>();


    public BleServiceManager(BleDevice device) {
        if(device == null) {
            throw new IllegalArgumentException("device must not be null");
        }
        this.device = device;
    }

    class GattCallback extends com.clj.fastble.callback.BleGattCallback {
        /**
         * Each connect builds a new GattCallback, so the count starts at zero for every connect
         * call. Retries reuse this instance, so failures add up across them.
         */
        AtomicInteger connectAttempts = new AtomicInteger(0);
        @Override
        public void onConnectFail(final com.clj.fastble.data.BleDevice connectedDevice, final com.clj.fastble.exception.BleException e) {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "onConnectFail:" + e.getDescription());
            connected = false;
            // 连接失败3次后, 再调 onConnectFail回调,
            if (connectAttempts.addAndGet(1) <= 3) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "onConnectFail recononect to remote device");
                        com.clj.fastble.BleManager.getInstance().connect(connectedDevice, asLibraryCallback());
                    }
                }, 500);
            } else {
                BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "BLE connection failed");
                if(callback != null) {
                    callback.onConnectFail(new Exception(e.getDescription()));
                }
            }
        }

        @Override
        public void onConnectSuccess(
                final com.clj.fastble.data.BleDevice connectedDevice,
                final BluetoothGatt gatt,
                final int status
        ) {
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onConnectSuccess:" + status);
            connected = true;
            // When a lookup fails, findCharacteristic has already reported onFailed, and no queue,
            // MTU or notify is set up.
            if(!findCharacteristic(gatt)) return; // 找不到service和 characteristic
            // Releases any queue left from an earlier connection before it is replaced.
            if(writeQueue != null) {
                writeQueue.release();
            }
            writeQueue = new WriteQueue(connectedDevice, serviceUuid, characteristicUuid);
            // The steps run at 500, 1000 and 1500 ms, so the MTU request comes before notify and
            // the app hears of success last.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    requestMtu(connectedDevice); // Mtu请求
                }
            }, 500);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开启通知通道
                    enableNotify(connectedDevice);
                }
            }, 1000);

            runDelayed(new Runnable() {
                @Override
                public void run() {
                    // 回调app连接结果
                    if(callback != null) {
                        callback.onConnectSuccess(gatt, status);
                    }
                }
            }, 1500);
        }

        @Override
        public void onDisConnected(
                boolean isActiveDisConnected,
                final com.clj.fastble.data.BleDevice connectedDevice,
                final BluetoothGatt gatt,
                final int status
        ) {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "onDisConnected isActiveDisConnected:" + isActiveDisConnected + "  status:" + status);
            connected = false;
            // Read before clearCallback nulls the field, so the app is still told of the
            // disconnect.
            final ConnectCallback callback = BleServiceManager.this.callback;
            releaseConnection();
            // Drops this manager's pending tasks on the shared BLE handler, including any queued
            // retry.
            removeAllCallbacks();
            clearCallback();
            disableNotify(connectedDevice);

            if(callback != null) {
                callback.onDisConnected(isActiveDisConnected, gatt, status);
            }
        }

        @Override
        public void onStartConnect() {
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onStartConnect");
            connected = false;
            if(callback != null) {
                callback.onStartConnect();
            }

        }

        final com.clj.fastble.callback.BleGattCallback asLibraryCallback() {
            return this;
        }
    }

    private void doConnect() {
        if(bleDevice == null) return;
        // A new GattCallback here resets the retry count for this attempt.
        com.clj.fastble.BleManager.getInstance().connect(bleDevice, new GattCallback());
    }

    final void enableNotify(com.clj.fastble.data.BleDevice connectedDevice) {
        if(connectedDevice == null) return;
        if(!TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characteristicUuid)) {
            com.clj.fastble.BleManager.getInstance().notify(connectedDevice, serviceUuid, characteristicUuid, new com.clj.fastble.callback.BleNotifyCallback() {
                @Override
                public void onCharacteristicChanged(byte[] data) {
                    BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onCharacteristicChanged:" + HexUtils.toHexString(data));
                    // Every notified packet goes to onDataReceived to be collected into frames.
                    onDataReceived(data);
                }

                @Override
                public void onNotifyFailure(com.clj.fastble.exception.BleException exception) {
                    BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onNotifyFailure:" + exception.getDescription());
                }

                @Override
                public void onNotifySuccess() {
                    BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onNotifySuccess");
                }
            });
        }
    }

    final void disableNotify(com.clj.fastble.data.BleDevice connectedDevice) {
        if(connectedDevice == null) return;
        if(!TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characteristicUuid)) {
            com.clj.fastble.BleManager.getInstance().stopNotify(connectedDevice, serviceUuid, characteristicUuid);
        }
    }

    /**
     * Clears both UUIDs first, so a failed lookup leaves them empty and blocks writes. Reports
     * 4099 when the service is missing and 4100 when the characteristic is missing, after logging
     * what the device offers.
     */
    final boolean findCharacteristic(BluetoothGatt gatt) {
        serviceUuid = "";
        characteristicUuid = "";
        BluetoothGattService service = gatt.getService(UUID.fromString(uuids.getServiceUuid()));
        if(service == null) {
            String serviceStr = servicesToString(gatt);
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + serviceStr);
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "service == null, return;");
            if(callback != null) {
                callback.onFailed(4099, "service == null");
            }
            return false;
        }
        serviceUuid = service.getUuid().toString();
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuids.getCharacteristicUuid()));
        if(characteristic == null) {
            String characteristicStr = characteristicsToString(service);
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + characteristicStr);
            BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "characteristic == null, return;");
            if(callback != null) {
                callback.onFailed(4100, "characteristic == null");
            }
            return false;
        }
        characteristicUuid = characteristic.getUuid().toString();
        return true;
    }


    /**
     * Builds a log line showing the wanted service UUID followed by every service the device
     * reported.
     */
    private String servicesToString(BluetoothGatt gatt) {
        if(gatt == null) return null;
        List<BluetoothGattService> services = gatt.getServices();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(uuids.getServiceUuid() + "    [");
        if(services != null && services.size() > 0) {
            Iterator<BluetoothGattService> iterator = services.iterator();
            while(iterator.hasNext()) {
                BluetoothGattService item = iterator.next();
                stringBuffer.append(item.getUuid() + "  ");
            }
            stringBuffer.append("]");
        } else {
            stringBuffer.append("service is empty");
        }
        return stringBuffer.toString();
    }

    /**
     * Same as servicesToString, but for the characteristics of the found service.
     */
    private String characteristicsToString(BluetoothGattService service) {
        if(service == null) return null;
        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(uuids.getCharacteristicUuid() + "    [");
        if(characteristicList != null && characteristicList.size() > 0) {
            Iterator<BluetoothGattCharacteristic> iterator = characteristicList.iterator();
            while(iterator.hasNext()) {
                BluetoothGattCharacteristic item = iterator.next();
                stringBuffer.append(item.getUuid() + "  ");
            }
            stringBuffer.append("]");
        } else {
            stringBuffer.append("characteristic is empty");
        }
        return stringBuffer.toString();
    }

    final String getDeviceTag() {
        if(device == null) return "";
        return "[" + device.getBluetoothDevice().getName() + "] ";
    }

    /**
     * Formats as four hex digits by zero-filling the space padding. For example, 42 gives "0x
     * 2a", which becomes "0x002a".
     */
    private String formatCode(int code) {
        return String.format("0x%4x", code).replace(" ", "0");
    }

    /**
     * Works on a snapshot, so listeners may add or remove themselves while being called.
     */
    private void dispatchCharacteristicChanged(int responseCode, String data) {
        BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onCharacteristicChanged responsedCode:" + formatCode(responseCode) + "     result:" + data);
        final Object[] listeners = copyListeners();
        if(listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                ((CharacteristicChangeListener) listeners[i]).onCharacteristicChanged(responseCode, data);
            }
        }
    }

    /**
     * Uses this manager as the token, which lets removeAllCallbacks cancel these tasks. When the
     * handler is not ready yet, the task is logged and dropped.
     */
    final void runDelayed(Runnable runnable, long delay) {
        if(runnable == null) return;
        Handler handler = BleManager.getInstance().getBleHandler();
        if(handler == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "handler is null, return.");
            return;
        }
        // The time is based on uptimeMillis, because Handler schedules by that clock.
        handler.postAtTime(runnable, this, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Posts with no token, so removeAllCallbacks does not cancel these tasks, which run on the
     * main handler.
     */
    private void runOnMain(Runnable runnable) {
        if(runnable == null) return;
        Handler handler = BleManager.getInstance().getMainHandler();
        if(handler == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "mainHandler is null, return.");
            return;
        }
        handler.post(runnable);
    }

    final void releaseConnection() {
        if(writeQueue != null) {
            writeQueue.release();
        }
    }


    /**
     * Clears this manager's tasks from the shared BLE handler; other managers' tasks stay.
     */
    final void removeAllCallbacks() {
        Handler handler = BleManager.getInstance().getBleHandler();
        if(handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
    }

    final void clearCallback() {
        callback = null;
    }

    /**
     * Asks for 512 bytes. The granted MTU minus the 3-byte ATT header becomes the write size,
     * never below 20. For example, 512 gives 509 and 23 gives 20. The library's split size is then
     * set to match.
     */
    final void requestMtu(com.clj.fastble.data.BleDevice connectedDevice) {
        if(connectedDevice == null) return;
        com.clj.fastble.BleManager.getInstance().setMtu(connectedDevice, 512, new com.clj.fastble.callback.BleMtuChangedCallback() {

            @Override
            public void onMtuChanged(int mtu) {
                BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onMtuChanged:" + mtu);
                mtu = mtu - 3;
                BleServiceManager.this.mtu = mtu > 20 ? mtu : 20;
                com.clj.fastble.BleManager.getInstance().setSplitWriteNum(BleServiceManager.this.mtu);
            }

            @Override
            public void onSetMTUFailure(com.clj.fastble.exception.BleException exception) {
                BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "onSetMTUFailure:" + exception.getDescription());
            }
        });
    }

    public BleDevice getDevice() {
        return device;
    }

    /**
     * Asks FastBle for the live state rather than the connected field. It is false after
     * disconnect clears bleDevice.
     */
    public boolean isConnected() {
        if(bleDevice == null || device == null) return false;
        return com.clj.fastble.BleManager.getInstance().isConnected(bleDevice);
    }

    /**
     * Returns null when there are no listeners, so the caller skips dispatch.
     */
    private Object[] copyListeners() {
        Object[] snapshot = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                snapshot = listeners.toArray();
            }
        }

        return snapshot;
    }

    public void addListener(CharacteristicChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(CharacteristicChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A start frame is marked by MAGIC and RESPONSE in bytes 0-3. Its 12-byte header holds bytes 4-5
     * (read, ignored), 6-7 code, 8-9 length and 10-11 time, followed by content. Any other packet is
     * a continuation.
     */
    private void onDataReceived(byte[] bytes) {
        int magic = BleDataParser.toInt(BleDataParser.subBytes(bytes, 0, 2));
        int type = BleDataParser.toInt(BleDataParser.subBytes(bytes, 2, 2));
        if(magic == CommandBuilder.MAGIC && type == CommandBuilder.RESPONSE) {// 帧起始字节
            if(bytes.length < CommandBuilder.HEADER_LENGTH) {
                BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "response command format error! return.");
                return;
            }
            BleDataParser.toInt(BleDataParser.subBytes(bytes, 4, 2));
            int code = BleDataParser.toInt(BleDataParser.subBytes(bytes, 6, 2));
            int length = BleDataParser.toInt(BleDataParser.subBytes(bytes, 8, 2));
            int time = BleDataParser.toInt(BleDataParser.subBytes(bytes, 10, 2));
            byte[] content = BleDataParser.subBytes(bytes, CommandBuilder.HEADER_LENGTH, bytes.length - CommandBuilder.HEADER_LENGTH);
            response = new BleResponse.Builder(length, code, time).build();
            response.append(content);
            // A start frame whose content is already complete is sent at once. Otherwise it stays
            // pending for later packets.
            if(this.response == null || this.response.getResult() == null) return;
            dispatchCharacteristicChanged(response.getResponseCode(), response.getResult());
            // Cleared after dispatch, so the next packet must be a new start frame.
            this.response = null;
        } else {
            // 任意一帧数据
            if(response == null) {
                BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "dataReceived mBleResponse is null");
                return;
            }
            response.append(bytes);
            if(response == null || response.getResult() == null) return;
            dispatchCharacteristicChanged(response.getResponseCode(), response.getResult());
            this.response = null;
        }
    }

    /**
     * Writes only while connected with both UUIDs found; otherwise it logs and reports a failure.
     * Bytes go through WriteQueue, which tells the callback how the write ended.
     */
    public void writeCommand(int code, String command, CommandCallback callback) {
        // All four checks must pass: a converted device, a live link, and both UUIDs found.
        if(bleDevice != null && isConnected() && !TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characteristicUuid)) {
            byte[] packet = CommandBuilder.build(code, command);
            // When CommandBuilder returns null, the command cannot be encoded, and the caller gets
            // a "cmd error" failure.
            if(packet != null) {
                BleLog.debug(TAG, BleManager.getThreadTag() + getDeviceTag() + "writeCmd code: " + formatCode(code) + "  cmd:" + command + "  command length: " + packet.length + "  command to hex: " + HexUtils.toHexString(packet));
                if(writeQueue != null) {
                    writeQueue.enqueue(packet, code, callback);
                }
                return;
            }
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "cmd error: " + code + "  " + command);
            if(callback != null) {
                callback.onWriteFailure(new Exception("cmd error: " + code));
            }
            return;
        }
        BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "writeCommand return");
        if(callback != null) {
            callback.onWriteFailure(new Exception("not connected"));
        }
    }

    /**
     * Throws when BleManager.init has not run. When FastBle cannot convert the device, it reports
     * 4103 through onFailed and starts no connect.
     */
    public void connect(ConnectCallback callback) {
        if(BleManager.getInstance().getContext() == null) {
            throw new RuntimeException("not call LPBLEManager.getInstance().init()");
        }
        if(getDevice() == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "mBluetoothDevice null");
            return;
        }
        com.clj.fastble.data.BleDevice convertBleDevice = com.clj.fastble.BleManager.getInstance().convertBleDevice(getDevice().getBluetoothDevice());
        if(convertBleDevice != null) {
            this.bleDevice = convertBleDevice;
            this.callback = callback;
            // The connect itself is started from the main thread.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    doConnect();
                }
            });
        } else {
            BleLog.error(TAG, BleManager.getThreadTag() + getDeviceTag() + "convertBleDevice is null, return.");
            if(callback != null) {
                callback.onFailed(4103, "convertBleDevice null, return.");
            }
        }

    }

    /**
     * The queue is released, pending tasks removed and the callback cleared before the library
     * disconnect. If the library then reports onDisConnected, it finds no callback and the app is
     * not told.
     */
    public void disconnect() {
        releaseConnection();
        removeAllCallbacks();
        clearCallback();
        if(bleDevice != null) {
            disableNotify(bleDevice);
            BleLog.debug(TAG, BleManager.getThreadTag() + "disConnect");
            com.clj.fastble.BleManager.getInstance().disconnect(bleDevice);
            // Clearing bleDevice makes isConnected return false and makes writeCommand reject new
            // commands.
            this.bleDevice = null;
        }
    }
}
