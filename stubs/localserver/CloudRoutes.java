// Part of the local server stand-in (see LocalServer): the cloud REST server (cloud.example, api.example device/ and member/ paths) and the store page.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every route but the store page needs an Authorization header (the Lenovo token the app sends). Answers follow the cloud's
 * shape: HTTP 200 with {"code":"0","message","requestId","result"} on success, or a non-"0" code and a message saying why.
 * All state is in memory and shared by the process (one account).
 */
final class CloudRoutes {
   /** The version the store page shows for the app. */
   static volatile String storeVersion = "1.1.0";

   /**
    * The CA certificate served by device/get-ssl-certificate is random bytes in PEM armor, drawn
    * anew each time the class loads, so it has the shape of a PEM certificate but not the DER
    * structure of a real X.509 certificate.
    */
   private static final SecureRandom RANDOM = new SecureRandom();
   /** The CA certificate a frame uses to trust the IoT endpoint (served by device/get-ssl-certificate). */
   private static final byte[] CA_CERTIFICATE = pem("CERTIFICATE", randomBytes(600)).getBytes(StandardCharsets.UTF_8);

   /** Registered devices (phones "APP" and frames "DEVICE") by deviceUid, in IotDevice's shape. */
   private static final Map<String, JsonObject> DEVICES = new LinkedHashMap<>();
   private static final Map<String, String> ACTIVATION_CODES = new LinkedHashMap<>();
   /** Every device ever registered, kept after a delete. */
   private static final Map<String, JsonObject> HISTORY = new LinkedHashMap<>();
   private static final Map<String, JsonObject> ROOMS = new LinkedHashMap<>();
   /** channelContent by googleId. */
   private static final Map<String, JsonObject> CHANNELS = new LinkedHashMap<>();
   /** The settings sent for each device, merged. */
   private static final Map<String, JsonObject> SETTINGS = new LinkedHashMap<>();
   private static int roomCount;

   private CloudRoutes() {
   }

   /** A JSON request body, or the reason it is refused. */
   private interface JsonRoute {
      Object handle(JsonObject body, LocalServer.Request request) throws Exception;
   }

   static void install(LocalServer server) {
      json(server, "device/register/v2", CloudRoutes::register);
      json(server, "device/list", (body, request) -> ok(byGroup(DEVICES, body)));
      json(server, "device/historyList", (body, request) -> ok(byGroup(HISTORY, body)));
      json(server, "device/delete", (body, request) -> unbind(body, false));
      json(server, "device/reset", (body, request) -> unbind(body, true));
      json(server, "device/update", CloudRoutes::updateDevice);
      json(server, "device/locationLatLng", CloudRoutes::location);
      json(server, "device/room/add", CloudRoutes::addRoom);
      json(server, "device/room/update", CloudRoutes::updateRoom);
      json(server, "device/room/delete", CloudRoutes::deleteRoom);
      json(server, "device/room/list-and-sub", (body, request) -> ok(rooms()));
      json(server, "device/channel/save", (body, request) -> saveChannels(body, false));
      json(server, "device/channel/update", (body, request) -> saveChannels(body, true));
      json(server, "device/channel/find", CloudRoutes::findChannels);
      json(server, "device/settings/update", CloudRoutes::updateSettings);
      // Any signed-in account (one that sends its token) is a member.
      json(server, "member/index", (body, request) -> ok(null));
      server.route("device/get-ssl-certificate", request -> request.header("Authorization") == null
            ? LocalServer.Response.error(401, "no Authorization")
            : new LocalServer.Response(200, "application/x-pem-file", CA_CERTIFICATE));
      server.route("store/apps/details", request -> new LocalServer.Response(200, "text/html; charset=utf-8",
            ("<html><body><div>Updated</div><div>Current Version</div><span><div><span>" + storeVersion
                  + "</span></div></span></body></html>").getBytes(StandardCharsets.UTF_8)));
   }

   private static void json(LocalServer server, String path, JsonRoute route) {
      server.route(path, request -> {
         String token = request.header("Authorization");
         if (token == null || token.isEmpty()) {
            return LocalServer.Response.error(401, "no Authorization");
         }
         JsonElement body = request.body.length == 0 ? new JsonObject() : request.json();
         if (!body.isJsonObject()) {
            return LocalServer.Response.json(fail("4000", "the body is not a JSON object"));
         }
         synchronized (CloudRoutes.class) {
            return LocalServer.Response.json(route.handle(body.getAsJsonObject(), request));
         }
      });
   }

   private static JsonObject ok(Object result) {
      JsonObject answer = fail("0", "success");
      answer.addProperty("requestId", UUID.randomUUID().toString());
      if (result != null) {
         answer.add("result", LocalServer.GSON.toJsonTree(result));
      }
      return answer;
   }

   private static JsonObject fail(String code, String message) {
      JsonObject answer = new JsonObject();
      answer.addProperty("code", code);
      answer.addProperty("message", message);
      return answer;
   }

   private static JsonObject content(String text) {
      JsonObject content = new JsonObject();
      content.addProperty("content", text);
      return content;
   }

   private static String text(JsonObject body, String name) {
      JsonElement value = body.get(name);
      return value == null || value.isJsonNull() ? null : value.getAsString();
   }

   private static JsonArray byGroup(Map<String, JsonObject> devices, JsonObject body) {
      String group = text(body, "deviceGroupName");
      JsonArray list = new JsonArray();
      for (JsonObject device : devices.values()) {
         if (group == null || group.equals(text(device, "deviceGroupName"))) {
            list.add(device.deepCopy());
         }
      }
      return list;
   }

   private static Object register(JsonObject body, LocalServer.Request request) {
      String[] required = {"deviceUid", "deviceName", "deviceGroupName", "activationCode", "deviceTypeId"};
      for (String name : required) {
         if (text(body, name) == null || text(body, name).isEmpty()) {
            return fail("4000", name + " is required");
         }
      }
      String uid = text(body, "deviceUid");
      String known = ACTIVATION_CODES.get(uid);
      if (known != null && !known.equals(text(body, "activationCode"))) {
         return fail("4001", "device " + uid + " is bound with another activation code");
      }
      JsonObject device = new JsonObject();
      for (String name : new String[] {"deviceTypeId", "deviceGroupName", "deviceUid"}) {
         device.addProperty(name, text(body, name));
      }
      device.addProperty("connect_status", "offline");
      device.addProperty("deviceName", text(body, "deviceName"));
      device.addProperty("roomUid", "");
      device.addProperty("deviceWifi", text(body, "deviceWifi") == null ? "" : text(body, "deviceWifi"));
      device.addProperty("deviceAddress", "");
      JsonElement endpoint = body.get("deviceEndpoint");
      device.addProperty("macAddress", endpoint != null && endpoint.isJsonObject() && endpoint.getAsJsonObject().has("cookie")
            ? text(endpoint.getAsJsonObject().getAsJsonObject("cookie"), "macAddress") : "");
      device.add("skillIds", new JsonArray());
      device.addProperty("type", text(body, "type") == null ? "" : text(body, "type"));
      DEVICES.put(uid, device);
      ACTIVATION_CODES.put(uid, text(body, "activationCode"));
      JsonObject history = new JsonObject();
      for (String name : new String[] {"deviceTypeId", "deviceGroupName", "deviceUid", "deviceName"}) {
         history.addProperty(name, text(body, name));
      }
      HISTORY.put(uid, history);

      JsonObject result = new JsonObject();
      // The private key, certificate and public key are random bytes under PEM labels, not
      // DER-encoded key or certificate structures as a real registration returns, so only their
      // Base64 PEM shape can be relied on; each call gives new ones.
      result.addProperty("privateKey", pem("RSA PRIVATE KEY", randomBytes(1190)));
      result.addProperty("certificatePem", pem("CERTIFICATE", randomBytes(860)));
      result.addProperty("deviceUid", uid);
      result.addProperty("publicKey", pem("PUBLIC KEY", randomBytes(294)));
      result.addProperty("certificateUid", hex(randomBytes(32)));
      result.addProperty("clientRestEndpoint", "iot.cloud.example");
      result.add("skillIds", new JsonArray());
      result.addProperty("content", "registered " + uid);
      return ok(result);
   }

   /** The device, or null when deviceUid names none. */
   private static JsonObject device(JsonObject body) {
      String uid = text(body, "deviceUid");
      return uid == null ? null : DEVICES.get(uid);
   }

   private static Object unknownDevice(JsonObject body) {
      return fail("4004", "device not found: " + text(body, "deviceUid"));
   }

   /** Delete takes the device off the account; reset also forgets its settings. Both need its activation code. */
   private static Object unbind(JsonObject body, boolean reset) {
      if (device(body) == null) {
         return unknownDevice(body);
      }
      String uid = text(body, "deviceUid");
      if (!ACTIVATION_CODES.get(uid).equals(text(body, "activationCode"))) {
         return fail("4001", "wrong activation code for device " + uid);
      }
      DEVICES.remove(uid);
      ACTIVATION_CODES.remove(uid);
      if (reset) {
         SETTINGS.remove(uid);
      }
      return ok(content((reset ? "reset " : "deleted ") + uid));
   }

   /** Changes the name, Wi-Fi, type or room of a device; the room must exist ("" takes it out of its room). */
   private static Object updateDevice(JsonObject body, LocalServer.Request request) {
      JsonObject device = device(body);
      if (device == null) {
         return unknownDevice(body);
      }
      String room = text(body, "roomUid");
      if (room != null && !room.isEmpty() && !ROOMS.containsKey(room)) {
         return fail("4004", "room not found: " + room);
      }
      for (String name : new String[] {"deviceName", "deviceWifi", "type", "roomUid"}) {
         if (text(body, name) != null) {
            device.addProperty(name, text(body, name));
         }
      }
      HISTORY.get(text(device, "deviceUid")).addProperty("deviceName", text(device, "deviceName"));
      return ok(content("updated " + text(device, "deviceUid")));
   }

   private static Object location(JsonObject body, LocalServer.Request request) {
      JsonObject device = device(body);
      if (device == null) {
         return unknownDevice(body);
      }
      if (!body.has("latitude") || !body.has("longitude")) {
         return fail("4000", "latitude and longitude are required");
      }
      String address = String.format(Locale.ROOT, "%.5f,%.5f", body.get("latitude").getAsDouble(),
            body.get("longitude").getAsDouble());
      device.addProperty("deviceAddress", address);
      return ok(content(address));
   }

   private static String roomNamed(String name) {
      for (JsonObject room : ROOMS.values()) {
         if (name.equals(text(room, "roomName"))) {
            return text(room, "roomUid");
         }
      }
      return null;
   }

   private static Object addRoom(JsonObject body, LocalServer.Request request) {
      String name = text(body, "roomName");
      if (name == null || name.trim().isEmpty()) {
         return fail("4000", "roomName is required");
      }
      if (roomNamed(name) != null) {
         return fail("4009", "a room named " + name + " exists");
      }
      JsonObject room = new JsonObject();
      String uid = "room-" + (++roomCount);
      room.addProperty("roomUid", uid);
      room.addProperty("roomName", name);
      room.addProperty("member", text(body, "member") == null ? "" : text(body, "member"));
      ROOMS.put(uid, room);
      return ok(null);
   }

   private static Object updateRoom(JsonObject body, LocalServer.Request request) {
      String uid = text(body, "roomUid");
      JsonObject room = uid == null ? null : ROOMS.get(uid);
      if (room == null) {
         return fail("4004", "room not found: " + uid);
      }
      String name = text(body, "roomName");
      if (name != null) {
         String other = roomNamed(name);
         if (name.trim().isEmpty() || other != null && !other.equals(uid)) {
            return fail(name.trim().isEmpty() ? "4000" : "4009",
                  name.trim().isEmpty() ? "roomName is required" : "a room named " + name + " exists");
         }
         room.addProperty("roomName", name);
      }
      if (text(body, "member") != null) {
         room.addProperty("member", text(body, "member"));
      }
      return ok(null);
   }

   /** Deleting a room leaves its devices without a room. */
   private static Object deleteRoom(JsonObject body, LocalServer.Request request) {
      String uid = text(body, "roomUid");
      if (uid == null || ROOMS.remove(uid) == null) {
         return fail("4004", "room not found: " + uid);
      }
      for (JsonObject device : DEVICES.values()) {
         if (uid.equals(text(device, "roomUid"))) {
            device.addProperty("roomUid", "");
         }
      }
      return ok(null);
   }

   private static JsonArray rooms() {
      JsonArray list = new JsonArray();
      for (JsonObject room : ROOMS.values()) {
         JsonObject copy = room.deepCopy();
         JsonArray devices = new JsonArray();
         for (JsonObject device : DEVICES.values()) {
            if (text(room, "roomUid").equals(text(device, "roomUid"))) {
               devices.add(device.deepCopy());
            }
         }
         copy.add("deviceInfoList", devices);
         list.add(copy);
      }
      return list;
   }

   /** Save replaces a googleId's channels; update needs saved ones and replaces only the channels it names. */
   private static Object saveChannels(JsonObject body, boolean update) {
      String googleId = text(body, "googleId");
      JsonElement content = body.get("channelContent");
      if (googleId == null || content == null || !content.isJsonObject()) {
         return fail("4000", "googleId and channelContent are required");
      }
      JsonObject saved = CHANNELS.get(googleId);
      if (update && saved == null) {
         return fail("4004", "no channels saved for googleId " + googleId);
      }
      if (!update) {
         saved = new JsonObject();
         CHANNELS.put(googleId, saved);
      }
      for (Map.Entry<String, JsonElement> channel : content.getAsJsonObject().entrySet()) {
         saved.add(channel.getKey(), channel.getValue().deepCopy());
      }
      return ok(null);
   }

   private static Object findChannels(JsonObject body, LocalServer.Request request) {
      String googleId = text(body, "googleId");
      JsonObject saved = googleId == null ? null : CHANNELS.get(googleId);
      if (saved == null) {
         return fail("4004", "no channels saved for googleId " + googleId);
      }
      JsonObject result = new JsonObject();
      result.addProperty("googleId", googleId);
      result.add("channelContent", saved.deepCopy());
      return ok(result);
   }

   private static Object updateSettings(JsonObject body, LocalServer.Request request) {
      if (device(body) == null) {
         return unknownDevice(body);
      }
      JsonObject settings = SETTINGS.computeIfAbsent(text(body, "deviceUid"), uid -> new JsonObject());
      for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
         if (!entry.getKey().equals("deviceUid")) {
            settings.add(entry.getKey(), entry.getValue().deepCopy());
         }
      }
      return ok(null);
   }

   private static byte[] randomBytes(int count) {
      byte[] bytes = new byte[count];
      RANDOM.nextBytes(bytes);
      return bytes;
   }

   private static String pem(String type, byte[] der) {
      return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
            + "\n-----END " + type + "-----\n";
   }

   private static String hex(byte[] bytes) {
      StringBuilder text = new StringBuilder();
      for (byte b : bytes) {
         text.append(String.format("%02x", b));
      }
      return text.toString();
   }
}
