package analytics;

import codec.StringDecoder;

// storage keys definition
public class StorageKeys {

    // the url prefix
    public static final String urlPrefixKey = StringDecoder.c(new byte[]{}, "");
    // the current user's uid
    public static final String uidKey = StringDecoder.c(new byte[]{}, "");
    // the latest message id of the user
    public static final String msgIdKey = StringDecoder.c(new byte[]{}, "");
    // the wss url to connect
    public static final String wssUrlKey = StringDecoder.c(new byte[]{}, "");
    // the app pause time
    public static final String appPauseTimeKey = StringDecoder.c(new byte[]{}, "");
    // store the m2 uid
    public static final String mm2UidLongKey = StringDecoder.c(new byte[]{}, "");
    // store the m2 uid token
    public static final String mm2UidTokenKey = StringDecoder.c(new byte[]{}, "");
    // the wss url prefix to connect mm2 server
    public static final String mm2WssUrlPrefixKey = StringDecoder.c(new byte[]{}, "");


}
