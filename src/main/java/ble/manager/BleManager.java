/*
 * Holds the process-wide singleton that init must set up before anything else is used. init stores
 * the application context, initializes the FastBle manager, and creates two handlers: one for the
 * main thread and one for a background HandlerThread. BleServiceManager posts its delayed BLE
 * steps to the background handler and its connect call to the main one. getBleStatus reports
 * whether BLE can be used, as a code whose checks run in a fixed order.
 */
package ble.manager;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 蓝牙操作核心类
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private Context context;
    private Handler bleHandler;
    private Handler mainHandler;
    private int writeInterval = 200;

    /**
     * Prefix for log lines, so messages from the main, background and library threads can be told
     * apart.
     */
    static String getThreadTag() {
        return "[Thread ID:" + Thread.currentThread().getId() + "] ";
    }

    /**
     * Returns 0 when BLE is usable. The checks run in order and the first failing one decides the
     * code: 4 for SDK below 21, 1 for no BLE feature, 2 for no BluetoothManager, and 3 for a
     * missing or disabled adapter.
     */
    int getBleStatus() {
        if(getContext() == null) {
            throw new RuntimeException("not call LPBLEManager.getInstance().init()");
        }
        int state = 0;
        if(Build.VERSION.SDK_INT < 21) {
            state = 4; // 手机版本过低
        } else {
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                state = 1; // 手机不支持BLE
            } else {
                BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    state = 2; // 不支持蓝牙
                } else {
                    // Checks if Bluetooth is currently enabled on the device.

                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    if(adapter == null || !adapter.isEnabled()) {
                        state = 3; // 蓝牙未开启
                    }
                }
            }
        }
        return state;
    }

    public Context getContext() {
        return context;
    }

    Handler getBleHandler() {
        return bleHandler;
    }

    public int getWriteInterval() {
        return writeInterval;
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Only the first call with a non-null application takes effect, and later calls are ignored.
     */
    public void init(Application application) {
        if(application == null) {
            throw new IllegalArgumentException("init application null");
        }
        if(this.context == null) {
            this.context = application;
            com.clj.fastble.BleManager.getInstance().init(application);

            mainHandler = new Handler(Looper.getMainLooper());
            // 子线程HandlerThread 带有Looper 和 MessageQueue
            HandlerThread thread = new HandlerThread("thread handler") {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    bleHandler = new Handler(getLooper());
                }
            };
            thread.start();
        }
    }
}
