/*
 * Static helpers that read device and app facts: the secure-settings identifier, manufacturer and
 * model, a stored device key, network type and connectivity, a root check, the real screen size,
 * and a hash of the app's signing certificate. Lookup keys, service names, paths and commands are
 * built at run time by StringDecoder instead of being written as literals. The methods share no
 * state. Some take the caller's Context, while getAndroidIdGlobal and getSignatureHash read the
 * app-wide one from AppContext. Several lookups turn failures into a fallback value instead of
 * throwing.
 */
package analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class DeviceInfo {
  public static String getAndroidId(Context context) {
    try {
      // Reads the secure setting named by the decoded key through the caller's content resolver.
      // An empty or null result, or any exception such as one from a null context, yields the same
      // decoded fallback string.
      String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
      return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
    } catch (Exception e) {
      return StringDecoder.decode(new byte[]{}, "");
    }
  }

  /**
   * 获取设备制造商
   */
  public static String getManufacturer() {
    return Preferences.normalize(Build.MANUFACTURER);
  }

  /**
   * 获取设备型号
   */
  public static String getModel() {
    return Preferences.normalize(Build.MODEL);
  }

  public static String getDeviceKey(Context context) {
    return Preferences.getDeviceKey(context);
  }


  /**
   * @Description 获取当前网络类型；
   * @Param [context]
   * @Return int
   */
  public static int getNetworkType(Context context) {
    // Returns -1 both when the system service is unavailable and when there is no active network,
    // so callers cannot tell these apart. Otherwise the value is one of the ConnectivityManager
    // TYPE_ constants, such as TYPE_WIFI or TYPE_MOBILE.
    ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
    if (connectMgr == null) {
      return -1;
    }
    NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
    if (networkInfo == null) {
      return -1;
    }
    return networkInfo.getType();
  }


  /**
   * @Description 判断机器是否rooted；
   * @Param []
   * @Return boolean
   */
  public static boolean isRooted() {
    // Three checks run in order, and the first hit returns true: a marker in the build tags, then
    // whether any listed file path exists, then whether the decoded commands print anything.
    String buildTags = android.os.Build.TAGS;
    if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
      return true;
    }
    String[] paths = {
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, "")
    };
    // A failure while probing paths is only logged, and the check falls through to running the
    // commands.
    try {
      for (String path : paths) {
        if ((new File(path)).exists()) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String[] commands = {
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, "")
    };
    // runCommand gives null when the process cannot start, so only a command that started and
    // printed at least one line counts as rooted.
    ArrayList<String> result = runCommand(commands);
    if (result != null && result.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Runs the command array as a new process and collects its standard output line by line until
   * end of stream. Read errors are logged and the lines read so far are kept. The process is
   * destroyed in every case once reading stops.
   */
  private static ArrayList<String> runCommand(String[] command) {
    ArrayList<String> list = new ArrayList<>();
    Process process;
    try {
      process = Runtime.getRuntime().exec(command);
    } catch (Exception e) {

      return null;
    }
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        list.add(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      process.destroy();
    }
    return list;
  }


  /**
   * @Description 获取手机是否存在网络连接
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static boolean isNetworkConnected(Context context) {
    // The active network must exist and be available before any other network is examined. If
    // either check fails, the result is false without scanning.
    ConnectivityManager connectivityManager = (ConnectivityManager)
      context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null) {
      return false;
    }
    if (!networkInfo.isAvailable()) {
      return false;
    }

    // On API 21 and later, every known network is scanned and the first one in CONNECTED state
    // returns true. VPN entries are skipped, so a VPN alone does not count. Older releases instead
    // check each entry of the deprecated getAllNetworkInfo array.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Network[] networks = connectivityManager.getAllNetworks();
      for (Network network : networks) {
        NetworkInfo otherNet = connectivityManager.getNetworkInfo(network);
        if (otherNet != null && otherNet.getType() != ConnectivityManager.TYPE_VPN) {
          if (otherNet.getState().equals(NetworkInfo.State.CONNECTED)) {
            return true;
          }
        }
      }
    } else {
      NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
      if (networkInfos == null) {
        return false;
      }
      for (NetworkInfo info : networkInfos) {
        if (info.isConnected()) {
          return true;
        }
      }
    }

    return false;
  }


  /******************
   *  屏幕分辨率
   *****************************/
  public static String getScreenResolution(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
    // getRealMetrics reports the full display size including system bars. For example, a 1080 by
    // 2400 panel held in portrait gives 1080, then the decoded separator, then 2400.
    wm.getDefaultDisplay().getRealMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    return width + StringDecoder.decode(new byte[]{}, "") + height;
  }

  /**
   * @Description 获取androidId,跟getAndroidId一样，使用全局Context
   * @Param []
   * @Return java.lang.String
   */
  public static String getAndroidIdGlobal() {
    try {
      // Same lookup as getAndroidId but through AppContext, so it needs no argument. A missing
      // global context raises an exception that ends in the fallback string.
      String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
      return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
    } catch (Exception e) {
      return StringDecoder.decode(new byte[]{}, "");
    }
  }

  /**
   * @Description 获取apk签名的hash值
   * @Param []
   * @Return
   */
  public static String getSignatureHash() {

    // Debug builds return an empty string before any package lookup happens.
    if (SdkUtils.isDebug(AppContext.getContext())) {
      return "";
    }
    try {
      Context context = AppContext.getContext();
      if (context == null) {
        return "";
      }
      // 获取包管理器
      PackageManager pm = context.getPackageManager();
      // 获取签名信息
      String pkgName = context.getPackageName();
      PackageInfo mPackgeInfo = null;
      try {
        mPackgeInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      // 获取第一个签名
      byte[] signature = mPackgeInfo.signatures[0].toByteArray();
      ByteArrayInputStream is = new ByteArrayInputStream(signature);
      CertificateFactory cf = null;
      try {
        cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
      } catch (CertificateException e) {
        e.printStackTrace();
      }
      X509Certificate x = null;
      try {
        x = (X509Certificate) cf.generateCertificate(is);
      } catch (CertificateException e) {
        e.printStackTrace();
      }
      // 对签名进行摘要运算
      String hexString = null;
      try {
        MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        // The digest covers the whole encoded certificate, not only its public key, and is Base64
        // encoded without line breaks. If either caught exception occurs, hexString stays null and
        // null is returned rather than an empty string.
        byte[] publicKey = md.digest(x.getEncoded());
        hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (CertificateEncodingException e) {
        e.printStackTrace();
      }
      return hexString;
    } catch (Exception e) {
      return "";
    }
  }
}
