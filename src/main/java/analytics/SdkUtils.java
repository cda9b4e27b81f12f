/*
 * Reads app and device facts from Android APIs: the APK's zip comment, the OS release, the default
 * language, the package name, the version name and code, and the debuggable flag. The version
 * lookups share getPackageInfo, which asks PackageManager about the app's own package with no
 * flags.
 */
package analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * Utility methods for app and device information.
 */
public class SdkUtils {
   /**
    * Opens the installed APK as a zip and returns its archive comment; before KitKat, or on an
    * IOException, it returns a decoded fallback string instead.
    */
   public static String getApkComment(Context context) {
      File file = new File(context.getPackageCodePath());

      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
         {
            try (ZipFile zipfile = new ZipFile(file)) {
               return zipfile.getComment();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return StringDecoder.decode(new byte[]{}, "");
   }

   public static String getSystemVersion() {
      return Build.VERSION.RELEASE;
   }

   public static String getLocaleLanguage() {
      return Locale.getDefault().getLanguage();
   }

   public static String getVersionName(Context context) {
      return getPackageInfo(context).versionName;
   }

   /**
    * The code is turned into a string and parsed as an int, so a long version code beyond int
    * range throws, the empty catch swallows it, and the result is 0; for example, 3000000000 gives
    * 0.
    */
   public static int getVersionCode(Context context) {
      int code = 0;
      try {
         
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0
            code = Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
         } else {
            code = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
         }
      } catch (Exception e) {
      }
      
      return code;
   }

   public static String getPackageName(Context context) {
      return context.getPackageName();
   }

   /**
    * Returns null when the package manager cannot find this package.
    */
   public static PackageInfo getPackageInfo(Context context) {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = null;
      try {
         info = manager.getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return info;
   }

   public static boolean isDebug(Context context) {
      return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
   }


}
