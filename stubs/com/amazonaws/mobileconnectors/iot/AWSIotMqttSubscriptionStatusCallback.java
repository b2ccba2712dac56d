// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

/** Told whether a subscription holds, on the MQTT thread. */
public interface AWSIotMqttSubscriptionStatusCallback {
   void onSuccess();

   void onFailure(Throwable exception);
}
