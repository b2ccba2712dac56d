// Stand-in for FastBle (a BLE library that is not served): only the members this app calls, over android.bluetooth.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One scan at a time and one GATT link per device (by address). Every callback runs on the main thread.
 */
public class BleManager {
   private static final BleManager INSTANCE = new BleManager();
   /** The client characteristic configuration descriptor, written to turn notifications on and off. */
   private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

   private Application context;
   private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
   private ScanCallback scanCallback;
   private BleScanCallback bleScanCallback;
   private final List<BleDevice> found = new ArrayList<>();
   private final Runnable scanTimeOut = this::cancelScan;
   private final Map<String, Link> links = new ConcurrentHashMap<>();
   private int splitWriteNum = 20;

   public static BleManager getInstance() {
      return INSTANCE;
   }

   public void init(Application application) {
      this.context = application;
   }

   private static Handler main() {
      return new Handler(Looper.getMainLooper());
   }

   private BluetoothAdapter adapter() {
      BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      return manager == null ? null : manager.getAdapter();
   }

   public void initScanRule(BleScanRuleConfig config) {
      this.scanRule = config;
   }

   /** Scans until the rule's time out or cancelScan; onScanStarted(false) when the adapter is off or a scan is on. */
   public void scan(final BleScanCallback callback) {
      BluetoothAdapter adapter = adapter();
      BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
      if (scanner == null || scanCallback != null) {
         callback.onScanStarted(false);
         return;
      }
      List<ScanFilter> filters = new ArrayList<>();
      if (scanRule.getServiceUuids() != null) {
         for (UUID uuid : scanRule.getServiceUuids()) {
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
         }
      }
      found.clear();
      bleScanCallback = callback;
      scanCallback = new ScanCallback() {
         @Override
         public void onScanResult(int callbackType, ScanResult result) {
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record);
            found.add(device);
            callback.onScanning(device);
         }

         @Override
         public void onScanFailed(int errorCode) {
            cancelScan();
         }
      };
      callback.onScanStarted(true);
      main().postDelayed(scanTimeOut, scanRule.getScanTimeOut());
      scanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
   }

   public void cancelScan() {
      if (scanCallback == null) {
         return;
      }
      main().removeCallbacks(scanTimeOut);
      BluetoothAdapter adapter = adapter();
      BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
      if (scanner != null) {
         scanner.stopScan(scanCallback);
      }
      scanCallback = null;
      bleScanCallback.onScanFinished(new ArrayList<>(found));
   }

   public BleDevice convertBleDevice(BluetoothDevice device) {
      return device == null ? null : new BleDevice(device, 0, null);
   }

   /** Connects over LE, then discovers the services; the callback hears the outcome. */
   public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
      // Unlike FastBle's connect, which throws for a null callback and reports onConnectFail when
      // Bluetooth is off or the device is null, this stub checks none of these. It signals
      // onStartConnect and goes straight to connectGatt.
      callback.onStartConnect();
      Link link = new Link(device, callback);
      Link old = links.put(device.getMac(), link);
      if (old != null) {
         old.gatt.close();
      }
      link.gatt = device.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
      return link.gatt;
   }

   /** Ends the link; the connect callback hears onDisConnected(true, ...) if it was up. */
   public void disconnect(BleDevice device) {
      Link link = links.remove(device.getMac());
      if (link == null) {
         return;
      }
      link.active = true;
      link.gatt.disconnect();
      if (!link.connected) {
         link.gatt.close();
      }
   }

   public boolean isConnected(BleDevice device) {
      Link link = links.get(device.getMac());
      return link != null && link.connected;
   }

   public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
      Link link = links.get(device.getMac());
      BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(serviceUuid, characteristicUuid);
      if (characteristic == null) {
         fail(callback, "this characteristic not support notify!");
         return;
      }
      link.notifyCallbacks.put(characteristic.getUuid(), callback);
      BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
      if (!link.gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
         link.notifyCallbacks.remove(characteristic.getUuid());
         fail(callback, "gatt setCharacteristicNotification fail");
         return;
      }
      descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
      if (!link.gatt.writeDescriptor(descriptor)) {
         link.notifyCallbacks.remove(characteristic.getUuid());
         fail(callback, "gatt writeDescriptor fail");
      }
   }

   private static void fail(final BleNotifyCallback callback, String description) {
      final BleException exception = new OtherException(description);
      main().post(() -> callback.onNotifyFailure(exception));
   }

   public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
      Link link = links.get(device.getMac());
      BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(serviceUuid, characteristicUuid);
      if (characteristic == null || link.notifyCallbacks.remove(characteristic.getUuid()) == null) {
         return false;
      }
      BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
      boolean done = link.gatt.setCharacteristicNotification(characteristic, false);
      if (descriptor != null) {
         descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
         done = link.gatt.writeDescriptor(descriptor) && done;
      }
      return done;
   }

   public void setMtu(BleDevice device, int mtu, final BleMtuChangedCallback callback) {
      Link link = links.get(device.getMac());
      if (link != null) {
         link.mtuCallback = callback;
      }
      if (link == null || !link.gatt.requestMtu(mtu)) {
         main().post(() -> callback.onSetMTUFailure(new OtherException("gatt requestMtu fail")));
      }
   }

   /** The chunk size of split writes (bytes per write). */
   public BleManager setSplitWriteNum(int num) {
      if (num > 0) {
         this.splitWriteNum = num;
      }
      return this;
   }

   /**
    * Writes data to the characteristic: in chunks of the split size when split, else in one write. With
    * sendNextWhenLastSuccess a chunk goes interval ms after the previous one was acknowledged, otherwise interval ms after
    * the previous one was written. onWriteFinished ends every write, failed or not.
    */
   public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
         boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
      Link link = links.get(device.getMac());
      BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(serviceUuid, characteristicUuid);
      List<byte[]> chunks = new ArrayList<>();
      int size = split ? splitWriteNum : Math.max(data.length, 1);
      for (int offset = 0; offset == 0 || offset < data.length; offset += size) {
         chunks.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size)));
      }
      Write write = new Write(link, characteristic, chunks, sendNextWhenLastSuccess, interval, callback);
      if (characteristic == null) {
         main().post(() -> write.finish(new OtherException("this characteristic not support write!"), BluetoothGatt.GATT_FAILURE));
         return;
      }
      link.write = write;
      main().post(write);
   }

   /** One write in chunks, on the main thread. */
   private static final class Write implements Runnable {
      private final Link link;
      private final BluetoothGattCharacteristic characteristic;
      private final List<byte[]> chunks;
      private final boolean afterAcknowledge;
      private final long interval;
      private final BleWriteCallback callback;
      private int sent;
      private int acknowledged;
      private boolean done;

      Write(Link link, BluetoothGattCharacteristic characteristic, List<byte[]> chunks, boolean afterAcknowledge,
            long interval, BleWriteCallback callback) {
         this.link = link;
         this.characteristic = characteristic;
         this.chunks = chunks;
         this.afterAcknowledge = afterAcknowledge;
         this.interval = interval;
         this.callback = callback;
      }

      /** Writes the next chunk. */
      @Override
      public void run() {
         if (done) {
            return;
         }
         characteristic.setValue(chunks.get(sent++));
         if (!link.gatt.writeCharacteristic(characteristic)) {
            finish(new OtherException("gatt writeCharacteristic fail"), BluetoothGatt.GATT_FAILURE);
         } else if (!afterAcknowledge && sent < chunks.size()) {
            main().postDelayed(this, interval);
         }
      }

      void acknowledged(int status) {
         if (done) {
            return;
         }
         if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(new OtherException("gatt write status " + status), status);
            return;
         }
         callback.onWriteSuccess(acknowledged + 1, chunks.size(), chunks.get(acknowledged));
         acknowledged++;
         if (acknowledged == chunks.size()) {
            done = true;
            callback.onWriteFinished(status);
         } else if (afterAcknowledge) {
            main().postDelayed(this, interval);
         }
      }

      void finish(BleException exception, int status) {
         done = true;
         callback.onWriteFailure(exception);
         callback.onWriteFinished(status);
      }
   }

   /** One device's GATT link: hears the framework's callbacks and hands them on, on the main thread. */
   private final class Link extends BluetoothGattCallback {
      private final BleDevice device;
      private final BleGattCallback callback;
      private final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
      private volatile BluetoothGatt gatt;
      private volatile BleMtuChangedCallback mtuCallback;
      private volatile Write write;
      private volatile boolean connected;
      private volatile boolean active;

      Link(BleDevice device, BleGattCallback callback) {
         this.device = device;
         this.callback = callback;
      }

      BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
         BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
         return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
      }

      @Override
      public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
         main().post(() -> {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
               if (!gatt.discoverServices()) {
                  lost(gatt, BluetoothGatt.GATT_FAILURE);
               }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
               lost(gatt, status);
            }
         });
      }

      private void lost(BluetoothGatt gatt, int status) {
         boolean wasConnected = connected;
         connected = false;
         links.remove(device.getMac(), this);
         gatt.close();
         if (wasConnected) {
            callback.onDisConnected(active, device, gatt, status);
         } else if (!active) {
            callback.onConnectFail(device, new OtherException("gatt connect fail, status " + status));
         }
      }

      @Override
      public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
         main().post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
               connected = true;
               callback.onConnectSuccess(device, gatt, status);
            } else {
               gatt.disconnect();
               lost(gatt, status);
            }
         });
      }

      @Override
      public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
         final BleMtuChangedCallback mtuCallback = this.mtuCallback;
         if (mtuCallback == null) {
            return;
         }
         main().post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
               mtuCallback.onMtuChanged(mtu);
            } else {
               mtuCallback.onSetMTUFailure(new OtherException("gatt requestMtu status " + status));
            }
         });
      }

      @Override
      public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
         if (!Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
         }
         final BleNotifyCallback notifyCallback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
         if (notifyCallback == null) {
            return;
         }
         main().post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
               notifyCallback.onNotifySuccess();
            } else {
               notifyCallback.onNotifyFailure(new OtherException("gatt writeDescriptor status " + status));
            }
         });
      }

      @Override
      public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
         final byte[] value = characteristic.getValue().clone();
         final BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
         if (notifyCallback != null) {
            main().post(() -> notifyCallback.onCharacteristicChanged(value));
         }
      }

      @Override
      public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
         final Write write = this.write;
         if (write != null) {
            main().post(() -> write.acknowledged(status));
         }
      }
   }
}
