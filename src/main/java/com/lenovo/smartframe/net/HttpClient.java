/*
 * Provides one shared OkHttp client, set up with a TLS context whose trust manager accepts a
 * server only when its leaf certificate matches a certificate file found through a path provider,
 * by public key, subject and issuer. GET and multipart POST requests run asynchronously and report
 * through HttpCallback, and the latest call is kept so that cancel can stop it. Callers set the
 * provider with getInstanceWithProvider; the trust manager asks for the path on every handshake,
 * so a provider set after construction still applies.
 */
package com.lenovo.smartframe.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.smartframe.LogHelper;
import com.lenovo.smartframe.MainApplication;
import com.lenovo.smartframe.util.UploadProgressBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求工具类
 */
public class HttpClient {

    /**
     * Created lazily on the first getInstance or getInstanceWithProvider call, then reused.
     */
    private static HttpClient instance;

    /**
     * Stays null if TLS setup in the constructor throws.
     */
    private OkHttpClient client;

    /**
     * Supplies the file path of the certificate the server must match; a null or empty path means
     * no certificate is read.
     */
    public interface CertPathProvider {
        String getCertPath();
    }

    /**
     * Holds only the most recently started request; each get or postMultipart overwrites it.
     */
    private Call call = null;
    /**
     * Read through the constructor's adapter at handshake time rather than copied.
     */
    private CertPathProvider certPathProvider = null;

    /**
     * Trust manager that pins the server certificate to one loaded from disk at each check.
     */
    private static class PinnedTrustManager implements X509TrustManager {
        private CertPathProvider certPathProvider;


        PinnedTrustManager(CertPathProvider certPathProvider) {
            this.certPathProvider = certPathProvider;
        }

        /**
         * Rejects only a null chain; client certificates are otherwise not inspected.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (chain == null) {
                throw new CertificateException("checkServerTrusted: X509Certificate array is null");
            }
        }

        /**
         * Checks run in order: non-null chain, non-empty chain, reading the reference certificate,
         * then comparing the key, subject and issuer of chain[0]. The first mismatch throws.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // These stay empty when no certificate is read. The hex key below always has at least
            // one digit, so an empty key fails the comparison and the handshake.
            String clientPublicKey = "";
            String clientCertSubject = "";
            String clientCertIssuser = "";
            Log.i("NetTag","证书服务启动");

            if (chain == null) {
                throw new CertificateException("checkServerTrusted: X509Certificate array is null");
            }

            if (chain.length < 1) {
                throw new CertificateException("checkServerTrusted: X509Certificate is empty");
            }

            Log.i("NetTag","检测所有证书");

            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.i("NetTag","ttt");
            // 获取客户端证书信息
            try {
                Log.i("NetTag","读取证书");
                String certPath = null;
                if (certPathProvider != null) {
                    certPath = certPathProvider.getCertPath();
                }

                // A null or empty path skips loading and leaves the empty defaults.
                if (!TextUtils.isEmpty(certPath)) {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    InputStream certificateInputStream = new FileInputStream(new File(certPath));

                    Certificate ca = certificateFactory
                            .generateCertificate(certificateInputStream);
                    // Signum 1 makes the encoded bytes read as a positive number, so leading zero
                    // bytes vanish: bytes 00 1F give "1f". The server key below is built the same
                    // way, so the two strings compare like for like.
                    clientPublicKey = new BigInteger(1,
                            ca.getPublicKey().getEncoded()).toString(16);
                    clientCertSubject = ((X509Certificate) ca).getSubjectDN().getName();
                    clientCertIssuser = ((X509Certificate) ca).getIssuerDN().getName();
                }

                Log.i("NetTag",clientPublicKey);
                Log.i("NetTag",clientCertSubject);
                Log.i("NetTag",clientCertIssuser);

            } catch (Exception e) {
                // Any read or parse error is logged and leaves every value not yet set at its
                // empty default.
                Log.i("NetTag","证书相关"+e.toString());
                e.printStackTrace();
            }
            // chain[0] is the server's own certificate; the later certificates in the chain are
            // not compared.
            X509Certificate cert = chain[0];
            PublicKey pubKey = cert.getPublicKey();
            String serverPublicKey = new BigInteger(1, pubKey.getEncoded()).toString(16);

            if (!clientPublicKey.equals(serverPublicKey)) {
                throw new CertificateException("server's PublicKey is not equals to client's PublicKey");
            }

            String serverCertSubject = cert.getSubjectDN().getName();
            if(!clientCertSubject.equals(serverCertSubject)) {
                throw new CertificateException("server's subject is not equals to client's subject");
            }

            String serverCertIssuser = cert.getIssuerDN().getName();
            if(!clientCertIssuser.equals(serverCertIssuser)) {
                throw new CertificateException("server's issuser is not equals to client's issuser");
            }

        }

        /**
         * An empty array means no issuers are offered as acceptable.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }

    /**
     * Builds the TLS context around the pinned trust manager, then the OkHttp client. Any failure
     * is logged and client is left unset.
     */
    private HttpClient(Context context) {
        SSLContext sslContext;

        try {

            // The adapter looks up the outer field on each call, so a provider set later through
            // getInstanceWithProvider reaches the trust manager.
            X509TrustManager x509TrustManager = new PinnedTrustManager(new CertPathProvider() {
                @Override
                public String getCertPath() {
                    return certPathProvider == null ? null : certPathProvider.getCertPath();
                }
            });

            TrustManager[] trustManagers = new TrustManager[]{
                    x509TrustManager
            };

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            // Responses are cached up to 10 MB in a folder under the app cache dir, proxies are
            // bypassed, and the timeouts are 3 s to connect, 30 s to read and 10 s to write.
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir().getPath(),
                            "jcsh_cache"), 10 * 1024 * 1024))// 10MB
                    .proxy(Proxy.NO_PROXY)
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logError("AppTag", "HttpUtil error: " + e.getMessage());
        }
    }

    /**
     * Creates the instance on first use, with the application object as its context. Later calls
     * return the same instance and leave its provider as it was.
     */
    public static HttpClient getInstance() {
        Log.i("NetTag","重新构造");
        if (instance == null)
            instance = new HttpClient(MainApplication.Companion.getInstance());
        return instance;
    }

    /**
     * Also replaces the provider on the shared instance, so it applies to every later handshake
     * made by any user of this client.
     */
    public static HttpClient getInstanceWithProvider(CertPathProvider certPathProvider) {
        Log.i("NetTag","重新构造");
        if (instance == null)
            instance = new HttpClient(MainApplication.Companion.getInstance());
        instance.certPathProvider = certPathProvider;
        return instance;
    }

    /**
     * Cancels only the last stored call. The field is cleared only when a cancel is issued, and
     * errors are ignored.
     */
    public void cancel() {
        try {
            if (call != null && !call.isCanceled()) {
                call.cancel();
                call = null;
            }
        } catch (Exception e) {
            // ignored
        }

    }


    /**
     * Sends a GET with a JSON content type and the device-uid header. Both success and failure
     * reach callback.onSuccess, so callers must check the code field to spot a failure.
     */
    public void get(String deviceuid, String url, HttpCallback<String> callback) {
        Log.i("NetTag","header device-uid "+deviceuid);
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("device-uid", deviceuid)
                .url(url)
                .get()
                .build();
        Log.i("ggg", "post: okHttpClient: " + client + " , requestPost:" +request );
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 转义后再放入 JSON 字符串
                String msg = e.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                // A failure becomes a JSON object with code "-1" and msg set to the exception
                // text. Backslashes and quotes are escaped first so the string stays valid JSON;
                // for example, a quote in the message becomes a backslash followed by a quote.
                String s = new StringBuilder().append("{\"code\":\"").append("-1").append("\",\"msg\":\"").append(msg).append("\"}").toString();
                callback.onSuccess(s);
                Log.i("NetTag","请求失败"+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                String s = response.body().string();
                Log.i("NetTag","请求结果"+s);

                callback.onSuccess(s);

            }

        });

    }


    /**
     * Builds a multipart form from files and text params, wraps it in UploadProgressBody so
     * progressListener hears upload progress, and posts it with the device-uid header. A null
     * callback drops all results.
     */
    public void postMultipart(String deviceuid, String url, Map<String, String> params, Map<String, File> files, Context context, HttpCallback<String> callback, UploadProgressBody.ProgressListener progressListener) {
        MultipartBody.Builder req = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = null;
        if (files != null) {
            // 遍历files中所有文件到builder
            for (String key : files.keySet()) {
                File file = files.get(key);
                if (file != null && file.exists()) {
                    body = RequestBody.create(MediaType.parse("image/*"), file);
                    req.addFormDataPart(key, file.getName(), body);
                }
            }
        }

        /**遍历paramsMap中所有参数到builder**/
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null and empty values are left out of the form.
                if (!TextUtils.isEmpty(value)) {
                    req.addFormDataPart(key, value);
                }
            }
        }
        UploadProgressBody uploadProgressBody =new UploadProgressBody(req.build(),progressListener);

        Request request = new Request.Builder()
                .addHeader("device-uid", deviceuid)
                .url(url)
                .post(uploadProgressBody)
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callback) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != callback) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        // A missing body is reported as error code -404 rather than as success.
                        callback.onCodeError(-404, "网络异常");
                        return;
                    }
                    String s = responseBody.string();

                    callback.onSuccess(s);

                }

            }
        });


    }

    /**
     * 请求结果回调
     */
    public static interface HttpCallback<T> {
        /**
         * Called by postMultipart for transport failures; get never calls it.
         */
        public void onError(Throwable throwable);

        /**
         * Called with -404 when postMultipart gets no body.
         */
        public void onCodeError(int errorNo, String strMsg);

        /**
         * Receives the raw response text; get also sends its failure JSON here.
         */
        public void onSuccess(T paramT);
    }

}
