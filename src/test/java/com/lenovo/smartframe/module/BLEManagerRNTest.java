/*
 * Tests BLEManagerRN's Bluetooth calls through JsBridge under Robolectric, with FrameStandIn
 * answering as a frame at a fixed address. Before each test, IotDeviceManager's static instance is
 * cleared, a login state is saved and the bridge is started. After each test, scanning and any
 * connection are stopped, because the BLE singletons outlive the test. Most tests pair first by
 * waiting for the connect-success event. They then call the module through the bridge and read its
 * promise, or drive the shadow GATT callbacks to inject notifications, write failures and
 * disconnects. The events the module emits are read back by name from the bridge.
 */
package com.lenovo.smartframe.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.lenovo.smartframe.R;
import com.lenovo.smartframe.example.JsBridge;
import com.lenovo.smartframe.net.IotDeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import ble.manager.BleServiceManager;
import ble.manager.model.BleDevice;
import ble.manager.model.CommandBuilder;
import frame.FrameStandIn;
import sdk.account.login.core.account.AccountStore;

/** The Bluetooth jobs of BLEManagerRN (J26-J34) as BasePackage creates the module, with the stand-in frame in range. */
@RunWith(RobolectricTestRunner.class)
public class BLEManagerRNTest {
   private static final String MODULE = "BLEManagerRN";
   private JsBridge bridge;
   private Application app;

   /** Names unique to this test: the local server's state lives as long as the process. */
   private final String tag = UUID.randomUUID().toString().substring(0, 8);

   @Before
   public void signInAndStart() throws Exception {
      // A fresh process: IotDeviceManager keeps the first activity it is given, here an earlier test's.
      Field instance = IotDeviceManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
      app = RuntimeEnvironment.getApplication();
      // The saved ticket includes tag, so no two tests save the same login.
      AccountStore.saveLoginState(app, LenovoIdManagerRN.APP_ID, "10086", "ann", null, "TGT-" + tag, "3600");
      bridge = JsBridge.start();
   }

   /** The BLE singletons outlive the test (as they outlive a module in the app): leave them idle. */
   @After
   public void stop() {
      module().stopScan();
      module().disConnect();
   }

   /**
    * bridge.module returns the instance the package created, so direct calls and bridge calls
    * share one module's state.
    */
   private BLEManagerRN module() {
      return bridge.module(MODULE);
   }

   /**
    * bridge.until returns false when time runs out; this wrapper turns that into a test failure.
    */
   private void until(BooleanSupplier done) {
      assertTrue("timed out", bridge.until(done));
   }

   /** Puts the frame in range and lets the app find and pair with it. */
   private FrameStandIn pair() {
      FrameStandIn frame = FrameStandIn.putInRange(app);
      module().findDeviceAndConnect();
      until(() -> !bridge.events(BLEManagerRN.NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS).isEmpty());
      return frame;
   }

   /**
    * Robolectric records a GATT for each connection made to the device, and the last one is taken
    * as the current link.
    */
   private BluetoothGatt gatt() {
      List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FrameStandIn.ADDRESS)).getBluetoothGatts();
      return gatts.get(gatts.size() - 1);
   }

   private String resolved(JsBridge.Call call) {
      assertNull(call.promise.getError());
      return (String) call.promise.getValue();
   }

   @Test
   public void findsPairsWithAndLeavesTheFrame() {
      FrameStandIn frame = pair();

      // A normal search emits scan start with true and scan stop with 0; a failed scan reports its
      // error code as the stop value instead.
      assertEquals(true, bridge.events(BLEManagerRN.NOTIFICATION_BLE_SCAN_START).get(0));
      assertEquals(0, bridge.events(BLEManagerRN.NOTIFICATION_BLE_SCAN_STOP).get(0));
      Map<String, Object> success = ((ReadableMap) bridge.events(BLEManagerRN.NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS).get(0)).toHashMap();
      assertEquals(FrameStandIn.NAME, success.get("name"));
      // The mac comes out as twelve lower-case hex digits with no separators.
      assertEquals("d05a0f217c3e", success.get("mac"));
      assertEquals(frame.code(), success.get("code"));
      assertTrue(frame.isConnected());

      module().disConnect();
      bridge.idle(100);
      assertEquals(List.of(true), bridge.events(BLEManagerRN.NOTIFICATION_DIS_CONNECTED));
      assertFalse(frame.isConnected());
   }

   @Test
   public void stopScanBeforeTheConnectionCompletesDropsIt() {
      FrameStandIn frame = FrameStandIn.putInRange(app);
      module().findDeviceAndConnect();
      // Stopping the scan right after the search starts must cancel the pending connection; 2.5
      // seconds of idle gives a late connection time to show.
      module().stopScan();
      bridge.idle(2500);

      assertTrue(bridge.events(BLEManagerRN.NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS).isEmpty());
      assertFalse(frame.isConnected());
   }

   @Test
   public void aFailedScanStopsIt() {
      // The BLE feature and an enabled adapter let the scan start, so there are scan callbacks to
      // fail by hand.
      shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
      shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
      module().findDeviceAndConnect();
      BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
      // The loop runs over a copy because stopScan removes callbacks from the shadow's collection.
      for (ScanCallback callback : List.copyOf(shadowOf(scanner).getScanCallbacks())) {
         callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
         scanner.stopScan(callback); // the platform keeps no failed scan
      }

      assertEquals(List.of(ScanCallback.SCAN_FAILED_INTERNAL_ERROR), bridge.events(BLEManagerRN.NOTIFICATION_BLE_SCAN_STOP));
      pair(); // the next search scans again
   }

   @Test
   public void anotherDevicesDisconnectLeavesThisPairingGoing() {
      FrameStandIn frame = FrameStandIn.putInRange(app);
      module().findDeviceAndConnect();
      until(frame::isConnected);
      bridge.idle(100); // the link is up; the connection's set-up steps are pending
      // A disconnect from a BleServiceManager for another address arrives while this pairing is
      // still setting up; the pairing must still reach its success event.
      BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D0:5A:0F:21:7C:3F");
      new BleServiceManager(new BleDevice.BleDeviceBuilder().setDevice(other).build()).disconnect();

      until(() -> !bridge.events(BLEManagerRN.NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS).isEmpty());
   }

   @Test
   public void listsTheNetworksTheFrameSees() throws Exception {
      pair();
      // getWiFiList resolves with a JSON array string.
      JSONArray networks = new JSONArray(resolved(bridge.call(MODULE, "getWiFiList")));

      assertEquals(5, networks.length());
      assertEquals("Home", networks.getJSONObject(0).getString("ssid"));
   }

   @Test
   public void aResponseSplitOverSeveralNotificationsIsReassembled() {
      pair();
      PromiseImpl promise = new PromiseImpl();
      module().getWiFiList(promise);
      // before the frame answers: an unfinished response, then one that comes in three notifications
      notifyPhone(CommandBuilder.packet(CommandBuilder.RESPONSE, 0x1007, 0, "[{\"ssid\":\"Lost\"}]".getBytes()), 0, 14);
      byte[] packet = CommandBuilder.packet(CommandBuilder.RESPONSE, 0x1007, 0, "[{\"ssid\":\"Attic\"},{\"ssid\":\"Barn\"}]".getBytes());
      notifyPhone(packet, 0, 20);
      notifyPhone(packet, 20, 40);
      notifyPhone(packet, 40, packet.length);
      until(promise::isSettled);

      assertEquals("[{\"ssid\":\"Attic\"},{\"ssid\":\"Barn\"}]", promise.getValue());
   }

   private void notifyPhone(byte[] packet, int from, int to) {
      BluetoothGatt gatt = gatt();
      // Puts the fragment into the first characteristic of the first service and fires
      // onCharacteristicChanged as a notification from the frame would.
      BluetoothGattCharacteristic characteristic = gatt.getServices().get(0).getCharacteristics().get(0);
      characteristic.setValue(Arrays.copyOfRange(packet, from, to));
      shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
   }

   @Test
   public void aFailedWriteRejectsThePromise() {
      JsBridge.Call unpaired = bridge.call(MODULE, "getWiFiList");
      // With no pairing there is no connector, so the call rejects at once.
      assertEquals("BLE Connector is null", unpaired.promise.getError().getMessage());

      pair();
      // Every later characteristic write reports ERROR_UNKNOWN, so the command cannot be sent.
      shadowOf(gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
      JsBridge.Call call = bridge.call(MODULE, "getWiFiList");

      assertEquals("Send LP_GET_AP_LIST_CMD fail:  gatt writeCharacteristic fail", call.promise.getError().getMessage());

      BluetoothGatt gatt = gatt(); // the frame drops the link
      shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
      bridge.idle(100);
      // After the link drops, the same call rejects with a not-connected reason instead.
      assertEquals("Send LP_GET_AP_LIST_CMD fail:  not connected", bridge.call(MODULE, "getWiFiList").promise.getError().getMessage());
   }

   @Test
   public void setsUpTheFrameOnANetworkItSees() throws Exception {
      FrameStandIn frame = pair();
      // Both calls resolve. A network the frame sees gives result 0 and the frame records it,
      // while an unknown SSID gives result 1 rather than a rejection.
      JSONObject joined = new JSONObject(resolved(bridge.call(MODULE, "linkNetwork", "Home", "garden-42", "WPA2_PSK")));
      JSONObject unknown = new JSONObject(resolved(bridge.call(MODULE, "linkNetwork", "Nowhere", "x", "WPA2_PSK")));

      assertEquals(0, joined.getInt("result"));
      assertEquals("Home", frame.network());
      assertEquals(1, unknown.getInt("result"));
   }

   @Test
   public void queriesTheFramesUpdateAndPassesOnItsStates() throws Exception {
      FrameStandIn frame = pair();
      JSONObject ota = new JSONObject(resolved(bridge.call(MODULE, "queryOTA")));
      // The update emits three state events; the third one carries state done, and the frame then
      // reports version 1.1.0.
      until(() -> bridge.events(BLEManagerRN.NOTIFICATION_DEVICE_OTA_STATE).size() == 3);

      assertTrue(ota.getBoolean("update"));
      assertEquals("done", new JSONObject((String) bridge.events(BLEManagerRN.NOTIFICATION_DEVICE_OTA_STATE).get(2)).getString("state"));
      assertEquals("1.1.0", frame.version());
   }

   @Test
   public void registersTheFrameThenHandsItItsCertificate() throws Exception {
      FrameStandIn frame = pair();
      JsBridge.Call call = bridge.call(MODULE, "registerDevice", "frame-" + tag, "Living room", "photo-frame", "Home", "10086");

      assertEquals(0, new JSONObject(resolved(call)).getInt("result"));
      // The frame receives JSON holding the device uid, the PEM certificate, the account id passed
      // last, a string resource and the base URL.
      JSONObject certificate = new JSONObject(frame.certificate());
      assertEquals("frame-" + tag, certificate.getString("deviceUid"));
      assertTrue(certificate.getString("certificatePem").startsWith("-----BEGIN CERTIFICATE-----"));
      assertEquals("10086", certificate.getString("lenovoId"));
      assertEquals(app.getString(R.string.w_c), certificate.getString("w_c"));
      assertEquals("https://api.example/", certificate.getString("baseUrl"));
   }

   @Test
   public void aRegistrationTheServerRefusesIsRejected() {
      pair();
      // The second argument is the device name; left empty, the server refuses it with code 4000
      // and the promise rejects with that code and message.
      JsBridge.Call call = bridge.call(MODULE, "registerDevice", "frame-" + tag, "", "photo-frame", "Home", "10086");

      assertEquals("code: 4000 , message: deviceName is required", call.promise.getError().getMessage());
   }

   @Test
   public void tellsTheBluetoothState() {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      shadowOf(adapter).setEnabled(true);
      assertEquals(true, bridge.call(MODULE, "getBluetoothState").promise.getValue());

      shadowOf(adapter).setEnabled(false);
      // The state-change broadcast makes the module emit one Bluetooth-state event, carrying
      // false.
      app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
      bridge.idle(50);

      assertEquals(false, bridge.call(MODULE, "getBluetoothState").promise.getValue());
      assertEquals(List.of(false), bridge.events(BLEManagerRN.NOTIFICATION_BLUETOOTH_STATE_CHANGE));
   }

   @Test
   public void tellsAndOpensTheGpsSetting() {
      // location(false) turns location off before the first check.
      bridge.hands().location(false);
      assertEquals(false, bridge.call(MODULE, "isOpenGPS").promise.getValue());

      PromiseImpl opened = new PromiseImpl();
      module().openGPS(opened);
      Activity activity = bridge.currentActivity();
      assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
      bridge.hands().location(true);
      // The settings screen is closed with RESULT_CANCELED, yet the promise takes the location
      // state after return, which is now on, so it resolves true.
      bridge.hands().answer(Activity.RESULT_CANCELED, null);

      assertEquals(true, opened.getValue());
      // Two GPS events are emitted across the test, false and then true.
      assertEquals(List.of(false, true), bridge.events(BLEManagerRN.NOTIFICATION_DEVICE_GPS_RESULT));
   }

   @Test
   public void tellsThePhonesWifiSsid() {
      bridge.hands().phoneWifi("Home");

      assertEquals("Home", bridge.call(MODULE, "currintWiFiSSID").promise.getValue());
   }

   @Test
   public void opensTheAppSettings() {
      module().openAppSetting();

      // The settings intent is started from the application, so it is read from the application's
      // shadow rather than the activity's.
      Intent intent = shadowOf(app).getNextStartedActivity();
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
      // The data URI names the app's own package.
      assertEquals("package:com.lenovo.smartframe", intent.getDataString());
   }
}
