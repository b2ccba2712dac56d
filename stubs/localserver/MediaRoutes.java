// Part of the local server stand-in (see LocalServer): the favorite and art-gallery paths of api.example, and the Google Photos Library API.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The media library is a folder of files, named by the system property {@link #LIBRARY} (read on every request, so it may
 * be set after the server started). Its images are the Google Photos library (id = file name; width, height, creation
 * time = the file's; a baseUrl this server serves) and, with its videos, the art-gallery catalogue. Favorites (per
 * googleId, an upload kept in memory), the pictures and videos chosen for each device and signed uploads are kept per
 * server.
 */
final class MediaRoutes {
   static final String LIBRARY = "smartframe.photos.dir";
   private static final String PHOTO = "photos/media";
   private static final String FAVORITE_FILE = "media/favorite/file";
   private static final String UPLOAD = "media/upload";

   private final Map<String, List<Map<String, Object>>> favorites = new LinkedHashMap<>();
   private final Map<String, byte[]> uploads = new HashMap<>();
   private final Map<String, byte[]> signed = new HashMap<>();
   private final Map<String, Map<String, String>> chosenGallery = new HashMap<>();
   private final Map<String, Map<String, String>> chosenVideos = new HashMap<>();
   private final AtomicLong ids = new AtomicLong();

   private MediaRoutes() {
   }

   static void install(LocalServer server) {
      MediaRoutes media = new MediaRoutes();
      server.route("v1/mediaItems:batchGet", media::batchGet);
      server.route(PHOTO, request -> {
         File file = media.file(request.query.get("id"));
         return file == null ? notFound() : new LocalServer.Response(200, mimeType(file), Files.readAllBytes(file.toPath()));
      });
      server.route("media/favorite/list", media.signedIn(media::listFavorites));
      server.route("media/favorite/add", media.signedIn(media::addFavorite));
      server.route("media/favorite/delete", media.signedIn(media::deleteFavorites));
      server.route(FAVORITE_FILE, request -> media.served(request.query.get("uid")));
      server.route("media/gallery/list-page", media.signedIn(media::galleryList));
      server.route("media/gallery/chooseGallery", media.signedIn(request -> media.choose(request, "image", media.chosenGallery)));
      server.route("media/gallery/chooseVideo", media.signedIn(request -> media.choose(request, "video", media.chosenVideos)));
      server.route("media/gallery/getVideoList", media.signedIn(media::videoList));
      server.route("media/gallery/getSignerUrl", media.signedIn(media::signerUrl));
      server.route(UPLOAD, media::upload);
   }

   private static LocalServer.Response notFound() {
      return LocalServer.Response.error(404, "not found");
   }

   /** The app sends the raw Lenovo token on every api.example call; a call without one is refused. */
   private LocalServer.Route signedIn(LocalServer.Route route) {
      return request -> {
         String token = request.header("Authorization");
         if (token == null || token.isEmpty()) {
            return LocalServer.Response.error(401, "no token");
         }
         synchronized (this) {
            return route.handle(request);
         }
      };
   }

   private static Map<String, Object> answer(String code, String message, Object result) {
      Map<String, Object> map = new LinkedHashMap<>();
      map.put("code", code);
      map.put("message", message);
      if (result != null) {
         map.put("result", result);
      }
      return map;
   }

   private static LocalServer.Response ok(Object result) {
      return LocalServer.Response.json(answer("0", "success", result));
   }

   private static LocalServer.Response refused(String message) {
      return LocalServer.Response.json(answer("1", message, null));
   }

   private static String root(LocalServer.Request request) {
      return "http://" + request.header("Host") + "/";
   }

   // ---- the library folder

   private static List<File> library() {
      String dir = System.getProperty(LIBRARY);
      File[] files = dir == null ? null : new File(dir).listFiles(file -> file.isFile() && !mimeType(file).isEmpty());
      if (files == null) {
         return new ArrayList<>();
      }
      Arrays.sort(files);
      return new ArrayList<>(Arrays.asList(files));
   }

   private File file(String id) {
      for (File file : library()) {
         if (file.getName().equals(id)) {
            return file;
         }
      }
      return null;
   }

   private static String mimeType(File file) {
      String name = file.getName().toLowerCase(Locale.ROOT);
      String ext = name.substring(name.lastIndexOf('.') + 1);
      switch (ext) {
         case "jpg":
         case "jpeg":
            return "image/jpeg";
         case "png":
         case "gif":
         case "bmp":
            return "image/" + ext;
         case "mp4":
         case "webm":
            return "video/" + ext;
         default:
            return "";
      }
   }

   private static boolean isVideo(File file) {
      return mimeType(file).startsWith("video/");
   }

   /** Width and height read from the image header; 0 x 0 for a video or an unreadable file. */
   private static int[] size(File file) throws IOException {
      try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
         java.util.Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
         if (readers == null || !readers.hasNext()) {
            return new int[] {0, 0};
         }
         ImageReader reader = readers.next();
         try {
            reader.setInput(in);
            return new int[] {reader.getWidth(0), reader.getHeight(0)};
         } finally {
            reader.dispose();
         }
      }
   }

   private static String direction(int[] size) {
      return size[1] > size[0] ? "vertical" : "horizontal";
   }

   // ---- Google Photos Library API

   private LocalServer.Response batchGet(LocalServer.Request request) throws IOException {
      String auth = request.header("Authorization");
      // Any access token the token endpoint ever issued is accepted for as long as the server
      // runs, whereas a Google access token stops working once its expires_in time has passed.
      if (auth == null || !auth.startsWith("Bearer ") || !GoogleRoutes.isAccessToken(auth.substring(7))) {
         return googleError(401, "Request had invalid authentication credentials.", "UNAUTHENTICATED");
      }
      String ids = request.query.get("mediaItemIds");
      if (ids == null || ids.isEmpty()) {
         return googleError(400, "Request must have mediaItemIds.", "INVALID_ARGUMENT");
      }
      List<Object> results = new ArrayList<>();
      // This loop has no cap on how many ids one call may carry, whereas the real batchGet refuses
      // a request with more than 50 mediaItemIds.
      for (String id : ids.split(",")) {
         File file = file(id);
         Map<String, Object> result = new LinkedHashMap<>();
         // Videos in the library are reported here as not found (status code 5), whereas the real
         // Library API returns video items too, with video metadata in place of photo.
         if (file == null || isVideo(file)) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("code", 5);
            status.put("message", "Requested entity was not found.");
            result.put("status", status);
         } else {
            result.put("mediaItem", mediaItem(request, file));
         }
         results.add(result);
      }
      Map<String, Object> body = new LinkedHashMap<>();
      body.put("mediaItemResults", results);
      return LocalServer.Response.json(body);
   }

   private static Map<String, Object> mediaItem(LocalServer.Request request, File file) throws IOException {
      int[] size = size(file);
      Map<String, Object> metadata = new LinkedHashMap<>();
      metadata.put("creationTime", Instant.ofEpochMilli(file.lastModified()).toString());
      metadata.put("width", String.valueOf(size[0]));
      metadata.put("height", String.valueOf(size[1]));
      metadata.put("photo", new LinkedHashMap<>());
      Map<String, Object> item = new LinkedHashMap<>();
      item.put("id", file.getName());
      // This baseUrl points at this server, serves the whole file and never lapses, whereas
      // Google's base URLs are valid for only about an hour.
      item.put("baseUrl", root(request) + PHOTO + "?id=" + file.getName());
      item.put("mimeType", mimeType(file));
      item.put("mediaMetadata", metadata);
      item.put("filename", file.getName());
      return item;
   }

   private static LocalServer.Response googleError(int code, String message, String status) {
      JsonObject error = new JsonObject();
      error.addProperty("code", code);
      error.addProperty("message", message);
      error.addProperty("status", status);
      JsonObject body = new JsonObject();
      body.add("error", error);
      return new LocalServer.Response(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
   }

   // ---- favorites

   private LocalServer.Response listFavorites(LocalServer.Request request) {
      String googleId = request.json().getAsJsonObject().get("googleId").getAsString();
      Map<String, Object> result = new LinkedHashMap<>();
      result.put("mediaAddress", root(request));
      result.put("mediaAddressV2", root(request));
      result.put("resultList", favorites.getOrDefault(googleId, new ArrayList<>()));
      return ok(result);
   }

   /** Multipart: googleId, resolution, idGroup, direction, and either mediaId (a library photo) or a file part "filename". */
   private LocalServer.Response addFavorite(LocalServer.Request request) throws IOException {
      Map<String, Part> parts = Part.parse(request);
      for (String name : new String[] {"googleId", "resolution", "idGroup", "direction"}) {
         if (!parts.containsKey(name)) {
            return refused("missing " + name);
         }
      }
      Part upload = parts.get("filename");
      Part mediaId = parts.get("mediaId");
      if ((upload == null) == (mediaId == null)) {
         return refused("give one of filename and mediaId");
      }
      String uid = "fav-" + ids.incrementAndGet();
      Map<String, Object> media = new LinkedHashMap<>();
      media.put("createdDate", System.currentTimeMillis());
      if (upload != null) {
         if (ImageIO.read(new ByteArrayInputStream(upload.body)) == null) {
            return refused("the upload is not a picture");
         }
         uploads.put(uid, upload.body);
         media.put("fileSize", upload.body.length);
         media.put("filePath", FAVORITE_FILE + "?uid=" + uid);
      } else {
         File file = file(mediaId.text());
         if (file == null || isVideo(file)) {
            return refused("no such media item: " + mediaId.text());
         }
         media.put("fileSize", file.length());
         media.put("filePath", PHOTO + "?id=" + file.getName());
      }
      media.put("fileType", "image");
      media.put("fileDirection", parts.get("direction").text());
      media.put("fileResolution", parts.get("resolution").text());
      Map<String, Object> favorite = new LinkedHashMap<>();
      favorite.put("favoriteUid", uid);
      favorite.put("mediaId", mediaId != null ? mediaId.text() : parts.get("idGroup").text());
      favorite.put("googleId", parts.get("googleId").text());
      favorite.put("direction", parts.get("direction").text());
      favorite.put("idGroup", parts.get("idGroup").text());
      favorite.put("deviceMediaList", new ArrayList<>(List.of(media)));
      favorites.computeIfAbsent(parts.get("googleId").text(), key -> new ArrayList<>()).add(favorite);
      return ok(null);
   }

   /** Deletes all the listed favorites, or none when one of them is unknown. */
   private LocalServer.Response deleteFavorites(LocalServer.Request request) {
      List<String> uids = new ArrayList<>();
      for (JsonElement entry : request.json().getAsJsonObject().getAsJsonArray("favoriteList")) {
         String uid = entry.getAsJsonObject().get("favoriteUid").getAsString();
         if (favorite(uid) == null) {
            return refused("no such favorite: " + uid);
         }
         uids.add(uid);
      }
      for (String uid : uids) {
         for (List<Map<String, Object>> list : favorites.values()) {
            list.remove(favorite(uid));
         }
         uploads.remove(uid);
      }
      return ok(null);
   }

   private Map<String, Object> favorite(String uid) {
      for (List<Map<String, Object>> list : favorites.values()) {
         for (Map<String, Object> favorite : list) {
            if (favorite.get("favoriteUid").equals(uid)) {
               return favorite;
            }
         }
      }
      return null;
   }

   private synchronized LocalServer.Response served(String uid) {
      byte[] bytes = uid == null ? null : uploads.get(uid);
      return bytes == null ? notFound() : new LocalServer.Response(200, "image/jpeg", bytes);
   }

   // ---- art gallery

   /** The catalogue: the library's images and videos in the asked direction (all of them when none is asked). */
   private LocalServer.Response galleryList(LocalServer.Request request) throws IOException {
      JsonObject body = request.json().getAsJsonObject();
      String direction = body.has("fileDirection") ? body.get("fileDirection").getAsString() : null;
      String resolution = body.has("fileResolution") ? body.get("fileResolution").getAsString() : "1920";
      List<Object> list = new ArrayList<>();
      for (File file : library()) {
         String fileDirection = isVideo(file) ? direction : direction(size(file));
         if (direction == null || direction.equals(fileDirection)) {
            list.add(gallery(file, fileDirection, resolution));
         }
      }
      return ok(galleryResult(request, list));
   }

   private static Map<String, Object> galleryResult(LocalServer.Request request, List<Object> list) {
      Map<String, Object> result = new LinkedHashMap<>();
      result.put("mediaAddress", root(request));
      result.put("mediaAddressV2", root(request));
      result.put("resultList", list);
      return result;
   }

   private Map<String, Object> gallery(File file, String direction, String resolution) throws IOException {
      Map<String, Object> gallery = new LinkedHashMap<>();
      gallery.put("mediaId", library().indexOf(file) + 1);
      gallery.put("mediaUid", file.getName());
      gallery.put("fileName", file.getName());
      gallery.put("fileType", isVideo(file) ? "video" : "image");
      gallery.put("fileDirection", direction);
      gallery.put("fileResolution", resolution);
      gallery.put("filePath", PHOTO + "?id=" + file.getName());
      gallery.put("imgHash", sha1(Files.readAllBytes(file.toPath())));
      gallery.put("createdDate", file.lastModified());
      gallery.put("createdUserUid", "");
      return gallery;
   }

   /** Keeps a catalogue image (or video) as chosen for the device, with the direction it is to be shown in. */
   private LocalServer.Response choose(LocalServer.Request request, String fileType, Map<String, Map<String, String>> chosen) {
      JsonObject body = request.json().getAsJsonObject();
      String deviceUid = body.get("deviceUid").getAsString();
      String mediaUid = body.has("mediaUid") ? body.get("mediaUid").getAsString() : "";
      File file = file(mediaUid);
      if (file == null || isVideo(file) != fileType.equals("video")) {
         return refused("no such " + fileType + ": " + mediaUid);
      }
      chosen.computeIfAbsent(deviceUid, key -> new LinkedHashMap<>()).put(mediaUid, body.get("fileDirection").getAsString());
      return ok(null);
   }

   /** The videos chosen for the device. */
   private LocalServer.Response videoList(LocalServer.Request request) throws IOException {
      String deviceUid = request.json().getAsJsonObject().get("deviceUid").getAsString();
      List<Object> list = new ArrayList<>();
      for (Map.Entry<String, String> entry : chosenVideos.getOrDefault(deviceUid, new LinkedHashMap<>()).entrySet()) {
         File file = file(entry.getKey());
         if (file != null) {
            list.add(gallery(file, entry.getValue(), "1920"));
         }
      }
      return ok(galleryResult(request, list));
   }

   private static String sha1(byte[] bytes) {
      try {
         StringBuilder hex = new StringBuilder();
         for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            hex.append(String.format("%02x", b));
         }
         return hex.toString();
      } catch (java.security.NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   // ---- signed upload URLs

   private LocalServer.Response signerUrl(LocalServer.Request request) {
      String fileType = request.json().getAsJsonObject().get("fileType").getAsString();
      String key = UUID.randomUUID() + "." + fileType.replaceAll("[^A-Za-z0-9]", "");
      Map<String, Object> result = new LinkedHashMap<>();
      result.put("signerUrl", root(request) + UPLOAD + "?key=" + key);
      result.put("filePath", UPLOAD + "?key=" + key);
      Map<String, Object> answer = answer("0", "success", null);
      answer.put("requestId", UUID.randomUUID().toString());
      answer.put("result", result);
      signed.put(key, null);
      return LocalServer.Response.json(answer);
   }

   /** PUT to a signed URL stores the bytes; GET reads them back. */
   private synchronized LocalServer.Response upload(LocalServer.Request request) {
      String key = request.query.get("key");
      if (key == null || !signed.containsKey(key)) {
         return LocalServer.Response.error(403, "not a signed URL");
      }
      if (request.method.equals("PUT")) {
         signed.put(key, request.body);
         return new LocalServer.Response(200, "text/plain", new byte[0]);
      }
      byte[] bytes = signed.get(key);
      return bytes == null ? notFound() : new LocalServer.Response(200, "application/octet-stream", bytes);
   }

   /** One part of a multipart/form-data body. */
   private static final class Part {
      final byte[] body;

      private Part(byte[] body) {
         this.body = body;
      }

      String text() {
         return new String(body, StandardCharsets.UTF_8);
      }

      static Map<String, Part> parse(LocalServer.Request request) {
         Map<String, Part> parts = new LinkedHashMap<>();
         String type = String.valueOf(request.header("Content-Type"));
         int at = type.indexOf("boundary=");
         if (at < 0) {
            return parts;
         }
         byte[] body = request.body;
         byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
         int start = indexOf(body, delimiter, 0);
         while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, headers);
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (end < 0 || blank < 0 || blank > end) {
               break;
            }
            String head = new String(body, headers, blank - headers, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
               String key = head.substring(name + 6, head.indexOf('"', name + 6));
               parts.put(key, new Part(Arrays.copyOfRange(body, blank + 4, end - 2)));
            }
            start = end;
         }
         return parts;
      }

      private static int indexOf(byte[] data, byte[] pattern, int from) {
         outer:
         for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
               if (data[i + j] != pattern[j]) {
                  continue outer;
               }
            }
            return i;
         }
         return -1;
      }
   }
}
