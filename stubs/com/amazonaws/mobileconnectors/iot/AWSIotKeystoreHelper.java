// Stand-in for the AWS IoT device SDK (it only accepts real AWS endpoints and needs the AWS IoT service): only the members this app calls.
package com.amazonaws.mobileconnectors.iot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps a device certificate and its private key in a password-protected PKCS12 file on the device,
 * one entry per certificate id. The broker stand-in reads no more than that an entry exists.
 */
public final class AWSIotKeystoreHelper {
   private AWSIotKeystoreHelper() {
   }

   public static synchronized void saveCertificateAndPrivateKey(String certId, String certPem, String keyPem,
         String keystorePath, String keystoreName, String keystorePassword) {
      try {
         KeyStore keyStore = load(keystorePath, keystoreName, keystorePassword);
         byte[] entry = (certPem + "\n" + keyPem).getBytes(StandardCharsets.UTF_8);
         keyStore.setEntry(certId, new KeyStore.SecretKeyEntry(new SecretKeySpec(entry, "AES")),
               new KeyStore.PasswordProtection(keystorePassword.toCharArray()));
         store(keyStore, keystorePath, keystoreName, keystorePassword);
      } catch (Exception e) {
         throw new IllegalStateException("Cannot save certificate " + certId, e);
      }
   }

   /** A key store holding the one entry for certId, or null when there is none. */
   public static synchronized KeyStore getIotKeystore(String certId, String keystorePath, String keystoreName,
         String keystorePassword) {
      try {
         KeyStore keyStore = load(keystorePath, keystoreName, keystorePassword);
         if (!keyStore.containsAlias(certId)) {
            return null;
         }
         KeyStore.ProtectionParameter protection = new KeyStore.PasswordProtection(keystorePassword.toCharArray());
         KeyStore single = KeyStore.getInstance("PKCS12");
         single.load(null, null);
         single.setEntry(certId, keyStore.getEntry(certId, protection), protection);
         return single;
      } catch (Exception e) {
         throw new IllegalStateException("Cannot read key store " + keystoreName, e);
      }
   }

   public static synchronized void deleteKeystoreAlias(String certId, String keystorePath, String keystoreName,
         String keystorePassword) {
      try {
         KeyStore keyStore = load(keystorePath, keystoreName, keystorePassword);
         if (keyStore.containsAlias(certId)) {
            keyStore.deleteEntry(certId);
            store(keyStore, keystorePath, keystoreName, keystorePassword);
         }
      } catch (Exception e) {
         throw new IllegalStateException("Cannot delete certificate " + certId, e);
      }
   }

   private static KeyStore load(String keystorePath, String keystoreName, String keystorePassword) throws Exception {
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      File file = new File(keystorePath, keystoreName);
      if (file.exists()) {
         try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, keystorePassword.toCharArray());
         }
      } else {
         keyStore.load(null, null);
      }
      return keyStore;
   }

   private static void store(KeyStore keyStore, String keystorePath, String keystoreName, String keystorePassword)
         throws Exception {
      File file = new File(keystorePath, keystoreName);
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
         keyStore.store(out, keystorePassword.toCharArray());
      }
   }
}
