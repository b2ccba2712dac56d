// Stand-in for the frame (a device, not to be had here; a BLE peripheral for Robolectric's Bluetooth shadows): only what this app asks of it.
package frame;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import ble.manager.config.BleConfig;
import ble.manager.model.BleResponse;
import ble.manager.model.CommandBuilder;
import ble.manager.util.BleDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A frame being set up: it advertises the frame service with its type and MAC, takes one GATT connection at a time and
 * answers the app's commands (packet layout in CommandBuilder) by notifications, in chunks that fit the MTU it agreed to:
 * 0xF001 handshake, 0x1007 the Wi-Fi networks it sees, 0x1002 join a network (then 0xF002 with the outcome), 0xF003 OTA
 * query (then 0xF004 pushes while it updates), 0x1009 the IoT certificate (kept).
 */
public final class FrameStandIn {
   public static final String ADDRESS = "D0:5A:0F:21:7C:3E";
   public static final String NAME = "Frame-7C3E";
   /** The device type the app looks for, as advertised. */
   public static final int DEVICE_TYPE = 64;
   /** The largest MTU this frame agrees to. */
   public static final int MAX_MTU = 185;
   private static final int COMPANY_ID = 0xFFFF;
   private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
   private static final String UPDATE_VERSION = "1.1.0";

   /** The networks around the frame: SSID, password (auth, signal), in the order it lists them. */
   private final Map<String, String[]> networks = new LinkedHashMap<>();
   private final BluetoothDevice device;
   private volatile Session session;
   private volatile String network;
   private volatile String certificate;
   private volatile String code;
   private volatile String version = "1.0.0";

   private FrameStandIn(BluetoothDevice device) {
      this.device = device;
      networks.put("Home", new String[] {"garden-42", "WPA2_PSK", "-41"});
      networks.put("Home-5G", new String[] {"garden-42", "WPA2_PSK", "-48"});
      networks.put("Neighbour", new String[] {"blue-door", "WPA2_PSK", "-67"});
      networks.put("Cafe Guest", new String[] {"", "OPEN", "-72"});
      networks.put("Office-2F", new String[] {"quarterly", "WPA3_SAE", "-80"});
   }

   /**
    * Switches the frame on next to the phone: the phone gets Bluetooth LE (feature and adapter on) and the frame advertises,
    * to running scans and to the next ones.
    */
   public static FrameStandIn putInRange(Context context) {
      shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
      BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
      shadowOf(adapter).setEnabled(true);
      FrameStandIn frame = new FrameStandIn(adapter.getRemoteDevice(ADDRESS));
      shadowOf(frame.device).setName(NAME);
      shadowOf(frame.device).setGattConnectionInterceptor(frame::accept);
      ScanResult result = new ScanResult(frame.device, ScanRecord.parseFromBytes(frame.advertisement()), -52,
            SystemClock.elapsedRealtimeNanos());
      ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
      scanner.addScanResult(result);
      for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
         boolean matches = scan.scanFilters().isEmpty();
         for (ScanFilter filter : scan.scanFilters()) {
            matches |= filter.matches(result);
         }
         if (matches && scan.scanCallback() != null) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
         }
      }
      return frame;
   }

   /** Flags, the frame service, manufacturer data (company id, device type, MAC) and the name. */
   private byte[] advertisement() {
      UUID service = UUID.fromString(new BleConfig.Builder().build().getServiceUuid());
      int uuid16 = (int) (service.getMostSignificantBits() >>> 32) & 0xffff;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 7);
      out.write(10);
      out.write(0xff);
      out.write(COMPANY_ID & 0xff);
      out.write(COMPANY_ID >> 8);
      out.write(DEVICE_TYPE);
      for (String part : ADDRESS.split(":")) {
         out.write(Integer.parseInt(part, 16));
      }
      byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
      out.write(name.length + 1);
      out.write(0x09);
      out.write(name, 0, name.length);
      return out.toByteArray();
   }

   /** A phone opened a GATT connection: the frame shows its service and takes the link (a newer link replaces an older). */
   private void accept(BluetoothGatt gatt) {
      BleConfig config = new BleConfig.Builder().build();
      BluetoothGattService service = new BluetoothGattService(UUID.fromString(config.getServiceUuid()),
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
      BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(config.getCharacteristicUuid()),
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
      characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
      service.addCharacteristic(characteristic);
      ShadowBluetoothGatt shadow = shadowOf(gatt);
      shadow.addDiscoverableService(service);
      shadow.allowCharacteristicNotification(characteristic);
      Session session = new Session(gatt, characteristic, shadow.getGattCallback());
      shadow.setGattCallback(session);
      this.session = session;
      new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(ADDRESS));
   }

   /** The network the frame joined last (null before). */
   public String network() {
      return network;
   }

   /** The IoT certificate JSON the app sent (null before). */
   public String certificate() {
      return certificate;
   }

   /** The pairing code the frame shows (the one the app sent in its handshake; null before). */
   public String code() {
      return code;
   }

   public String version() {
      return version;
   }

   /** True while a phone holds a GATT link to the frame. */
   public boolean isConnected() {
      Session session = this.session;
      return session != null && shadowOf(session.gatt).isConnected();
   }

   /** One GATT link: sits between the phone's callback and the link, reads the written requests, notifies answers. */
   private final class Session extends BluetoothGattCallback {
      private final BluetoothGatt gatt;
      private final BluetoothGattCharacteristic characteristic;
      private final BluetoothGattCallback phone;
      private final Handler handler = new Handler(Looper.getMainLooper());
      private volatile int mtu = 23;
      private volatile boolean notifying;
      private BleResponse request;

      Session(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattCallback phone) {
         this.gatt = gatt;
         this.characteristic = characteristic;
         this.phone = phone;
      }

      @Override
      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
         if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            notifying = false;
            request = null;
            handler.removeCallbacksAndMessages(null);
         }
         phone.onConnectionStateChange(gatt, status, newState);
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt gatt, int status) {
         phone.onServicesDiscovered(gatt, status);
      }

      @Override
      public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
         this.mtu = Math.min(mtu, MAX_MTU);
         phone.onMtuChanged(gatt, this.mtu, status);
      }

      @Override
      public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
         notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
         phone.onDescriptorWrite(gatt, descriptor, status);
      }

      @Override
      public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
         phone.onCharacteristicChanged(gatt, characteristic);
      }

      @Override
      public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
         byte[] chunk = characteristic.getValue();
         phone.onCharacteristicWrite(gatt, characteristic, status);
         if (status == BluetoothGatt.GATT_SUCCESS) {
            received(chunk);
         }
      }

      /** A chunk written: a header starts a request, other chunks continue it. */
      private void received(byte[] chunk) {
         if (chunk.length >= CommandBuilder.HEADER_LENGTH
               && BleDataParser.toInt(BleDataParser.subBytes(chunk, 0, 2)) == CommandBuilder.MAGIC
               && BleDataParser.toInt(BleDataParser.subBytes(chunk, 2, 2)) == CommandBuilder.REQUEST) {
            request = new BleResponse.Builder(BleDataParser.toInt(BleDataParser.subBytes(chunk, 8, 2)),
                  BleDataParser.toInt(BleDataParser.subBytes(chunk, 6, 2)),
                  BleDataParser.toInt(BleDataParser.subBytes(chunk, 10, 2))).build();
            request.append(BleDataParser.subBytes(chunk, CommandBuilder.HEADER_LENGTH, chunk.length));
         } else if (request != null) {
            request.append(chunk);
         }
         if (request != null && request.getResult() != null) {
            BleResponse complete = request;
            request = null;
            handler.post(() -> answer(complete.getResponseCode(), complete.getTime(), complete.getResult()));
         }
      }

      private void answer(int code, int time, String content) {
         try {
            switch (code) {
               case 0xF001:
                  FrameStandIn.this.code = new JSONObject(content).getString("random_code");
                  send(code, time, "{\"result\":0}", 0);
                  break;
               case 0x1007:
                  send(code, time, wifiList(), 0);
                  break;
               case 0x1002:
                  JSONObject join = new JSONObject(content);
                  send(code, time, "{\"result\":0}", 0);
                  send(0xF002, time, join(text(join.getString("ssid")), text(join.getString("pass"))), 1500);
                  break;
               case 0xF003:
                  ota(code, time);
                  break;
               case 0x1009:
                  new JSONObject(content);
                  certificate = content;
                  send(code, time, "{\"result\":0}", 0);
                  break;
               default:
                  break;
            }
         } catch (JSONException | IllegalArgumentException e) {
            send(code, time, "{\"result\":-1,\"message\":\"bad request\"}", 0);
         }
      }

      private String wifiList() throws JSONException {
         JSONArray list = new JSONArray();
         for (Map.Entry<String, String[]> entry : networks.entrySet()) {
            list.put(new JSONObject().put("ssid", entry.getKey()).put("auth", entry.getValue()[1])
                  .put("rssi", Integer.parseInt(entry.getValue()[2])));
         }
         return list.toString();
      }

      /** Joins the network if it is around and the password fits; the set-up result tells how it went. */
      private String join(String ssid, String password) throws JSONException {
         String[] known = networks.get(ssid);
         JSONObject result = new JSONObject().put("ssid", ssid);
         if (known == null) {
            return result.put("result", 1).put("message", "network not found").toString();
         }
         if (!known[0].equals(password)) {
            return result.put("result", 2).put("message", "wrong password").toString();
         }
         network = ssid;
         return result.put("result", 0).put("message", "connected").toString();
      }

      /** Answers the query; with an update waiting, pushes its states while installing it. */
      private void ota(int code, int time) throws JSONException {
         boolean update = !UPDATE_VERSION.equals(version);
         send(code, time, new JSONObject().put("version", version).put("latest", UPDATE_VERSION).put("update", update).toString(), 0);
         if (update) {
            send(0xF004, time, "{\"state\":\"downloading\",\"progress\":50}", 500);
            send(0xF004, time, "{\"state\":\"installing\",\"progress\":100}", 1000);
            send(0xF004, time, "{\"state\":\"done\",\"version\":\"" + UPDATE_VERSION + "\"}", 1500);
            handler.postDelayed(() -> version = UPDATE_VERSION, 1500);
         }
      }

      /** Notifies a response packet after delay ms, in chunks of MTU - 3 bytes; nothing goes out while notify is off. */
      private void send(int code, int time, String content, long delay) {
         byte[] packet = CommandBuilder.packet(CommandBuilder.RESPONSE, code, time, content.getBytes(StandardCharsets.UTF_8));
         handler.postDelayed(() -> {
            int size = mtu - 3;
            for (int offset = 0; notifying && offset < packet.length; offset += size) {
               characteristic.setValue(Arrays.copyOfRange(packet, offset, Math.min(packet.length, offset + size)));
               onCharacteristicChanged(gatt, characteristic);
            }
         }, delay);
      }
   }

   /** Hex digits back to the UTF-8 text they encode. */
   private static String text(String hex) {
      byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++) {
         bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      return new String(bytes, StandardCharsets.UTF_8);
   }
}
