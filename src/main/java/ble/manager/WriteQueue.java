package ble.manager;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import ble.manager.util.BleLog;
import ble.manager.util.HexUtils;

import com.clj.fastble.callback.BleWriteCallback;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 处理BLE设备、服务和特征值都相同的蓝牙命令队列管理
 */
public class WriteQueue {
    /**
     * Sends writes to one device, service and characteristic strictly one after another. Each
     * write starts only after the previous one reports finished through onWriteFinished.
     */
    private String serviceUuid = "";
    private String characteristicUuid = "";
    private Queue<byte[]> writeQueue;
    // The command code and callback of each queued packet, by the packet itself.
    private final Map<byte[], Integer> codes = Collections.synchronizedMap(new IdentityHashMap<byte[], Integer>());
    private final Map<byte[], CommandCallback> callbacks = Collections.synchronizedMap(new IdentityHashMap<byte[], CommandCallback>());
    private HandlerThread thread;
    private Handler handler;
    private com.clj.fastble.data.BleDevice device;

    public WriteQueue(com.clj.fastble.data.BleDevice device, String serviceUuid, String characteristicUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;

        writeQueue = new ConcurrentLinkedQueue<>();
        thread = new HandlerThread("RequestManger");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 51 removes the finished head and starts the next write. Message 52 enqueues
                    // data and writes at once only if nothing is queued. Otherwise the pending
                    // write's completion picks the new data up in turn.
                    case 51:
                        writeQueue.poll();
                        writeNext();
                        break;
                    case 52:
                        byte[] data = (byte[]) msg.obj;
                        if (writeQueue.size() == 0) {
                            writeQueue.offer(data);
                            writeNext();
                        } else {
                            writeQueue.offer(data);
                        }
                        break;
                }
            }
        };
    }

    private void writeCharacteristic(byte[] request, boolean split, boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
        if (device == null || TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            BleLog.error(logTag(), "writeCharacteristic return");
            return;
        }
        // A null callback throws. Null data is reported through the callback instead.
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        if (request == null) {
            BleLog.error(logTag(), "data is Null!");
            callback.onWriteFailure(new com.clj.fastble.exception.OtherException("data is Null!"));
            return;
        }
        com.clj.fastble.BleManager.getInstance().write(device, serviceUuid, characteristicUuid, request, split, sendNextWhenLastSuccess, interval, callback);
    }

    /**
     * 执行下一条ble请求
     */
    private void writeNext() {
        if (writeQueue == null) {
            return;
        }
        BleLog.debug(logTag(), "writeRequest:   " + writeQueue);
        // peek, not poll: the head stays queued until message 51 removes it. That keeps the queue non-empty
        // while a write is pending, so message 52 only appends.
        byte[] data = writeQueue.peek();
        if (data == null) {
            BleLog.error(logTag(), "writeRequest data is empty");
            return;
        }

        final CommandCallback commandCallback = callbacks.get(data);
        writeCharacteristic(data, true, false, BleManager.getInstance().getWriteInterval(), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleLog.debug(logTag(), data + " onWriteSuccess current:" + current + "  total:" + total + "  justWrite:" + HexUtils.toHexString(justWrite));
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
                // A failure is logged and handed to the command's callback. Removing the entry and
                // advancing both happen in onWriteFinished.
                BleLog.error(logTag(), data + " onWriteFailure:" + exception.getDescription());
                if (commandCallback != null) {
                    commandCallback.onWriteFailure(new Exception(exception.getDescription()));
                }
            }

            @Override
            public void onWriteFinished(int status) {
                callbacks.remove(data);
                Integer code = codes.remove(data);
                if (commandCallback != null && status == BluetoothGatt.GATT_SUCCESS) {
                    commandCallback.onWriteSuccess(code, status, data);
                }
                BleLog.debug(logTag(), "onWriteFinished:" + writeQueue);
                // Posting a message instead of calling writeNext directly moves the removal and the
                // next write back onto the handler thread.
                Message message = handler.obtainMessage(51);
                handler.sendMessage(message);
            }
        });
    }

    private String logTag() {
        if (device == null) {
            return "RequestManger";
        }
        return "RequestManger [" + device.getName() + "] ";
    }

    public void enqueue(byte[] data, int code, CommandCallback callback) {
        codes.put(data, code);
        callbacks.put(data, callback);
        BleLog.debug(logTag(), "write: " + data);
        Message message = handler.obtainMessage(52);
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Stops the thread and drops pending messages. Queued data that has not been written is never
     * sent.
     */
    public void release() {
        thread.quit();
        handler.removeCallbacksAndMessages(null);
    }
}
