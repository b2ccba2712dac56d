/*
 * Retrofit service interface that declares no endpoint methods.
 */
package com.quaneto.googleapi.deviceuid;

public interface DeviceUidAPI {
}
