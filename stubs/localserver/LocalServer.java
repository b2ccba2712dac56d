// Stand-in for the app's remote servers (cloud REST on cloud.example and api.example, the Google OAuth token endpoint,
// the Google Photos Library API), which can't be had here: one small in-process HTTP server on 127.0.0.1 and a free port,
// doing the real work on in-memory state. The app is pointed at it by the one base-URL setting (net.ServerSetting).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalServer {
   public static final Gson GSON = new Gson();

   /** Answers one request to one path. */
   public interface Route {
      Response handle(Request request) throws Exception;
   }

   private final HttpServer server;
   private final Map<String, Route> routes = new ConcurrentHashMap<>();

   private LocalServer(HttpServer server) {
      this.server = server;
   }

   /** Starts the server on 127.0.0.1 and a free port, with every area's routes installed. */
   public static LocalServer start() throws IOException {
      HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      LocalServer local = new LocalServer(http);
      CloudRoutes.install(local);
      GoogleRoutes.install(local);
      MediaRoutes.install(local);
      http.createContext("/", local::serve);
      http.setExecutor(Executors.newCachedThreadPool());
      http.start();
      return local;
   }

   /** The base URL to hand to the app's setting, ending in "/". */
   public String url() {
      return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
   }

   public void stop() {
      server.stop(0);
   }

   /** Routes a path (without the leading "/") to a handler; any method. */
   public void route(String path, Route route) {
      routes.put(path, route);
   }

   private void serve(HttpExchange exchange) throws IOException {
      Response response;
      try {
         Request request = new Request(exchange);
         Route route = routes.get(request.path);
         response = route == null ? Response.error(404, "no such path: " + request.path) : route.handle(request);
      } catch (Exception e) {
         response = Response.error(500, String.valueOf(e));
      }
      exchange.getResponseHeaders().set("Content-Type", response.contentType);
      exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(response.body);
      }
   }

   public static final class Request {
      public final String method;
      /** The path without the leading "/" (for example "device/list"). */
      public final String path;
      public final Map<String, String> query = new LinkedHashMap<>();
      public final byte[] body;
      private final HttpExchange exchange;

      Request(HttpExchange exchange) throws IOException {
         this.exchange = exchange;
         this.method = exchange.getRequestMethod();
         String raw = exchange.getRequestURI().getRawPath();
         this.path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, "UTF-8");
         String rawQuery = exchange.getRequestURI().getRawQuery();
         if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
               int eq = pair.indexOf('=');
               String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
               String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
               query.merge(key, value, (a, b) -> a + "," + b);
            }
         }
         InputStream in = exchange.getRequestBody();
         byte[] bytes = in.readAllBytes();
         if ("gzip".equalsIgnoreCase(header("Content-Encoding"))) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
         }
         this.body = bytes;
      }

      public String header(String name) {
         return exchange.getRequestHeaders().getFirst(name);
      }

      public String text() {
         return new String(body, StandardCharsets.UTF_8);
      }

      public JsonElement json() {
         return JsonParser.parseString(text());
      }
   }

   public static final class Response {
      public final int status;
      public final String contentType;
      public final byte[] body;

      public Response(int status, String contentType, byte[] body) {
         this.status = status;
         this.contentType = contentType;
         this.body = body;
      }

      public static Response json(Object value) {
         String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
         return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
      }

      public static Response error(int status, String message) {
         Map<String, Object> map = new LinkedHashMap<>();
         map.put("code", String.valueOf(status));
         map.put("message", message);
         return new Response(status, "application/json; charset=utf-8", GSON.toJson(map).getBytes(StandardCharsets.UTF_8));
      }
   }
}
