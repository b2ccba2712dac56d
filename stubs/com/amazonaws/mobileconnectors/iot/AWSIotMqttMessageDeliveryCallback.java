// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

/** Told whether a published message reached the broker, on the MQTT thread. */
public interface AWSIotMqttMessageDeliveryCallback {
   enum MessageDeliveryStatus {
      Success,
      Fail
   }

   void statusChanged(MessageDeliveryStatus status, Object userData);
}
