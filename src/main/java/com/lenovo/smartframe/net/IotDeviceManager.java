package com.lenovo.smartframe.net;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import h.a.o;
import h.a.q;

import i.n;
import i.r;
import i.t.b0;
import i.y.c.l_2;
import i.y.d.j_2;
import i.y.d.k_2;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import l.s;

import okhttp3.ResponseBody;

/**
 * Every public request method follows one pattern: look up a token for "com.example.app" from the
 * activity, store it as the Authorization entry in the shared headers map, then make one call on
 * api and hand the result to the given callbacks.
 */
@SuppressLint({"CheckResult", "HardwareIds"})
public final class IotDeviceManager {

    private final Activity activity;

    private s retrofit;

    private final CloudApi api;

    private static volatile IotDeviceManager instance;

    public static final Companion Companion = new Companion();

    private final i.e_2 deviceId;

    // One map is shared by every request. It starts with Content-Type application/json, and each
    // request overwrites its Authorization entry with the token it just obtained, so the map must
    // accept put.
    private final Map<String, String> headers;

    private IotDeviceManager(Activity activity) {
        this.activity = activity;
        this.deviceId = i.f_2.a(new DeviceIdSupplier());
        s.b builder = new s.b();
        builder.c("https://cloud.example/");
        builder.g(HttpClientHolder.Companion.getClient());
        builder.b(ConverterFactoryProvider.create());
        builder.a(l.x.a.h_2.d());
        s build = builder.e();
        j_2.b(build, "Retrofit.Builder()\n     …e())\n            .build()");
        this.retrofit = build;
        Object create = retrofit.b(CloudApi.class);
        j_2.b(create, "retrofit.create(OwnCloudAPI::class.java)");
        this.api = (CloudApi) create;
        // Content-Type is the only header set up front. Authorization is added by each request
        // just before its call.
        this.headers = b0.f(n.a("Content-Type", "application/json"));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only the first call builds the instance. Later calls return it and ignore their activity
         * argument, so the first activity is the one used, and held, for the lifetime of the
         * singleton.
         */
        public final IotDeviceManager getInstance(Activity activity) {
            j_2.c(activity, "activity");
            IotDeviceManager iotDeviceManager = IotDeviceManager.instance;
            if (iotDeviceManager == null) {
                // The second read inside the lock stops two threads that both saw null from each
                // building an instance. volatile on instance lets other threads see the fully
                // published object.
                synchronized (this) {
                    iotDeviceManager = IotDeviceManager.instance;
                    if (iotDeviceManager == null) {
                        iotDeviceManager = new IotDeviceManager(activity);
                        IotDeviceManager.instance = iotDeviceManager;
                    }
                }
            }
            return iotDeviceManager;
        }

        /**
         * Throws unless getInstance has already run once in this process. Use it only where that
         * call is certain to have happened.
         */
        public final IotDeviceManager requireInstance() {
            IotDeviceManager iotDeviceManager2 = IotDeviceManager.instance;
            if (iotDeviceManager2 != null) {
                return iotDeviceManager2;
            }
            throw new RuntimeException("Please initialize IotDeviceManager first.");
        }
    }

    // Returns the id built by DeviceIdSupplier. createRegisterBody is its only user.
    private final String getDeviceId() {
        return (String) this.deviceId.getValue();
    }

    // Sends body unchanged to api.addRoom with the shared headers. The outcome goes to onComplete
    // or onError.
    public final void postRequest(final String body, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(body, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        // Each call builds a new emitter, and the token lookup runs inside it. A token is fetched
        // for every request and is never cached between calls.
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                // This replaces whatever token an earlier or concurrent request left in the map.
                // The map handed to api is the same object for all requests, not a per-call copy.
                headers.put("Authorization", it);
                return api.addRoom(headers, body);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends body unchanged to api.updateChannel with the shared headers.
    public final void putRequest(final String body, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(body, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.updateChannel(headers, body);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends body unchanged to api.deleteRoom with the shared headers.
    public final void patchRequest(final String body, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(body, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.deleteRoom(headers, body);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    // Builds a DeleteDevice from deviceUid and activationCode only after the token arrives, then
    // sends it to api.deleteDevice.
    public final void removeDevice(final String deviceUid, final String activationCode, l_2<? super DeleteDeviceResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceUid, "deviceUid");
        j_2.c(activationCode, "activationCode");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                DeleteDevice deleteDevice = new DeleteDevice(deviceUid, activationCode);
                return api.deleteDevice(headers, deleteDevice);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Lists devices with type "DEVICE". Every other field of the request body is left null.
    public final void listDevices(l_2<? super DeviceListResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                DeviceListRequestBody requestBody = new DeviceListRequestBody("DEVICE", null, null, null, null, null, 62, null);
                return api.listDevices(headers, requestBody);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Builds the same DeleteDevice body as removeDevice but sends it to api.resetDevice instead.
    public final void unbindDevice(final String deviceUid, final String activationCode, l_2<? super DeleteDeviceResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceUid, "deviceUid");
        j_2.c(activationCode, "activationCode");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                DeleteDevice deleteDevice = new DeleteDevice(deviceUid, activationCode);
                return api.resetDevice(headers, deleteDevice);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes the bare deviceUid string, not a body object, to api.updateDevice.
    public final void deleteDeviceByUid(final String deviceUid, l_2<? super DeleteDeviceResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceUid, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.updateDevice(headers, deviceUid);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes deviceUid to api.findChannels. The FindChannels result goes to onComplete.
    public final void findChannels(final String deviceUid, l_2<? super FindChannels, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceUid, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.findChannels(headers, deviceUid);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes url as given to api.getSslCertificate. The raw response body goes to onComplete, with
    // no conversion here.
    public final void fetchRaw(final String url, l_2<? super ResponseBody, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(url, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.getSslCertificate(headers, url);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    // Fetches the history list through CloudApiDefaults. The caller supplies no arguments beyond
    // the callbacks.
    public final void listHistory(l_2<? super HistoryList, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return CloudApi.CloudApiDefaults.getHistoryList(api, headers, null, 2, null);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Passes deviceUid to api.listRooms. The ListRoomResponse goes to onComplete.
    public final void listRooms(final String deviceUid, l_2<? super ListRoomResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceUid, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.listRooms(headers, deviceUid);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Clears history through CloudApiDefaults. Only the headers come from this class.
    public final void clearHistory(l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return CloudApi.CloudApiDefaults.clearHistory(api, headers, null, 2, null);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }


    // Registers with a body built by the caller. There is no separate error callback:
    // RegisterErrorConsumer turns a failure into a RegisterDeviceResponse, so callback receives
    // that type on success and on failure.
    public final void registerDevice(final RegisterDeviceRequestBody body, l_2<? super RegisterDeviceResponse, r> callback) {
        j_2.c(body, "body");
        j_2.c(callback, "callback");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o it) {
                j_2.c(it, "it");
                it.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> {\n…nSuccess(token)\n        }");
        tokenSingle.m(2000L, TimeUnit.MINUTES).l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.registerDevice(headers, body);
            }
        }).j(new RegisterResultConsumer<>(callback), new RegisterErrorConsumer<>(callback));
    }

    // Same as registerDevice, except the body comes from createRegisterBody and results pass
    // through RegisterResultListener and RegisterErrorListener.
    public final void registerDefaultDevice(l_2<? super RegisterDeviceResponse, r> callback) {
        j_2.c(callback, "callback");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o it) {
                j_2.c(it, "it");
                it.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> {\n…nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                RegisterDeviceRequestBody requestBody = createRegisterBody();
                return api.registerDevice(headers, requestBody);
            }
        }).j(new RegisterResultListener<>(callback), new RegisterErrorListener<>(callback));
    }

    // Sends the deviceStatus string unchanged to api.saveChannel.
    public final void updateStatus(final String deviceStatus, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceStatus, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.saveChannel(headers, deviceStatus);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the SearchByLatLon object to api.searchByLatLon. The SearchByLatLonResponse goes to
    // onComplete.
    public final void searchByLocation(final SearchByLatLon deviceStatus, l_2<? super SearchByLatLonResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceStatus, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.searchByLatLon(headers, deviceStatus);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the deviceStatus string unchanged to api.updateSettings.
    public final void refreshDevice(final String deviceStatus, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceStatus, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.updateSettings(headers, deviceStatus);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Sends the deviceStatus string unchanged to api.updateRoom.
    public final void syncDevice(final String deviceStatus, l_2<? super BaseResponse, r> onComplete, l_2<? super Throwable, r> onError) {
        j_2.c(deviceStatus, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        h.a.n tokenSingle = h.a.n.b(new q() {
            @Override
            public final void a(o emitter) {
                j_2.c(emitter, "emitter");
                emitter.c(g.g.a.a.c.a(activity, "com.example.app"));
            }
        });
        j_2.b(tokenSingle, "Single.create<String> { …nSuccess(token)\n        }");
        tokenSingle.l(h.a.y.a.b()).e(new h.a.v.f_2() {
            @Override
            public Object a(Object o1) {
                return authorize((String) o1);
            }

            public final h.a.n authorize(String it) {
                j_2.c(it, "it");
                headers.put("Authorization", it);
                return api.updateRoom(headers, deviceStatus);
            }
        }).g(h.a.s.b.a.a()).j(new FunctionConsumer(onComplete), new FunctionConsumer(onError));
    }

    // Builds the device id from the Android ID and the package name with dots replaced by underscores.
    private final class DeviceIdSupplier extends k_2<String> implements i.y.c.a<String> {

        DeviceIdSupplier() {
            super(0);
        }

        @Override
        public final String invoke() {
            // With android id "a1b2" and package "com.foo.bar" the id is "a1b2_com_foo_bar". If
            // the secure setting is absent, getString returns null and the id begins with "null_",
            // because Java concatenation renders null that way.
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            String packageName = activity.getPackageName();
            j_2.b(packageName, "activity.packageName");
            return androidId + "_" + new i.d0.e_2("\\.").b(packageName, "_");
        }
    }

    // Builds the body used by registerDefaultDevice from the device id and the model name. The
    // "APP" and "Android" values are fixed.
    private final RegisterDeviceRequestBody createRegisterBody() {
        String id = getDeviceId();
        String str = Build.MODEL;
        j_2.b(str, "deviceName");
        // The same id is sent in both the first and fourth positions, and Build.MODEL supplies the
        // device name.
        return new RegisterDeviceRequestBody(id, str, "APP", id, "Android", null, null, null, null, null, null, null, 4064, null);
    }
}
