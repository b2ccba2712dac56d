/*
 * Turns the AccountInfo from UserIdSource into the getLenovoUserId result: it rejects when the
 * user id is missing and otherwise resolves a JavaScript map.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.lenovo.smartframe.LogHelper;

import account.sdk.login.client.AccountInfo;

import io.reactivex.functions.Consumer;

final class UserIdSuccessConsumer<T> implements Consumer<AccountInfo> {
    final Promise promise;

    UserIdSuccessConsumer(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(AccountInfo account) {
        // A null or empty user id counts as failure and the SDK's error message becomes the
        // rejection text; for example, userId "" rejects while "123" resolves.
        if (account.getUserId() == null || account.getUserId().length() == 0) {
            String errorMessage = account.getErrorMessage();
            LogHelper.logError("LenovoIdManagerRN", "User ID Error: " + errorMessage);
            this.promise.reject(new Error(errorMessage));
            return;
        }
        // The map carries five keys: userId, isBinded, isVerified, phoneNumber and errorMessage,
        // the last passed through even on success.
        WritableMap map = Arguments.createMap();
        map.putString("userId", account.getUserId());
        map.putBoolean("isBinded", account.isBinded());
        map.putBoolean("isVerified", account.isVerified());
        map.putString("phoneNumber", account.getPhoneNumber());
        map.putString("errorMessage", account.getErrorMessage());
        this.promise.resolve(map);
    }
}
