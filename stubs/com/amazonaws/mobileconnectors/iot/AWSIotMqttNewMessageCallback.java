// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

/** Gets each message published to a subscribed topic, on the MQTT thread. */
public interface AWSIotMqttNewMessageCallback {
   void onMessageArrived(String topic, byte[] data);
}
