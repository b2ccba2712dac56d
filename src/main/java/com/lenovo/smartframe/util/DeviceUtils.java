/*
 * Device id and environment helpers. getDeviceId caches its result in a static field for the
 * process. It first reads the first line of a device.cfg in another package's data directory; then
 * it tries a system setting; finally it generates a random id and tries to save it there.
 * getLastKnownLocation picks the most accurate cached fix among enabled providers.
 * getAppIdentifier builds a package-and-version string.
 */
package com.lenovo.smartframe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Once non-null, this value is returned on every later call; the method is synchronized so
     * concurrent first calls agree.
     */
    private static volatile String uuid;
    /**
     * Returned when non-null; otherwise getAppIdentifier rebuilds its string each call without
     * storing it.
     */
    private static String appIdentifier;

    /**
     * 读取统一登录服务保存的设备标识，为空时使用系统设置中保存或新生成的 UUID
     */
    public static synchronized String getDeviceId(Context context) {
        if (uuid != null) return uuid;

        // 以下加载统一登录服务获取的设备标识信息
        BufferedReader bufferedReader = null;
        try {
            String pkgUser = "com.lenovo.lsf.user";
            // Throws if the package is not installed; the catch below then sets the fallback id.
            String dataDir = context.getPackageManager().getApplicationInfo(pkgUser, PackageManager.GET_META_DATA).dataDir;
            String deviceCfg = "files/device.cfg";
            String deviceCfgPath = dataDir + "/" + deviceCfg;
            // Device info path: {dataDir}/files/device.cfg
            File file = new File(deviceCfgPath);
            if (!file.exists()) {
                // getFallbackId returns a fixed non-empty string, so this path also skips the
                // Settings and UUID steps below.
                uuid = getFallbackId(context);
                return uuid;
            }
            bufferedReader = new BufferedReader(new FileReader(file));

            // Takes the text after the first '=': "id=abc" gives "abc" and "id=a=b" gives "a". A
            // line without a value ("id=" or no '=') throws, and the fallback id is used. An empty
            // file leaves uuid null.
            String readLine = bufferedReader.readLine();
            if(readLine != null)
                uuid = readLine.split("=")[1];

        } catch (Exception e) {
            uuid = getFallbackId(context);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only when the file gave no usable value. An empty string stored in Settings is
        // kept and returned, since only null triggers generation.
        if (TextUtils.isEmpty(uuid)) {
            try {
                uuid = Settings.System.getString(context.getContentResolver(), "com.lenovo.lsf.uuid");
            } catch (Exception e) {
            }

            if (uuid == null) {
                // A 32-character hex id. If storing it fails, the id still serves this process.
                uuid = UUID.randomUUID().toString().replace("-", "");

                try {
                    Settings.System.putString(context.getContentResolver(), "com.lenovo.lsf.uuid", uuid);
                } catch (Exception e) {
                }
            }
        }

        return uuid;
    }

    private static String getFallbackId(Context context){
        return "imei";
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked. Without location permission, getLastKnownLocation
        // throws SecurityException, which is not caught here.
        List<String> providers = locationManager.getProviders(true);
        Location result = null;
        for (String provider : providers) {
            @SuppressLint("MissingPermission") Location location = locationManager
                    .getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // A smaller accuracy radius is better; the result is null when no provider has a
            // cached fix.
            if (result == null || location.getAccuracy() < result.getAccuracy()) {
                result = location;
            }
        }
        return result;
    }

    public static String getAppIdentifier(Context context) {
        String aid = appIdentifier;

        if (aid != null) {
            return aid;
        } else {
            String packageName = context.getPackageName();
            String version = "unknown";

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                version = pInfo.versionName;
            } catch (Exception e) {}

            // Gives, for example, "android:<package>-1.0". The version stays "unknown" if the
            // lookup fails, and becomes "null" if versionName is null.
            return "android:" + packageName + "-" + version;
        }
    }
}
