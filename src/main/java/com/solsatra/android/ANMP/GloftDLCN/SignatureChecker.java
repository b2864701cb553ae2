/*
 * Reports the running app's signing certificate and install source as strings chosen by an integer
 * type. getCertificate stores the Context and dispatches to a digest of the first signing
 * certificate, its Base64 form, or the installer package name. Failures produce the literal text
 * null instead of a Java null.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Base64Coder;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
   /**
    * Set by getCertificate and read by the other public methods, so getCertificate must run before
    * any of them is called directly.
    */
   private static Context appContext;

   /**
    * Example: byte 5 gives 05 and byte -85 gives AB. Each byte becomes two upper-case hex digits.
    */
   private static String byte2HexFormatted(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length * 2);

      for(int i = 0; i < bytes.length; ++i) {
         String hex = Integer.toHexString(bytes[i]);
         int length = hex.length();
         if (length == 1) {
            hex = "0" + hex;
         }

         // Integer.toHexString of a negative byte yields eight digits, e.g. -85 gives ffffffab, so
         // only the last two are kept.
         if (length > 2) {
            hex = hex.substring(length - 2, length);
         }

         builder.append(hex.toUpperCase());
         if (i < bytes.length - 1) {
            builder.append(':');
         }
      }

      // The colons added in the loop are stripped, so a 16-byte MD5 digest becomes 32 hex
      // characters.
      return builder.toString().replaceAll(":", "");
   }

   public static String getCertificate(Context context, int certificateType) {
      appContext = context;
      String fingerPrint;
      // Types 0 to 4 select MD5, SHA1, SHA256, the Base64 certificate or the installer; any other
      // value returns an empty string.
      switch(certificateType) {
         case 0:
            fingerPrint = getCertificateFingerprint("MD5");
            break;
         case 1:
            fingerPrint = getCertificateFingerprint("SHA1");
            break;
         case 2:
            fingerPrint = getCertificateFingerprint("SHA256");
            break;
         case 3:
            fingerPrint = getPemCertificate();
            break;
         case 4:
            fingerPrint = getInstallerPackage();
            break;
         default:
            fingerPrint = "";
      }

      return fingerPrint;
   }

   public static String getCertificateFingerprint(String algorithm) {
      String fingerPrint = null;

      ByteArrayInputStream stream;
      CertificateFactory defaultFactory;
      try {
         // Flag 64 is PackageManager.GET_SIGNATURES; only the first signer's certificate is used.
         byte[] signatureBytes = appContext.getPackageManager().getPackageInfo(SUtils.getApplicationContext().getPackageName(), 64).signatures[0].toByteArray();
         stream = new ByteArrayInputStream(signatureBytes);
         defaultFactory = null;
      } catch (PackageManager.NameNotFoundException e) {
         // A failed package lookup returns the text null, the same value that later failures
         // produce.
         return "null";
      }

      CertificateFactory factory;
      try {
         factory = CertificateFactory.getInstance("X509");
      } catch (CertificateException e) {
         factory = defaultFactory;
      }

      X509Certificate certificate;
      try {
         certificate = (X509Certificate)factory.generateCertificate(stream);
      } catch (CertificateException e) {
         certificate = null;
      }

      try {
         // The digest covers the DER encoding of the parsed certificate.
         byte[] digest = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
         fingerPrint = byte2HexFormatted(digest);
      } catch (NoSuchAlgorithmException e) {
         fingerPrint = null;
      } catch (CertificateEncodingException e) {
         fingerPrint = null;
      }

      if (fingerPrint == null) {
         fingerPrint = "null";
      }

      return fingerPrint;
   }

   public static String getInstallerPackage() {
      String installer = null;
      // API 30 and later read the installer from InstallSourceInfo, where a failed lookup leaves
      // null; earlier versions use getInstallerPackageName.
      if (Build.VERSION.SDK_INT >= 30) {

         try {
            installer = appContext.getPackageManager().getInstallSourceInfo(SUtils.getApplicationContext().getPackageName()).getInstallingPackageName();
         } catch (PackageManager.NameNotFoundException e) {
         }
      } else {
         installer = appContext.getPackageManager().getInstallerPackageName(SUtils.getApplicationContext().getPackageName());
      }
      if (installer == null) {
         installer = "null";
      }

      return installer;
   }

   public static String getPemCertificate() {
      String pemPackage = null;

      try {
         Signature sigArr[] = appContext.getPackageManager().getPackageInfo(SUtils.getApplicationContext().getPackageName(), 64).signatures;
         // Base64 of the first signature's raw bytes; no header or footer lines are added here.
         pemPackage = new String(Base64Coder.encode(sigArr[0].toByteArray()));
      } catch (PackageManager.NameNotFoundException e) {
      }
      if (pemPackage == null) {
         pemPackage = "null";
      }

      return pemPackage;
   }
}
