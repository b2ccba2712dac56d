/*
 * String and stream helpers: copying a stream to a file, Base64 for strings, and gzip compression
 * carried as Base64 text. compress and decompress mirror each other. Gzip bytes are held as an
 * ISO-8859-1 string, one char per byte, and that string is Base64-encoded through the default
 * charset, which is UTF-8 on Android. The Base64 text therefore encodes the UTF-8 form of that
 * string, not the raw gzip bytes. For example, gzip byte 0x8B becomes char U+008B, then bytes C2
 * 8B, and only then Base64.
 */
package com.lenovo.smartframe.util;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.text.Charsets;

public class CompressionUtils {
    public static void ensureParentDir(File file) {
        if (file == null) return;

        File parentDir = file.getParentFile();
        // Returns early when there is no parent or it already exists. A failed mkdirs is not
        // reported here; it shows up later when the file is opened.
        if (parentDir == null || parentDir.exists()) return;

        parentDir.mkdirs();
    }

    /**
     * Close errors are printed and swallowed, so cleanup never throws.
     */
    private static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false on any exception, possibly leaving a partly written file. Closing the buffered
     * wrapper also closes the caller's stream.
     */
    public static boolean copyStream(InputStream inputStream, File file) {
        boolean result = false;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            ensureParentDir(file);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedInputStream = new BufferedInputStream(inputStream);
            // A 10 MB buffer is allocated on each call.
            int bufSize = 10 * 1024 * 1024;
            byte[] bArray = new byte[bufSize];
            int len = 0;
            while ((len = bufferedInputStream.read(bArray)) > 0) {
                bufferedOutputStream.write(bArray, 0, len);
            }
            bufferedOutputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeInputStream(bufferedInputStream);
            closeOutputStream(bufferedOutputStream);
        }

        return result;
    }

    public static String base64Encode(String str) {
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    public static String base64Decode(String str) {
        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }

    public static String decompress(String str) {
        // Invalid Base64 throws here, outside the try, so it reaches the caller.
        String unzipStr = base64Decode(str);
        Log.i("Tavio压缩",unzipStr);
        if (unzipStr.isEmpty()) {
            return unzipStr;
        }

        String defaultStr = unzipStr;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // ISO-8859-1 maps each char back to the single byte it came from.
            ByteArrayInputStream bis = new ByteArrayInputStream(unzipStr.getBytes(Charsets.ISO_8859_1));
            GZIPInputStream gzipin = new GZIPInputStream(bis);
            byte[] buf = new byte[256];
            int num = -1;
            while ((num = gzipin.read(buf)) != -1) {
                bos.write(buf, 0, num);
            }

            unzipStr = new String(bos.toByteArray(), Charsets.UTF_8);
            return unzipStr;
        } catch (Exception e) {
            Log.e("Tavio", "error-upzip", e);
        }

        // Input that is not gzip, such as plain text, comes back as its Base64-decoded string.
        return defaultStr;
    }

    public static String compress(String str) {
        // An empty input is returned as is, without Base64, and decompress returns it unchanged.
        if (str.isEmpty()) return str;

        String zipStr = str;

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gzipout = new GZIPOutputStream(os);
            gzipout.write(str.getBytes(Charsets.UTF_8));
            gzipout.close();
            // Each gzip byte becomes one char, so no bytes are lost.
            zipStr = os.toString("ISO-8859-1");

            zipStr = base64Encode(zipStr);
        } catch (Exception e) {
            Log.e("Tavio", "error-zip", e);
        }

        // If compression fails, the original text is returned unencoded.
        return zipStr;
    }
}
