// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

import java.security.KeyStore;

/**
 * One MQTT client of the in-process broker (IotBroker), named by its client id. Every callback arrives on the
 * broker's MQTT thread. A key store without an entry (or none at all) fails the connection with ConnectionLost.
 * A disconnect asked for by the app drops the client's subscriptions and reports no status.
 */
public final class AWSIotMqttManager {
   private final String clientId;
   private final String endpoint;
   private final IotBroker broker = IotBroker.get();
   private volatile boolean connected;
   private volatile boolean closed;

   public AWSIotMqttManager(String clientId, String endpoint) {
      this.clientId = clientId;
      this.endpoint = endpoint;
   }

   public void connect(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
      broker.run(() -> {
         if (closed) {
            return;
         }
         statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
         int entries;
         try {
            entries = keyStore == null ? 0 : keyStore.size();
         } catch (Exception e) {
            entries = 0;
         }
         if (entries == 0) {
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost,
                  new IllegalArgumentException("No client certificate for " + clientId + " at " + endpoint));
            return;
         }
         connected = true;
         statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
      });
   }

   public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttSubscriptionStatusCallback statusCallback,
         AWSIotMqttNewMessageCallback callback) {
      requireConnected();
      broker.run(() -> {
         if (closed) {
            statusCallback.onFailure(new IllegalStateException("Client is disconnected"));
            return;
         }
         broker.subscribe(this, topic, callback);
         statusCallback.onSuccess();
      });
   }

   public void unsubscribeTopic(String topic) {
      broker.run(() -> broker.unsubscribe(this, topic));
   }

   public void publishString(String str, String topic, AWSIotMqttQos qos,
         AWSIotMqttMessageDeliveryCallback callback, Object userData) {
      requireConnected();
      broker.run(() -> {
         if (closed) {
            callback.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail, userData);
            return;
         }
         callback.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success, userData);
         broker.deliver(topic, str);
      });
   }

   public void disconnect() {
      closed = true;
      connected = false;
      broker.run(() -> broker.drop(this));
   }

   private void requireConnected() {
      if (!connected || closed) {
         throw new IllegalStateException("Client " + clientId + " is not connected");
      }
   }
}
