package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

import java.util.List;
import java.util.Map;

public class ConfigWrapper extends Envelope<ConfigWrapper.ConfigHolder> {

    public static class ConfigHolder {

        @FieldAlias("")
        public String region = null;

        @FieldAlias("")
        public ConfigDocument config = null;
    }

    public class ConfigDocument {

        @FieldAlias("")
        public String version;

        @FieldAlias("")
        public Ratio ratio;

        @FieldAlias("")
        public Map<String, Quota> items;

        @FieldAlias("")
        public Map<String, Map<String, String>> metadata = null;

        @FieldAlias("")
        public EntryGroups groups;
    }

    public static class EntryGroups {

        @FieldAlias("")
        public List<NamedEntry> primary;

        @FieldAlias("")
        public List<NamedEntry> secondary;
    }

    public static class NamedEntry {

        @FieldAlias("")
        public String key;

        @FieldAlias("")
        public String name;
    }

    public class Ratio {

        @FieldAlias("")
        public float scale = 0;
    }

    public class Quota {

        @FieldAlias("")
        public int priority;

        @FieldAlias("")
        public long timestamp;
    }
}
