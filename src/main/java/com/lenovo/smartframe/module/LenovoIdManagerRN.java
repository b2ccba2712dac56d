/*
 * Exposes an account-login SDK to React Native JavaScript. Most @ReactMethod entry points look up
 * the current Activity, call AccountClient or IotDeviceManager, and answer through a Promise or
 * Callback. The blocking token and user-id lookups run as RxJava Observables on the io scheduler
 * and deliver on the main thread through the small source and consumer classes in this package.
 * Login-state changes flow the other way: the shared MainViewModel pushes booleans into
 * LoginStateListener, which emits them to JavaScript as device events. Third-party choices from
 * the SDK's pages come back through onThirdLoginListener, which opens a web view for google or
 * facebook.
 */
package com.lenovo.smartframe.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.lenovo.smartframe.LogHelper;
import com.lenovo.smartframe.MainViewModel;
import com.lenovo.smartframe.ThirdLoginWebView;
import com.lenovo.smartframe.ViewModelProviderHolder;
import com.lenovo.smartframe.cloud.bean.HistoryList;
import com.lenovo.smartframe.net.IotDeviceManager;
import com.lenovo.smartframe.util.DeviceUtils;

import account.sdk.login.client.AccountClient;
import account.sdk.login.client.AccountInfo;
import account.sdk.login.client.LoginStatus;
import account.sdk.login.client.ThirdLoginCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Silences the unused-result lint warning for the Disposables returned by subscribe in
 * getLenovoToken and getLenovoUserId.
 */
@SuppressLint("CheckResult")
public final class LenovoIdManagerRN extends ReactContextBaseJavaModule {

    private final Gson gson;
    /**
     * Event name sendNotify emits each time the view model reports a login-state change; the
     * payload is the boolean state.
     */
    public static final String NOTIFICATION_LENOVO_LOGIN_STATE_CHANGE = "notification_lenovo_login_state_change";
    public static final String NOTIFICATION_LENOVO_USER_INFO = "notification_lenovo_user_info";
    private final ReactApplicationContext context;
    /**
     * MainViewModel from the app-wide provider; it supplies the current login state and pushes
     * changes to LoginStateListener.
     */
    private MainViewModel viewModel;
    public static final Companion Companion = new Companion();
    public static final String VERSION = "1.3.1109";
    public static final String TAG = "LenovoIdManagerRN";
    public static final String APP_ID = "com.lenovo.smartframe";
    /**
     * Request code given to startActivityForResult, so the activity's onActivityResult can
     * recognise the third-party login web view's result.
     */
    public static final int REQUEST_THIRDLOGIN_CODE = 5;

    public LenovoIdManagerRN(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.context = reactApplicationContext;
        this.gson = new Gson();
        this.viewModel = ViewModelProviderHolder.Companion.requireProvider().get(MainViewModel.class);
        this.viewModel.observeLoginStatus(new LoginStateListener());
    }

    // Redirect scheme the third-party login page returns to
    private final String scheme() {
        return APP_ID + ".openapp.lenovoid";
    }

    private final <T> void sendNotify(final String eventName, final T value) {
        // Events are dropped, not queued, when no JavaScript runtime is attached, and the caller
        // gets no error for a missed notification.
        if (this.context.hasActiveCatalystInstance()) {
            this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, value);
        }
    }

    private final void startThirdLogin(String name) {
        Activity currentActivity = this.context.getCurrentActivity();
        // The web view can't be launched without a foreground Activity, so the request is only
        // logged and abandoned.
        if (currentActivity == null) {
            LogHelper.logError(TAG, "startThirdLogin currentActivity == null. " + name);
            return;
        }

        final String deviceId = DeviceUtils.getDeviceId(this.context);
        final String ident = DeviceUtils.getAppIdentifier(this.context);
        // For name google, the query carries thirdname=google and
        // redirect=com.lenovo.smartframe.openapp.lenovoid, followed by the device id and app
        // identifier.
        final String url = "https://passport.example/wauthen5/phone/sdk/thirdOauth?thirdname=" + name + "&redirect=" + scheme() + "&deviceid=" + deviceId + "&source=" + ident;
        final Intent intent = new Intent(currentActivity, ThirdLoginWebView.class);
        intent.putExtra("url", url);
        // The web view runs as a separate activity, and its result returns to the current activity
        // under REQUEST_THIRDLOGIN_CODE, not to this module.
        currentActivity.startActivityForResult(intent, REQUEST_THIRDLOGIN_CODE);
    }

    @ReactMethod
    public final void SignInLenovo(Promise promise) {
        final Activity currentActivity = this.context.getCurrentActivity();
        boolean signInStarted = true;
        // Sign-in is skipped when no Activity exists or the account is already ONLINE; in both
        // cases the promise resolves false.
        if (currentActivity == null || LoginStatus.ONLINE == AccountClient.getLoginStatus(currentActivity)) {
            signInStarted = false;
        } else {
            // The login UI gets AuthenListener, which only logs, and onThirdLoginListener, which
            // routes google or facebook to startThirdLogin.
            AccountClient.showLogin(currentActivity, APP_ID, AuthenListener.instance, false, this.onThirdLoginListener);
        }
        // Resolves at once with whether the login UI was shown, not whether login succeeded.
        promise.resolve(signInStarted);
    }

    @ReactMethod
    public final void SignOutLenovo(Callback callback) {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity != null) {
            boolean loggedOut = AccountClient.logout(currentActivity);
            LogHelper.logInfo(TAG, "SignOutLenovo: " + loggedOut);
            callback.invoke(loggedOut);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public final void checkLenovoID(Promise promise) {
        // Resolves true only when the clearHistory response code is "0"; failures reported by
        // IotDeviceManager reject through ErrorHandler.
        IotDeviceManager.Companion.getInstance().clearHistory(new UserIdResponseHandler(promise), new ErrorHandler(promise));
    }

    @ReactMethod
    public final void getAppVersion(Promise promise) {
        promise.resolve(VERSION);
    }

    @ReactMethod
    public final void getLenovoLoginState(Callback callback) {
        callback.invoke(this.viewModel.getLoginState());
    }

    @ReactMethod
    public final void getLenovoToken(final Promise promise) {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(new Error("Activity doesn't exist"));
            return;
        }
        // TokenSource makes the blocking getToken call; subscribeOn moves it to the io pool, and
        // observeOn brings the result back to the main thread before the promise is settled.
        Observable<String> observable = Observable.create(new TokenSource<>(currentActivity));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TokenSuccessConsumer<>(promise), new TokenErrorConsumer<>(promise));
    }

    @ReactMethod
    public final void getLenovoUserId(final Promise promise) {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(new Error("Activity doesn't exist"));
            return;
        }
        // Uses the same threading as getLenovoToken: UserIdSource makes two blocking SDK calls on
        // io, and UserIdSuccessConsumer rejects when the returned user id is empty.
        Observable<AccountInfo> observable = Observable.create(new UserIdSource<>(currentActivity));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserIdSuccessConsumer<>(promise), new UserIdErrorConsumer<>(promise));
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.LenovoIdManagerRN, so renaming this
        // string breaks every JavaScript caller.
        return "LenovoIdManagerRN";
    }

    @ReactMethod
    public final void getUKIinfo(Promise promise) {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(new Error("Activity doesn't exist"));
            return;
        }
        // UserInfoListener resolves the promise with whatever fields it receives, so SDK failures
        // appear as isSuccess false, not as a rejection.
        AccountClient.getUserInfo(currentActivity, new UserInfoListener(promise), APP_ID);
    }

    @ReactMethod
    public final void getUserName(Callback callback) {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity != null) {
            callback.invoke(AccountClient.getUserName(currentActivity));
        } else {
            callback.invoke("");
        }
    }

    @ReactMethod
    public final void historyList(final Promise promise) {
        // Resolves with the history list serialized by Gson to a JSON string, which JavaScript
        // must parse; failures reject through HistoryErrorHandler.
        IotDeviceManager.Companion.getInstance().listHistory(new HistoryListCallback(promise), new HistoryErrorHandler(promise));
    }

    @ReactMethod
    public final void showAccountPage() {
        final Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity != null) {
            AccountClient.showAccountPage(currentActivity, APP_ID, this.onThirdLoginListener);
        }
    }

    private final ThirdLoginCallback onThirdLoginListener = new ThirdLoginCallback() {
        @Override
        public final void onThirdLogin(String thirdName) {
            // A null name, or any name other than google and facebook, is ignored.
            if (thirdName != null) {
                // Hash codes of "google" and "facebook"
                int hashCode = thirdName.hashCode();
                if (hashCode == -1240244679) {
                    if (thirdName.equals("google")) {
                        startThirdLogin("google");
                    }
                } else if (hashCode == 497130182 && thirdName.equals("facebook")) {
                    startThirdLogin("facebook");
                }
            }
        }
    };

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Kotlin function given to MainViewModel.observeLoginStatus; each Boolean it receives goes to
     * JavaScript as NOTIFICATION_LENOVO_LOGIN_STATE_CHANGE while a runtime is attached.
     */
    class LoginStateListener extends Lambda implements Function1 {
        LoginStateListener() {
            super(1);
        }

        public final void onLoginStateChanged(boolean state) {
            sendNotify(NOTIFICATION_LENOVO_LOGIN_STATE_CHANGE, state);
        }

        @Override
        public Object invoke(Object obj) {
            // The argument is cast to Boolean and unboxed, so the view model has to pass a
            // non-null Boolean.
            onLoginStateChanged(((Boolean) obj).booleanValue());
            return Unit.INSTANCE;
        }
    }

    class HistoryListCallback extends Lambda implements Function1 {
        final Promise promise;

        HistoryListCallback(Promise promise) {
            super(1);
            this.promise = promise;
        }

        public final void onHistoryList(HistoryList it) {
            // Resolves with a JSON string, not a map, so the shape JavaScript sees follows the
            // HistoryList fields as Gson serializes them.
            this.promise.resolve(gson.toJson(it));
        }

        @Override
        public Object invoke(Object obj) {
            onHistoryList((HistoryList) obj);
            return Unit.INSTANCE;
        }
    }

}
