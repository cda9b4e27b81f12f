package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

import java.util.List;

public class ListResponse extends Envelope<ListResponse.ListData> {

    public static class ListData {

        @FieldAlias("")
        public int status;

        @FieldAlias("")
        public List<ItemData> entries;

        @FieldAlias("")
        public String message;
    }

    public static class ItemData {

        @FieldAlias("")
        public String sku;

        @FieldAlias("")
        public float price;

        @FieldAlias("")
        public int quantity;

        @FieldAlias("")
        public String format;

        @FieldAlias("")
        public String type;

        @FieldAlias("")
        public float rate;

        @FieldAlias("")
        public String unit;

        @FieldAlias("")
        public int id;

        @FieldAlias("")
        public String extra;

        @FieldAlias("")
        public String currency;
    }
}
