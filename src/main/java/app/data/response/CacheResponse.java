package app.data.response;

import android.text.TextUtils;

import annotations.FieldAlias;
import strings.StringDecoder;
import realtime.RealtimeManager;
import message.Envelope;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheResponse extends Envelope<CacheResponse.CacheHolder> {

    public class CacheHolder {

        @FieldAlias("")
        public CacheEntry entry;
    }

    public class CacheEntry {

        @FieldAlias("")
        public String placement;

        @FieldAlias("")
        public List<CacheItem> items;

        @FieldAlias("")
        public float scale = 0;

        @FieldAlias("")
        public int minValue = Integer.MIN_VALUE;

        @FieldAlias("")
        public float ratio = -1;

        @FieldAlias("")
        public boolean enabled;

        // Copies the values that are set in the given entry; the flag comes from the JSON object when one is given.
        public void mergeFrom(CacheEntry entry, JSONObject obj) {

            if (entry.items != null) {
                this.items = entry.items;
            }

            if (entry.minValue != Integer.MIN_VALUE) {
                this.minValue = entry.minValue;
            }

            if (entry.scale != 0) {
                this.scale = entry.scale;
            }

            if (obj != null) {

                try {
                    boolean enabled = obj.getBoolean(StringDecoder.decode(new byte[]{}, ""));

                    if (enabled != this.enabled) {
                        this.enabled = enabled;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!enabled && entry.enabled != enabled) {
                this.enabled = entry.enabled;
            }

            if (entry.ratio >= 0) {
                this.ratio = entry.ratio;
            }
        }
    }

    public class CacheItem {

        @FieldAlias("")
        public String name;

        @FieldAlias("")
        public String id;

        @FieldAlias("")
        public String placement;

        @FieldAlias("")
        public int ttlSeconds;

        @FieldAlias("")
        public int count;

        // A value of 0 never expires.
        public boolean isValid() {

            if (ttlSeconds == 0) {
                return true;
            }

            return ttlSeconds * 1000L > RealtimeManager.getInstance().getServerTime();
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CacheItem info = (CacheItem) o;
            return TextUtils.equals(info.id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
