package ble.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import ble.manager.util.BleLog;
import ble.manager.util.HexUtils;

import g.b.a.c.k_2;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 处理BLE设备、服务和特征值都相同的蓝牙命令队列管理
 */
public class WriteQueue {
    /**
     * Sends writes to one device, service and characteristic strictly one after another. Each
     * write starts only after the previous one reports finished through f.
     */
    private String serviceUuid = "";
    private String characteristicUuid = "";
    private Queue<byte[]> writeQueue;
    private HandlerThread thread;
    private Handler handler;
    private g.b.a.d.b device;

    public WriteQueue(g.b.a.d.b device, String serviceUuid, String characteristicUuid) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;

        writeQueue = new LinkedList<>();
        thread = new HandlerThread("RequestManger");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 51 starts the next write after one has finished. Message 52 enqueues
                    // data and writes at once only if nothing is queued. Otherwise the pending
                    // write's completion picks the new data up in turn.
                    case 51:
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

    private void writeCharacteristic(byte[] request, boolean unpack, boolean unPackagePacked, long delay, k_2 callback) {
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
            callback.e(new g.b.a.e.d_2("data is Null!"));
            return;
        }
        g.b.a.a.i().B(device, serviceUuid, characteristicUuid, request, unpack, unPackagePacked, delay, callback);
    }

    /**
     * 执行下一条ble请求
     */
    private void writeNext() {
        if (writeQueue == null) {
            return;
        }
        BleLog.debug(logTag(), "writeRequest:   " + writeQueue);
        // peek, not poll: the head stays queued until f removes it. That keeps the queue non-empty
        // while a write is pending, so message 52 only appends.
        byte[] data = writeQueue.peek();
        if (data == null) {
            BleLog.error(logTag(), "writeRequest data is empty");
            return;
        }

        writeCharacteristic(data, true, false, BleManager.getInstance().getTimeout(), new k_2() {
            @Override
            public void g(int current, int total, byte[] justWrite) {
                BleLog.debug(logTag(), data + " onWriteSuccess current:" + current + "  total:" + total + "  justWrite:" + HexUtils.toHexString(justWrite));
            }

            @Override
            public void e(g.b.a.e.a exception) {
                // A failure is only logged. Removing the entry and advancing both happen in f.
                BleLog.error(logTag(), data + " onWriteFailure:" + exception.a());
            }

            @Override
            public void f(int status) {
                writeQueue.poll();
                BleLog.debug(logTag(), "onWriteFinished:" + writeQueue);
                // Posting a message instead of calling writeNext directly moves the next write
                // back onto the handler thread.
                Message message = handler.obtainMessage(51);
                handler.sendMessage(message);
            }
        });
    }

    private String logTag() {
        if (device == null) {
            return "RequestManger";
        }
        return "RequestManger [" + device.e() + "] ";
    }

    public void enqueue(byte[] data) {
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
