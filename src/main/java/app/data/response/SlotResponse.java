package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

import java.util.List;

public class SlotResponse extends Envelope<SlotResponse.Slots> {

    public static class Slots {

        @FieldAlias("")
        public List<Slot> items;
    }

    public static class Slot {

        @FieldAlias("")
        public int id;

        @FieldAlias("")
        public int code;
    }
}
