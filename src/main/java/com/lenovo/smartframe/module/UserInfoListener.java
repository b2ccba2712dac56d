/*
 * SDK callback for getUKIinfo that copies six UserInfo fields into a WritableMap and resolves the
 * promise with it.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import account.sdk.login.client.UserInfo;
import account.sdk.login.client.UserInfoCallback;

final class UserInfoListener implements UserInfoCallback {
    final Promise promise;

    UserInfoListener(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void onUserInfo(UserInfo userInfo) {
        WritableMap map = Arguments.createMap();
        map.putString("firstName", userInfo.getFirstName());
        map.putString("lastName", userInfo.getLastName());
        map.putString("alias", userInfo.getAlias());
        map.putString("gender", userInfo.getGender());
        map.putString("errorcode", userInfo.getErrorCode());
        map.putBoolean("isSuccess", userInfo.isSuccess());
        // The promise is resolved, never rejected, even when isSuccess is false, so JavaScript
        // must read isSuccess and errorcode to detect failure.
        this.promise.resolve(map);
    }
}
