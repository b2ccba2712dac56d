// Stand-in for the AWS IoT service (a server that commands other machines, not to be had here): an in-process MQTT broker that keeps each thing's shadow document.
package com.amazonaws.mobileconnectors.iot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One broker per process. Everything (connections, subscriptions, messages, shadow work, the callbacks to the
 * clients) runs in order on its one MQTT thread. A publish to {@code $aws/things/<thing>/shadow/update} merges the
 * request's {@code state} into the thing's document and answers {@code update/accepted} with the whole document
 * ({@code update/rejected} for a payload that is no JSON object or has no {@code state} object); a publish to
 * {@code shadow/get} answers {@code get/accepted} with the document ({@code get/rejected} while there is none).
 * A frame is played by publishing here too.
 */
public final class IotBroker {
   private static final String THINGS = "$aws/things/";
   private static final IotBroker BROKER = new IotBroker();

   private static final class Subscription {
      final Object client;
      final String topic;
      final AWSIotMqttNewMessageCallback callback;

      Subscription(Object client, String topic, AWSIotMqttNewMessageCallback callback) {
         this.client = client;
         this.topic = topic;
         this.callback = callback;
      }
   }

   private final ExecutorService mqttThread = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, "iot-broker");
      thread.setDaemon(true);
      return thread;
   });
   // Touched on the MQTT thread only.
   private final List<Subscription> subscriptions = new ArrayList<>();
   private final Map<String, JsonObject> shadows = new HashMap<>();

   private IotBroker() {
   }

   public static IotBroker get() {
      return BROKER;
   }

   /** Publishes as any client would (a frame reporting its state, say). */
   public void publish(String topic, String payload) {
      run(() -> deliver(topic, payload));
   }

   /** The topics some client holds a subscription to, once the work queued so far is done. */
   public List<String> subscribedTopics() {
      return call(() -> {
         List<String> topics = new ArrayList<>();
         for (Subscription subscription : subscriptions) {
            topics.add(subscription.topic);
         }
         return topics;
      });
   }

   /** The thing's shadow document, or null, once the work queued so far is done. */
   public String shadow(String thingName) {
      return call(() -> {
         JsonObject document = shadows.get(thingName);
         return document == null ? null : document.toString();
      });
   }

   void run(Runnable task) {
      mqttThread.execute(task);
   }

   void subscribe(Object client, String topic, AWSIotMqttNewMessageCallback callback) {
      unsubscribe(client, topic);
      subscriptions.add(new Subscription(client, topic, callback));
   }

   void unsubscribe(Object client, String topic) {
      subscriptions.removeIf(subscription -> subscription.client == client && subscription.topic.equals(topic));
   }

   void drop(Object client) {
      subscriptions.removeIf(subscription -> subscription.client == client);
   }

   void deliver(String topic, String payload) {
      byte[] data = payload.getBytes(StandardCharsets.UTF_8);
      for (Subscription subscription : new ArrayList<>(subscriptions)) {
         if (subscription.topic.equals(topic)) {
            subscription.callback.onMessageArrived(topic, data);
         }
      }
      if (topic.startsWith(THINGS)) {
         String rest = topic.substring(THINGS.length());
         int slash = rest.indexOf('/');
         if (slash > 0 && rest.substring(slash).equals("/shadow/update")) {
            update(rest.substring(0, slash), payload);
         } else if (slash > 0 && rest.substring(slash).equals("/shadow/get")) {
            get(rest.substring(0, slash));
         }
      }
   }

   private void update(String thing, String payload) {
      String answer = THINGS + thing + "/shadow/update/";
      JsonElement request;
      try {
         request = JsonParser.parseString(payload);
      } catch (JsonParseException e) {
         request = null;
      }
      if (request == null || !request.isJsonObject()) {
         deliver(answer + "rejected", error(400, "Payload contains invalid json"));
         return;
      }
      JsonElement state = request.getAsJsonObject().get("state");
      if (state == null || !state.isJsonObject()) {
         deliver(answer + "rejected", error(400, "Missing required node: state"));
         return;
      }
      JsonObject document = shadows.get(thing);
      if (document == null) {
         document = new JsonObject();
         document.add("state", new JsonObject());
         document.addProperty("version", 0);
         shadows.put(thing, document);
      }
      merge(document.getAsJsonObject("state"), state.getAsJsonObject());
      document.addProperty("version", document.get("version").getAsLong() + 1);
      document.addProperty("timestamp", System.currentTimeMillis() / 1000);
      deliver(answer + "accepted", document.toString());
   }

   private void get(String thing) {
      JsonObject document = shadows.get(thing);
      if (document == null) {
         deliver(THINGS + thing + "/shadow/get/rejected", error(404, "No shadow exists with name: '" + thing + "'"));
      } else {
         deliver(THINGS + thing + "/shadow/get/accepted", document.toString());
      }
   }

   /** Objects merge key by key; a null value removes the key; anything else replaces it. */
   private static void merge(JsonObject into, JsonObject from) {
      for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
         JsonElement value = entry.getValue();
         JsonElement old = into.get(entry.getKey());
         if (value.isJsonNull()) {
            into.remove(entry.getKey());
         } else if (value.isJsonObject() && old != null && old.isJsonObject()) {
            merge(old.getAsJsonObject(), value.getAsJsonObject());
         } else {
            into.add(entry.getKey(), value.deepCopy());
         }
      }
   }

   private static String error(int code, String message) {
      JsonObject error = new JsonObject();
      error.addProperty("code", code);
      error.addProperty("message", message);
      error.addProperty("timestamp", System.currentTimeMillis() / 1000);
      return error.toString();
   }

   private <T> T call(Callable<T> task) {
      try {
         return mqttThread.submit(task).get();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }
}
