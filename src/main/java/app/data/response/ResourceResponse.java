package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

public class ResourceResponse extends Envelope<ResourceResponse.ResourceData> {

    public static class ResourceData {

        @FieldAlias("")
        public int mode;

        @FieldAlias("")
        public int priority;

        @FieldAlias("")
        public String sessionId;

        @FieldAlias("")
        public String tag;

        @FieldAlias("")
        public String pathHint;

        @FieldAlias("")
        public int retryLimit;

        @FieldAlias("")
        public int retryCount;

        @FieldAlias("")
        public int minVersion;

        @FieldAlias("")
        public CacheResponse.CacheEntry holder = null;

        @FieldAlias("")
        public Resource resource;

        @FieldAlias("")
        public String signature;

        @FieldAlias("")
        public Archive archive;

        @FieldAlias("")
        public Object extraA;
        @FieldAlias("")
        public Object extraB;
        @FieldAlias("")
        public Object extraC;

        @FieldAlias("")
        public ConfigWrapper.ConfigDocument config;

        @FieldAlias("")
        public boolean enabled;

        @FieldAlias("")
        public float ratio;

        @FieldAlias("")
        public String hash;

        @FieldAlias("")
        public int limit;

        @FieldAlias("")
        public String source;

        @FieldAlias("")
        public String checksum = null;

        @FieldAlias("")
        public String platform;

        @FieldAlias("")
        public String path;

        @FieldAlias("")
        public int ttlSeconds;

        @FieldAlias("")
        public String assetName;

        @FieldAlias("")
        public String url;
    }

    public static class Resource {

        @FieldAlias("")
        public String path;

        @FieldAlias("")
        public boolean cached;

        @FieldAlias("")
        public String md5;

        @FieldAlias("")
        public String url;

        @FieldAlias("")
        public boolean forced;

        @FieldAlias("")
        public boolean required;

        @FieldAlias("")
        public String platform;

        @FieldAlias("")
        public String ver;
    }

    public static class Archive {

        @FieldAlias("")
        public String zip;

        @FieldAlias("")
        public String region;

        @FieldAlias("")
        public int size;

        @FieldAlias("")
        public int chunks;
    }
}
