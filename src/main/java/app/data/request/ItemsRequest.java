package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

import java.util.List;

public class ItemsRequest extends Envelope<ItemsRequest.ItemsParams> {

    public ItemsRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new ItemsParams();
    }

    public static class ItemsParams {

        @FieldAlias("")
        public List<Item> items;
    }

    public static class Item {

        @FieldAlias("")
        public String name;

        @FieldAlias("")
        public String type;

        @FieldAlias("")
        public int id;
    }
}
