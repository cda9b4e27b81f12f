package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

import java.util.List;
import java.util.Map;

public class InitRequest extends Envelope<InitRequest.InitParams> {

    public static String sharedText = StringDecoder.decode(new byte[]{}, "");

    public InitRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new InitParams();
    }

    public static class DeviceInfo {

        @FieldAlias("")
        public int osLevel;
        @FieldAlias("")
        public int sdkLevel;
        @FieldAlias("")
        public int density;
        @FieldAlias("")
        public String connection;
        @FieldAlias("")
        public String ver;
        @FieldAlias("")
        public String timezone;
        @FieldAlias("")
        public String locale;
        @FieldAlias("")
        public String platform;
        @FieldAlias("")
        public String network;
        @FieldAlias("")
        public String screenSize;
        @FieldAlias("")
        public int orientation;
        @FieldAlias("")
        public String manufacturer;
        @FieldAlias("")
        public String model;
        @FieldAlias("")
        public String brand;
    }

    public static class AppInfo {

        @FieldAlias("")
        public Map<String, String> extras;

        @FieldAlias("")
        public String appVersion;

        @FieldAlias("")
        public String bundleId;

        @FieldAlias("")
        public String appName;

        @FieldAlias("")
        public String sessionToken;

        @FieldAlias("")
        public String installer;

        @FieldAlias("")
        public int flags;
    }

    public static class PrivacyInfo {

        @FieldAlias("")
        public String region;

        @FieldAlias("")
        public boolean optedIn;
    }

    public static class InitParams {

        @FieldAlias("")
        public List<String> trackers;

        @FieldAlias("")
        public PrivacyInfo privacy;

        @FieldAlias("")
        public AppInfo appInfo = new AppInfo();

        @FieldAlias("")
        public boolean testMode;

        @FieldAlias("")
        public List<String> blockedIds;

        @FieldAlias("")
        public DeviceInfo deviceInfo = new DeviceInfo();

        @FieldAlias("")
        public String sessionId;

        @FieldAlias("")
        public boolean debugMode;

        @FieldAlias("")
        public int attempts;

        @FieldAlias("")
        public boolean enabled;

        @FieldAlias("")
        public String ver = StringDecoder.decode(new byte[]{}, "");

        @FieldAlias("")
        public int sdkLevel;

        @FieldAlias("")
        public String osName;
    }
}
