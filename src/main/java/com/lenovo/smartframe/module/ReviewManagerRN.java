package com.lenovo.smartframe.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered by BasePackage under this name; no method of it is called from the native side.
 */
public final class ReviewManagerRN extends ReactContextBaseJavaModule {

    public ReviewManagerRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReviewManagerRN";
    }
}
