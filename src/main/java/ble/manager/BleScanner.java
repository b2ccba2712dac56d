/*
 * Runs a BLE device scan through one of three paths, picked from the config and the SDK level: a
 * third-party library scanner, the platform BluetoothLeScanner on Lollipop and later, or the older
 * BluetoothAdapter.startLeScan. Each path sends every device it finds into handleScanResult. That
 * method parses the raw scan record into a BleDevice, drops devices that are invalid or fail the
 * filter, and passes the rest to the listener. startScan and stopScan share the scanning flag and
 * the listener, and stopScan picks its path by the same tests, reading the config as it is at that
 * moment. getInstance requires BleManager to already hold a context.
 */
package ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import ble.manager.config.BleScanConfig;
import ble.manager.config.DeviceFilter;
import ble.manager.model.BleDevice;
import ble.manager.util.BleDataParser;
import ble.manager.util.BleLog;
import ble.manager.util.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleScanner {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final BleScanner INSTANCE = new BleScanner();

    private static final String TAG = "LPBLEServiceManager";

    /**
     * Created lazily by startLeScanner and kept so that stopLeScanner can pass the same object to
     * stopScan; it is set back to null after stopping.
     */
    private ScanCallback scanCallback;

    /**
     * The legacy counterpart of scanCallback, created by startLegacyScan and cleared by
     * stopLegacyScan after stopLeScan.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Replaced on each startScan call that gets past the status check, even when a scan is already
     * running.
     */
    private ScanListener listener;

    /**
     * Set by startScan. Cleared by stopScan, by a failed scan and by the library path's finish callback. Guards
     * against a double start and against stopping while idle.
     */
    private boolean scanning;

    /**
     * Default built from an empty builder; used until setConfig supplies a non-null config.
     */
    private BleScanConfig config = new BleScanConfig.BleScanConfigBuilder().build();

    /**
     * Default filter: a null device is rejected, and every other device passes only if
     * getDeviceType() returns 64.
     */
    private DeviceFilter filter = new DeviceFilter() {
        @Override
        public boolean matches(BleDevice device) {
            if(device == null){
                return false;
            }
            return device.getDeviceType() == 64;
        }
    };

    /**
     * Throws instead of returning the instance when BleManager has no context.
     */
    public static BleScanner getInstance() {

        if (BleManager.getInstance().getContext() == null) {
            throw new RuntimeException("not call LPBLEManager.getInstance().init()");
        }

        return INSTANCE;
    }

    private BleScanner() {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanSettings buildSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(config.getScanMode());
        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private List<ScanFilter> buildFilters() {
        List<ScanFilter> list = new ArrayList<>();

        if (!TextUtils.isEmpty(config.getServiceUuid())) {
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(UUID.fromString(config.getServiceUuid())))
                    .build();
            list.add(filter);
        }

        return list;
    }

    /**
     * The shared sink for all three scan paths. The from argument only appears in the log line.
     */
    private void handleScanResult(String from, BluetoothDevice device, int rssi, byte[] scanRecord) {

        BleLog.debug(TAG, "scanResult:" + HexUtils.toHexString(scanRecord));

        // The raw record is parsed first, and the BleDevice is built from the parsed bytes, not
        // the raw ones.
        byte[] scanData = BleDataParser.parseScanRecord(scanRecord);
        BleDevice.BleDeviceBuilder builder = new BleDevice.BleDeviceBuilder();
        builder.setDevice(device);
        builder.setAddress(device.getAddress());
        builder.setScanRecord(scanData);
        BleDevice bleDevice = builder.build();

        // Devices that the BleDevice model reports as invalid are dropped before the filter ever
        // sees them.
        if (!bleDevice.isValid())
            return;

        if (!filter.matches(bleDevice)) {
            return;
        }

        BleLog.debug(TAG, BleManager.getThreadTag() + from
                + "  " + "address: " + device.getAddress() + ", name: " + device.getName() + ", rssi: " + rssi);

        // A null listener means results are filtered and logged but not delivered anywhere.
        if (listener != null) {
            listener.onScanResult(bleDevice);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The platform ScanResult is unwrapped into the same device, RSSI and raw-record
                // triple that the legacy callback receives.
                handleScanResult("onScanResult", result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batch results are only logged; they never reach handleScanResult or the
                // listener.
                super.onBatchScanResults(results);
                BleLog.debug(TAG, BleManager.getThreadTag() + "onBatchScanResults");
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                // A failure ends the scan: it is logged and handed to the listener.
                BleLog.error(TAG, BleManager.getThreadTag() + "onScanFailed:" + errorCode);
                scanning = false;
                if (listener != null) {
                    listener.onScanFailed(errorCode);
                }


            }
        };
    }

    private BluetoothAdapter.LeScanCallback createLeScanCallback() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // The legacy callback already delivers the raw record bytes, so they are passed on
                // unchanged.
                handleScanResult("onLeScan", device, rssi, scanRecord);
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startLeScanner() {
        // Each missing system object is logged and ends the method without starting a scan; the
        // scanning flag set by startScan is left as it is.
        BluetoothManager bluetoothManager =
                (BluetoothManager) BleManager.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothAdapter null");
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothLeScanner null");
            return;
        }

        // An existing callback is reused, so a later stop refers to the object that was
        // registered.
        if (scanCallback == null) {
            scanCallback = createScanCallback();
        }

        BleLog.debug(TAG, BleManager.getThreadTag() + "BleScanConfig.SCAN_MODE " + config.getScanMode());
        // Filters and settings are rebuilt from the current config on every start.
        bluetoothLeScanner.startScan(buildFilters(), buildSettings(), scanCallback);
    }

    private void startLegacyScan() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) BleManager.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothAdapter null");
            return;
        }

        if (leScanCallback == null) {
            leScanCallback = createLeScanCallback();
        }

        // Left null when no UUID is configured, which makes startLeScan report every device rather
        // than only those advertising the service.
        UUID[] uuids = null;

        if (!TextUtils.isEmpty(config.getServiceUuid())) {
            uuids = new UUID[1];
            uuids[0] = UUID.fromString(config.getServiceUuid());
        }

        bluetoothAdapter.startLeScan(uuids, leScanCallback);
    }

    private void stopLegacyScan() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) BleManager.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothAdapter null");
            return;
        }

        // Stops and notifies the listener only when a legacy callback exists. Clearing it
        // afterwards makes the next start create a fresh one.
        if (leScanCallback != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            leScanCallback = null;
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void stopLeScanner() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) BleManager.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothAdapter null");
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            BleLog.error(TAG, BleManager.getThreadTag() + "bluetoothLeScanner null");
            return;
        }

        // As in stopLegacyScan, onScanFinished fires only when a platform callback was actually
        // registered.
        if (scanCallback != null) {
            bluetoothLeScanner.stopScan(scanCallback);
            scanCallback = null;
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    public void setConfig(BleScanConfig config) {
        // A null argument is ignored and the previous config stays in force.
        if (config != null)
            this.config = config;
    }

    /**
     * In this callback, onScanStarted only logs the start result, onScanning routes each device into
     * handleScanResult, and onScanFinished ends the scan.
     */
    private com.clj.fastble.callback.BleScanCallback createLibCallback() {
        return new com.clj.fastble.callback.BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                BleLog.debug(TAG, BleManager.getThreadTag() + "onScanStarted: " + success);
            }

            @Override
            public void onScanning(com.clj.fastble.data.BleDevice device) {
                // The library's device wrapper is unpacked into the same three values that the
                // native callbacks pass.
                handleScanResult("onScanning", device.getDevice(), device.getRssi(), device.getScanRecord());
            }

            @Override
            public void onScanFinished(List<com.clj.fastble.data.BleDevice> deviceWrappers) {
                // Clearing the flag here covers both a library scan that ends by itself and one
                // ended through cancelScan.
                scanning = false;
                BleLog.debug(TAG, BleManager.getThreadTag() + "onScanFinished");
                if(listener != null)
                    listener.onScanFinished();
            }
        };
    }

    public void startScan(ScanListener listener) {
        // Any positive BleManager status blocks a start, and the listener is not replaced in that
        // case.
        if (BleManager.getInstance().getBleStatus() > 0) {
            return;
        }

        // Set before the scanning check, so calling again during a running scan swaps in the new
        // listener without restarting the scan.
        this.listener = listener;

        if (scanning) {
            return;
        }

        BleLog.debug(TAG, BleManager.getThreadTag() + "start BLE Scan");

        // Set before the path is chosen and before any system lookup, so the flag is true even if
        // a native start helper returns early.
        scanning = true;
        if(config.isLibraryScan()){
            com.clj.fastble.scan.BleScanRuleConfig.Builder scanConfig = new com.clj.fastble.scan.BleScanRuleConfig.Builder();

            // The largest possible int timeout, so the library scan runs until stopScan cancels it
            // rather than stopping on a short timer.
            scanConfig.setScanTimeOut(Integer.MAX_VALUE);

            if (!TextUtils.isEmpty(config.getServiceUuid())) {
                UUID[] uuids = new UUID[1];
                uuids[0] = UUID.fromString(config.getServiceUuid());
                scanConfig.setServiceUuids(uuids);
            }

            // The rule has to be installed on the library manager before scan is called, because
            // scan reads the rule that is current at that moment.
            com.clj.fastble.BleManager.getInstance().initScanRule(scanConfig.build());
            // A new library callback is created for every scan.
            com.clj.fastble.BleManager.getInstance().scan(createLibCallback());
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startLeScanner();
        } else {
            startLegacyScan();
        }
    }

    public void stopScan() {
        // Stopping while idle does nothing and sends no onScanFinished.
        if (!scanning) {
            return;
        }

        // The native paths notify the listener from their stop helpers. The library path notifies
        // it from its onScanFinished callback.
        BleLog.debug(TAG, BleManager.getThreadTag() + "stop BLE Scan");

        // Cleared before the stop call, so a repeated stopScan returns early even while the
        // library's finish callback is still pending.
        scanning = false;
        if(config.isLibraryScan()){
            com.clj.fastble.BleManager.getInstance().cancelScan();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopLeScanner();
        } else {
            stopLegacyScan();
        }
    }
}
