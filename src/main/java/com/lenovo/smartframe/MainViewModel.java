/*
 * Keeps the account sign-in state and an AWS IoT MQTT connection in step for one activity.
 * initialize registers two broadcast receivers, posts the current account status to loginStatus,
 * prepares SecureDeviceStore and GoogleClient, and then calls refreshConnection. refreshConnection
 * may reconnect from a stored registration, and it also attaches a login observer that registers
 * the device or wipes the IoT data. A successful registration is saved under getDeviceId, so later
 * checks skip it. MQTT status changes flow through iotStatusCallback into iotConnected, which
 * callers watch with observeIotConnected, and unregisterReceivers releases the activity.
 */
package com.lenovo.smartframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;
import com.lenovo.smartframe.mqtt.MqttHelper;
import com.lenovo.smartframe.mqtt.SecureDeviceStore;
import com.lenovo.smartframe.callback.StringCallback;
import com.lenovo.smartframe.net.IotDeviceManager;
import com.lenovo.smartframe.net.ServerSetting;
import com.quaneto.googleapi.GoogleClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import sdk.account.user.api.AccountApi;
import sdk.account.user.api.AccountStatus;
import ble.manager.LogConfig;

@SuppressLint("HardwareIds")
public final class MainViewModel extends AndroidViewModel {
    /**
     * Runs on each account status broadcast. The status extra is only logged; the posted value is
     * read afresh from AccountApi through activity, which is set only between initialize and
     * unregisterReceivers.
     */
    public final class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intrinsics.areEqual(intent.getAction(), "com.lenovo.lsf.sdk.LENOVOUSER_STATUS")) {
                // Locking on loginStatus serialises overlapping broadcasts. postValue hands the
                // value to the main thread, and if several posts land before it runs, only the
                // last one is delivered.
                synchronized (MainViewModel.this.loginStatus) {
                    String status;
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        status = extras.getString("status");
                    } else {
                        status = null;
                    }
                    LogHelper.logInfo("MainViewModel", "SignInAndOutBroadcastReceiver: " + status);
                    boolean isOnline = AccountApi.getStatus(MainViewModel.this.activity) == AccountStatus.ONLINE;
                    MainViewModel.this.loginStatus.postValue(isOnline);
                }
            }
        }
    }
    /**
     * Only logs the screen on, screen off and user present actions that initialize adds to
     * screenFilter.
     */
    public final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogHelper.logInfo("MainViewModel", "ScreenBroadcastReceiver: " + intent.getAction());
            }
        }
    }

    /**
     * Last status reported to iotStatusCallback. It is volatile because whatever thread runs that
     * callback writes it, and it starts as Connecting.
     */
    private volatile AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus iotStatus;
    /**
     * True only while the last reported status is Connected. It holds no value until the first
     * status arrives, and refreshConnection treats that empty value as not connected.
     */
    private final MutableLiveData<Boolean> iotConnected;
    private final AWSIotMqttClientStatusCallback iotStatusCallback;
    private final UserStatusReceiver userStatusReceiver;
    private final IntentFilter userStatusFilter;
    private final ScreenReceiver screenReceiver;
    private final IntentFilter screenFilter;

    /**
     * Computed once by DeviceIdSupplier, on the first getDeviceId call.
     */
    private final Lazy deviceId;
    private String baseUrl;
    private final Handler mainHandler;
    private Activity activity;
    /**
     * Empty until initialize posts the account status; after that, each status broadcast updates
     * it.
     */
    private final MutableLiveData<Boolean> loginStatus;

    /**
     * The client is disconnected first, and the certificate uid is read before clearAll runs, so
     * deleteCertificate receives the uid taken from the store before it is cleared.
     */
    private final void deleteIoTCache() {
        MqttHelper.instance.disconnect();
        LogHelper.logInfo("MainViewModel", "deleteIoTCache");
        String certUid = SecureDeviceStore.Companion.getCertUid();
        if (certUid != null) {
            MqttHelper.instance.deleteCertificate(getApplication(), certUid);
        }
        SecureDeviceStore.Companion.clearAll();
    }

    /**
     * Reconnects only when isOnline is true, iotConnected is not already true (null counts as not
     * true) and this device id is registered. If the store is registered but lacks the device uid,
     * certificate uid or endpoint, it throws NullPointerException. Whatever isOnline is, the
     * method then adds a login observer.
     */
    private final void refreshConnection(boolean isOnline) {
        if (isOnline) {
            Boolean connected = (Boolean) iotConnected.getValue();
            if (!Intrinsics.areEqual(connected, Boolean.TRUE)) {
                if (SecureDeviceStore.Companion.isRegistered(getDeviceId())) {
                    String deviceUid = SecureDeviceStore.Companion.getDeviceUid();
                    if (deviceUid != null) {
                        String certUid = SecureDeviceStore.Companion.getCertUid();
                        if (certUid != null) {
                            String clientRestEndpoint = SecureDeviceStore.Companion.getClientRestEndpoint();
                            if (clientRestEndpoint != null) {
                                MqttHelper.instance.connect(getApplication(), deviceUid, certUid, clientRestEndpoint, iotStatusCallback);
                            } else {
                                throw new NullPointerException();
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        throw new NullPointerException();
                    }
                }
            }
        }

        // Signed in: register this phone for IoT; signed out: drop the stored IoT data.
        observeLoginStatus(loggedIn -> {
            // A new LiveData observer receives the current value, so this fires at once with the
            // status initialize posted and again on each later change. Each call of
            // refreshConnection adds another such observer.
            if (loggedIn) {
                registerDevice();
            } else {
                deleteIoTCache();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns before any network call when a registration for this device id was already saved;
     * otherwise RegisterCallback handles the server response.
     */
    private final void registerDevice() {
        if (SecureDeviceStore.Companion.isRegistered(getDeviceId())) {
            LogHelper.logInfo("MainViewModel", "IoT isRegistered.");
            return;
        }

        IotDeviceManager.Companion.getInstance().
                registerDefaultDevice(new RegisterCallback());
    }

    /**
     * Receives the registration response. Only code "0" with a non-null result starts the MQTT
     * connection; any other response is just logged.
     */
    private final class RegisterCallback extends Lambda implements Function1 {
        RegisterCallback() {
            super(1);
        }

        public final void handleResponse(RegisterDeviceResponse response) {
            LogHelper.logInfo("MainViewModel", "registerPhoneDevice " + response);
            if (Intrinsics.areEqual(response.getCode(), "0") && response.getResult() != null) {
                // The registration is saved only when startConnect reports success through
                // RegisterStringCallback. A failed connect therefore leaves the device
                // unregistered, and the next signed-in event tries again.
                MqttHelper.instance.startConnect(getApplication(), response.getResult(),
                        new RegisterStringCallback(response), iotStatusCallback);
            }
        }

        @Override
        public Object invoke(Object o) {
            handleResponse((RegisterDeviceResponse) o);
            return Unit.INSTANCE;
        }
    }

    private final class RegisterStringCallback implements StringCallback {
        private final RegisterDeviceResponse response;

        RegisterStringCallback(RegisterDeviceResponse response) {
            this.response = response;
        }

        @Override
        public void onFailure(String text) {
            // Failure is only logged; nothing is saved or retried here.
            LogHelper.logInfo("MainViewModel", "startConnect onFail: " + text);
        }

        @Override
        public void onSuccess() {
            // Saving under getDeviceId makes later isRegistered checks pass, which lets
            // refreshConnection and the ConnectionLost branch reconnect.
            SecureDeviceStore.Companion.saveRegistration(getDeviceId(), response.getResult());
            LogHelper.logInfo("MainViewModel", "startConnect onSuccess: " + response.getResult());
        }
    }

    public MainViewModel(Application application) {
        super(application);

        // Lazy, so the content resolver lookup waits until the first getDeviceId call.
        deviceId = LazyKt.lazy(new DeviceIdSupplier());

        // The default URL is passed to ServerSetting.baseUrl and the result is kept; initialize
        // later hands it to GoogleClient.
        baseUrl = ServerSetting.baseUrl("https://api.example/");
        loginStatus = new MutableLiveData<>();

        mainHandler = new Handler(Looper.getMainLooper());

        iotStatus = AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting;
        iotConnected = new MutableLiveData<>();
        // Maps each MQTT status onto iotConnected: Connected gives true, while Connecting,
        // Reconnecting and ConnectionLost give false.
        iotStatusCallback = new AWSIotMqttClientStatusCallback() {
            @Override
            public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
                iotStatus = status;
                LogHelper.logInfo("MainViewModel", "AWSIotMqttClientStatusCallback: " + status + "  " + throwable);
                if (LogConfig.DEBUG && throwable != null) {
                    throwable.printStackTrace();
                }

                boolean connected;
                switch (status) {
                    case Connected:
                        connected = true;
                        break;
                    case Connecting:
                    case Reconnecting:
                        connected = false;
                        break;
                    case ConnectionLost:
                        // Reconnect with the stored registration.
                        if (SecureDeviceStore.Companion.isRegistered(getDeviceId())) {
                            String deviceUid = SecureDeviceStore.Companion.getDeviceUid();
                            if (deviceUid != null) {
                                String certUid = SecureDeviceStore.Companion.getCertUid();
                                if (certUid != null) {
                                    String clientRestEndpoint = SecureDeviceStore.Companion.getClientRestEndpoint();
                                    if (clientRestEndpoint != null) {
                                        // Passing this keeps the same callback on the new
                                        // connection, so its statuses come back here. Missing
                                        // stored values throw NullPointerException, as in
                                        // refreshConnection.
                                        MqttHelper.instance.connect(getApplication(), deviceUid, certUid, clientRestEndpoint, this);
                                    } else {
                                        throw new NullPointerException();
                                    }
                                } else {
                                    throw new NullPointerException();
                                }
                            } else {
                                throw new NullPointerException();
                            }
                        }
                        connected = false;
                        break;
                    // Any status not listed above throws NoWhenBranchMatchedException and posts
                    // nothing.
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                // postValue lets this callback run off the main thread.
                iotConnected.postValue(connected);
            }
        };
        userStatusReceiver = new UserStatusReceiver();
        userStatusFilter = new IntentFilter("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        screenReceiver = new ScreenReceiver();
        // Starts empty; initialize adds the screen actions before it registers screenReceiver.
        screenFilter = new IntentFilter();
    }

    /**
     * Must be called before refreshConnection or unregisterReceivers, because they read the store
     * and the activity that it sets up.
     */
    public final void initialize(Activity activity) {
        this.activity = activity;
        this.activity.registerReceiver(userStatusReceiver, userStatusFilter);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.activity.registerReceiver(screenReceiver, screenFilter);

        // The status is read directly, so isOnline is correct now, even though the posted value
        // reaches loginStatus later on the main thread.
        boolean isOnline = AccountApi.getStatus(activity) == AccountStatus.ONLINE;
        LogHelper.logInfo("MainViewModel", "Account LOGIN_STATUS: " + isOnline);
        loginStatus.postValue(isOnline);

        // Must run before refreshConnection, which reads the store.
        SecureDeviceStore.Companion.initialize(getApplication());

        // Uses the shared OkHttpClient, which is built here if nothing has asked for it yet.
        GoogleClient googleClient = GoogleClient.Companion.
                init(getApplication(), HttpClientHolder.Companion.getClient()).
                setBaseUrl(baseUrl);

        String clientId = activity.getString(R.string.w_c);
        String clientSecret = activity.getString(R.string.w_s);

        googleClient.setClientIdAndSecret(clientId, clientSecret);

        LogHelper.logInfo("MainViewModel", "init MainViewModel.");
        refreshConnection(isOnline);
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Null until the value posted in initialize has reached the main thread.
     */
    public final Boolean getLoginState() {
        return (Boolean) loginStatus.getValue();
    }

    public final String getDeviceId() {
        return (String) deviceId.getValue();
    }

    /**
     * LiveData.observeForever must be called on the main thread, hence the post. The observer is
     * never removed, so each call adds one more observer that fires on every later change.
     */
    public final void observeIotConnected(final Function1<? super Boolean, Unit> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                iotConnected.observeForever(new CallbackObserver(callback));
            }
        });
    }

    /**
     * Works like observeIotConnected but for loginStatus; refreshConnection relies on it.
     */
    public final void observeLoginStatus(final Function1<? super Boolean, Unit> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                loginStatus.observeForever(new CallbackObserver(callback));
            }
        });
    }

    /**
     * Needs the activity passed to initialize and lets it go; if initialize has not run since,
     * activity is null and this throws.
     */
    public final void unregisterReceivers() {
        LogHelper.logInfo("MainViewModel", "onDestroy");
        activity.unregisterReceiver(userStatusReceiver);
        activity.unregisterReceiver(screenReceiver);
        // Dropping the reference lets the activity be garbage-collected while the view model lives
        // on.
        activity = null;
    }

    public final void onStart() {
        LogHelper.logInfo("MainViewModel", "onStart");
    }

    // ANDROID_ID joined with the package name.
    private final class DeviceIdSupplier extends Lambda<String> implements Function0<String> {
        DeviceIdSupplier() {
            super(0);
        }

        @Override
        public final String invoke() {
            String androidId = Settings.Secure.getString(getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String packageName = getApplication().getPackageName();
            // Every dot in the package name becomes an underscore: an id a1b2 with package
            // com.example.app gives a1b2_com_example_app.
            return androidId + "_" + new Regex("\\.").replace(packageName, "_");
        }
    }
}
