package analytics;

import strings.StringDecoder;

// storage keys definition
public class StorageKeys {

    // the url prefix
    public static final String urlPrefixKey = StringDecoder.decode(new byte[]{}, "");
    // the current user's uid
    public static final String uidKey = StringDecoder.decode(new byte[]{}, "");
    // the latest message id of the user
    public static final String msgIdKey = StringDecoder.decode(new byte[]{}, "");
    // the wss url to connect
    public static final String wssUrlKey = StringDecoder.decode(new byte[]{}, "");
    // the app pause time
    public static final String appPauseTimeKey = StringDecoder.decode(new byte[]{}, "");
    // store the m2 uid
    public static final String mm2UidLongKey = StringDecoder.decode(new byte[]{}, "");
    // store the m2 uid token
    public static final String mm2UidTokenKey = StringDecoder.decode(new byte[]{}, "");
    // the wss url prefix to connect mm2 server
    public static final String mm2WssUrlPrefixKey = StringDecoder.decode(new byte[]{}, "");


}
