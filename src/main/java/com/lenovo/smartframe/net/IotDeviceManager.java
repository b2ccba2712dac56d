/*
 * Wraps a set of authenticated cloud REST calls behind one process-wide instance.
 * getInstance(Activity) builds it once, and getInstance() or requireInstance() fetch it
 * afterwards; both throw until that first call has run. Each request method runs a blocking
 * AccountClient.getAccountToken lookup on an RxJava io thread and writes the token into the shared
 * headers map. It then flatMaps into a single Retrofit call on api that receives that same map.
 * Most methods hand the outcome to the caller's two callbacks on the Android main thread. The two
 * registration methods skip that thread switch and fold failures into a RegisterDeviceResponse,
 * using the Register* consumer classes.
 */
package com.lenovo.smartframe.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lenovo.smartframe.HttpClientHolder;
import com.lenovo.smartframe.cloud.bean.BaseResponse;
import com.lenovo.smartframe.cloud.bean.DeleteDevice;
import com.lenovo.smartframe.cloud.bean.DeleteDeviceResponse;
import com.lenovo.smartframe.cloud.bean.DeviceListRequestBody;
import com.lenovo.smartframe.cloud.bean.DeviceListResponse;
import com.lenovo.smartframe.cloud.bean.FindChannels;
import com.lenovo.smartframe.cloud.bean.HistoryList;
import com.lenovo.smartframe.cloud.bean.ListRoomResponse;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceRequestBody;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;
import com.lenovo.smartframe.cloud.bean.SearchByLatLon;
import com.lenovo.smartframe.cloud.bean.SearchByLatLonResponse;

import com.lenovo.smartframe.module.LenovoIdManagerRN;

import account.sdk.login.client.AccountClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.ResponseBody;

/**
 * Every public request method follows one pattern: look up a token for the app id from the
 * app context, store it as the Authorization entry in the shared headers map, then make one call on
 * api and hand the result to the given callbacks.
 */
@SuppressLint({"CheckResult", "HardwareIds"})
public final class IotDeviceManager {

    // Application context of the first activity passed to getInstance(Activity), so the long-lived
    // singleton keeps no reference to the activity itself; it is used for every token lookup and
    // for reading the Android ID and package name.
    private final Context context;

    // Built once in the constructor; api is created from it and nothing else here changes it.
    private Retrofit retrofit;

    // Retrofit proxy for CloudApi; each request method ends in exactly one call on it, either
    // directly or through a CloudApiDefaults helper that receives it as its first argument.
    private final CloudApi api;

    // Volatile so that the double-checked lock in Companion.getInstance(Activity) publishes a
    // fully constructed object to threads that read it without taking the lock.
    private static volatile IotDeviceManager instance;

    public static final Companion Companion = new Companion();

    // kotlin.Lazy holding the String made by DeviceIdSupplier; it is computed on the first
    // getValue and cached for later calls, and only createRegisterBody reads it through
    // getDeviceId.
    private final Lazy deviceId;

    // One mutable map shared by every request. Content-Type is put once in the constructor, and
    // each request overwrites Authorization with the token it just fetched before passing this
    // same map object to api, so the map always holds the most recent token.
    private final Map<String, String> headers;

    // Private, so instances come only from Companion.getInstance(Activity). It sets up Retrofit
    // with the shared OkHttp client from HttpClientHolder, Gson for JSON bodies and the RxJava 2
    // call adapter, which lets the CloudApi methods return Single values that the request methods
    // flatMap into.
    private IotDeviceManager(Activity activity) {
        this.context = activity.getApplicationContext();
        // Only creates the lazy holder here; the Settings lookup inside DeviceIdSupplier runs
        // later, when createRegisterBody first asks for the id.
        this.deviceId = LazyKt.lazy(new DeviceIdSupplier());
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ServerSetting.baseUrl("https://cloud.example/"));
        builder.client(HttpClientHolder.Companion.getClient());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        this.retrofit = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     …e())\n            .build()");
        // The proxy must be created after build(), because the RxJava 2 adapter registered above
        // is what lets the CloudApi methods be used as Single sources inside flatMap.
        this.api = retrofit.create(CloudApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(OwnCloudAPI::class.java)");
        // Before the first request, Content-Type: application/json is the only entry;
        // Authorization is added by the first request that runs.
        this.headers = MapsKt.mutableMapOf(TuplesKt.to("Content-Type", "application/json"));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the first call builds the instance. Later calls return it and ignore their activity
         * argument, so the first activity's application context is the one used for the lifetime
         * of the singleton.
         */
        public final IotDeviceManager getInstance(Activity activity) {
            // Rejects a null activity with IllegalArgumentException on every call, even when the
            // instance already exists and the argument would be ignored.
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Unsynchronized first read: once the instance exists, callers return here without
            // taking the lock.
            IotDeviceManager iotDeviceManager = IotDeviceManager.instance;
            if (iotDeviceManager == null) {
                synchronized (this) {
                    // Second read under the lock; if two threads both saw null above, the one that
                    // enters second finds the instance the first one built and does not construct
                    // another.
                    iotDeviceManager = IotDeviceManager.instance;
                    if (iotDeviceManager == null) {
                        iotDeviceManager = new IotDeviceManager(activity);
                        // Assigned only after the constructor has finished; the volatile write
                        // makes all constructed fields visible to threads on the lock-free path
                        // above.
                        IotDeviceManager.instance = iotDeviceManager;
                    }
                }
            }
            return iotDeviceManager;
        }

        /**
         * Non-creating accessor: it returns the existing instance, or throws RuntimeException when
         * getInstance(Activity) has not run yet in this process.
         */
        public final IotDeviceManager requireInstance() {
            IotDeviceManager iotDeviceManager2 = IotDeviceManager.instance;
            if (iotDeviceManager2 != null) {
                return iotDeviceManager2;
            }
            throw new RuntimeException("Please initialize IotDeviceManager first.");
        }

        // The instance that getInstance(Activity) built; the callers run after MainActivity made it.
        public final IotDeviceManager getInstance() {
            return requireInstance();
        }
    }

    // Kotlin callers reach the companion's getInstance() as IotDeviceManager.getInstance().
    public static IotDeviceManager getInstance() {
        return Companion.getInstance();
    }

    // The first call runs DeviceIdSupplier.invoke; later calls return the cached string, so the
    // Android ID is read at most once per instance.
    private final String getDeviceId() {
        return (String) this.deviceId.getValue();
    }

    // Sends the raw body string through api.addRoom and reports the BaseResponse on the main
    // thread. The token lookup, header write, flatMap and callback wiring below are repeated step
    // for step by every other request method in this class, apart from the two registration
    // methods noted there.
    public final void postRequest(final String body, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        // Null arguments throw IllegalArgumentException here, synchronously on the caller's
        // thread, before anything is scheduled; they never reach onError.
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        // Wrapping the blocking token lookup in Single.create defers it until subscription, so it
        // runs on the io scheduler chosen below rather than on the caller's thread, which may be
        // the main thread.
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // If getAccountToken throws, Single.create routes the exception to onError. A null
                // token also ends in onError, because RxJava 2 turns a null passed to onSuccess
                // into a NullPointerException, so api is never called in either case.
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        // subscribeOn(io) moves the token lookup onto an io thread, and the api Single returned
        // from flatMap is subscribed on that same thread. observeOn(mainThread) then delivers the
        // success value or the error to the FunctionConsumer wrappers on the main thread, in that
        // order of operators.
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                // Only casts the emitted token to String and delegates to authorize; an exception
                // thrown inside authorize becomes an onError signal through flatMap.
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The header must be set before api is called, so that the request built from this
                // map carries the token just fetched. The raw token string is used as the value,
                // with no scheme prefix added here.
                headers.put("Authorization", it);
                // flatMap subscribes to this Single, so the HTTP call starts only after a token
                // has been emitted and ends the chain with the server's reply.
                return api.addRoom(headers, body);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Same token-then-call chain as postRequest, but the body string goes to api.updateChannel;
    // the BaseResponse or the error reaches the callbacks on the main thread.
    public final void putRequest(final String body, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.updateChannel(headers, body);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Same chain as postRequest, sending body through api.deleteRoom and reporting the
    // BaseResponse or the error on the main thread.
    public final void patchRequest(final String body, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.deleteRoom(headers, body);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    // Wraps deviceUid and activationCode in a DeleteDevice body and sends it through
    // api.deleteDevice; the DeleteDeviceResponse or the error reaches the callbacks on the main
    // thread.
    public final void removeDevice(final String deviceUid, final String activationCode, Function1<? super DeleteDeviceResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceUid, "deviceUid");
        Intrinsics.checkParameterIsNotNull(activationCode, "activationCode");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                // The body is built inside authorize, on the io thread after the token is known,
                // with both fields taken unchanged from the method arguments.
                DeleteDevice deleteDevice = new DeleteDevice(deviceUid, activationCode);
                return api.deleteDevice(headers, deleteDevice);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Needs no arguments besides the callbacks, because the request body is the same on every
    // call; the DeviceListResponse is delivered on the main thread.
    public final void listDevices(Function1<? super DeviceListResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                // Fixed body: "DEVICE" as the first constructor argument and null for the
                // remaining five.
                DeviceListRequestBody requestBody = new DeviceListRequestBody("DEVICE", null, null, null, null, null);
                return api.listDevices(headers, requestBody);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Builds the same DeleteDevice body as removeDevice from deviceUid and activationCode, but
    // sends it through api.resetDevice; the DeleteDeviceResponse reaches the callbacks on the main
    // thread.
    public final void unbindDevice(final String deviceUid, final String activationCode, Function1<? super DeleteDeviceResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceUid, "deviceUid");
        Intrinsics.checkParameterIsNotNull(activationCode, "activationCode");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                DeleteDevice deleteDevice = new DeleteDevice(deviceUid, activationCode);
                return api.resetDevice(headers, deleteDevice);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes deviceUid unchanged to api.updateDevice and reports a DeleteDeviceResponse; a null
    // deviceUid throws here, before any token lookup starts.
    public final void deleteDeviceByUid(final String deviceUid, Function1<? super DeleteDeviceResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceUid, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.updateDevice(headers, deviceUid);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes deviceUid unchanged to api.findChannels and hands the resulting FindChannels object
    // to onComplete on the main thread.
    public final void findChannels(final String deviceUid, Function1<? super FindChannels, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceUid, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.findChannels(headers, deviceUid);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Calls api.getSslCertificate with url and delivers the undecoded okhttp3 ResponseBody, so the
    // onComplete callback reads and closes the body itself.
    public final void fetchRaw(final String url, Function1<? super ResponseBody, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(url, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.getSslCertificate(headers, url);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    // Takes no request data: the call goes through CloudApiDefaults.getHistoryList with api and
    // the shared headers, and the HistoryList is delivered on the main thread.
    public final void listHistory(Function1<? super HistoryList, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                // Only headers varies between calls; the trailing null and 2 are the same fixed
                // arguments that clearHistory passes to getMemberIndex.
                return CloudApi.CloudApiDefaults.getHistoryList(api, headers, null, 2, null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes deviceUid unchanged to api.listRooms and hands the ListRoomResponse to onComplete on
    // the main thread.
    public final void listRooms(final String deviceUid, Function1<? super ListRoomResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceUid, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.listRooms(headers, deviceUid);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Checks the member through CloudApiDefaults. Only the headers come from this class.
    public final void clearHistory(Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                // Whatever Single getMemberIndex returns is what onComplete receives, typed as
                // BaseResponse by this method's callback parameter.
                return CloudApi.CloudApiDefaults.getMemberIndex(api, headers, null, 2, null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    public final void registerDevice(final RegisterDeviceRequestBody body, Function1<? super RegisterDeviceResponse, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> {\n…nSuccess(token)\n        }");
        // timeout wraps only tokenSingle, ahead of subscribeOn and flatMap, so its 2000-minute
        // limit covers the token lookup and not the registration request. If it fires, the
        // TimeoutException reaches RegisterErrorConsumer like any other error.
        tokenSingle.timeout(2000L, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.registerDevice(headers, body);
            }
        }).subscribe(new RegisterResultConsumer<>(callback), new RegisterErrorConsumer<>(callback));
    }

    // Same flow as registerDevice, but the body comes from createRegisterBody and no timeout is
    // applied; success and failure both reach callback through the RegisterResultListener and
    // RegisterErrorListener classes, off the main thread.
    public final void registerDefaultDevice(Function1<? super RegisterDeviceResponse, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> {\n…nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                // Built on the io thread inside authorize, so the first read of deviceId, together
                // with its Settings lookup, happens there and not on the caller's thread.
                RegisterDeviceRequestBody requestBody = createRegisterBody();
                return api.registerDevice(headers, requestBody);
            }
        }).subscribe(new RegisterResultListener<>(callback), new RegisterErrorListener<>(callback));
    }

    // Sends the deviceStatus string unchanged through api.saveChannel and reports the BaseResponse
    // or the error on the main thread.
    public final void updateStatus(final String deviceStatus, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceStatus, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.saveChannel(headers, deviceStatus);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the SearchByLatLon object through api.searchByLatLon; the SearchByLatLonResponse is
    // delivered to onComplete on the main thread.
    public final void searchByLocation(final SearchByLatLon deviceStatus, Function1<? super SearchByLatLonResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceStatus, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.searchByLatLon(headers, deviceStatus);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the string argument through api.updateSettings and reports the BaseResponse or the
    // error on the main thread.
    public final void refreshDevice(final String deviceStatus, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceStatus, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.updateSettings(headers, deviceStatus);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the string argument through api.updateRoom and reports the BaseResponse or the error
    // on the main thread.
    public final void syncDevice(final String deviceStatus, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(deviceStatus, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Single tokenSingle = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                emitter.onSuccess(AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.subscribeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public Object apply(Object o1) {
                return authorize((String) o1);
            }

            public final Single authorize(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                headers.put("Authorization", it);
                return api.updateRoom(headers, deviceStatus);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Builds the device id from the Android ID and the package name with dots replaced by underscores.
    private final class DeviceIdSupplier extends Lambda<String> implements Function0<String> {

        /**
         * An arity of 0 is passed to Lambda to match Function0, whose invoke takes no arguments.
         */
        DeviceIdSupplier() {
            super(0);
        }

        @Override
        public final String invoke() {
            // Read only once, on the first deviceId access. If Settings returns null, Java string
            // concatenation below puts the text "null" in front of the underscore instead of
            // throwing.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String packageName = context.getPackageName();
            Intrinsics.checkExpressionValueIsNotNull(packageName, "activity.packageName");
            // The regex matches literal dots only. For example, Android ID "abc123" with package
            // "com.example.app" gives "abc123_com_example_app".
            return androidId + "_" + new Regex("\\.").replace(packageName, "_");
        }
    }

    // Uses the device id as both the first and the fourth argument and Build.MODEL as the second.
    // The third and fifth are fixed to "APP" and "Android", and the remaining seven are null.
    private final RegisterDeviceRequestBody createRegisterBody() {
        String id = getDeviceId();
        String deviceName = Build.MODEL;
        // Throws IllegalStateException if Build.MODEL is null. Since this runs inside flatMap,
        // that exception reaches registerDefaultDevice's callback through RegisterErrorListener
        // instead of crashing the caller.
        Intrinsics.checkExpressionValueIsNotNull(deviceName, "deviceName");
        return new RegisterDeviceRequestBody(id, deviceName, "APP", id, "Android", null, null, null, null, null, null, null);
    }
}
