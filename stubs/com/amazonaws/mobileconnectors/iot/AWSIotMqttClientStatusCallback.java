// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

/** Told of each change of the connection's state, on the MQTT thread. */
public interface AWSIotMqttClientStatusCallback {
   enum AWSIotMqttClientStatus {
      Connecting,
      Connected,
      Reconnecting,
      ConnectionLost
   }

   void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}
