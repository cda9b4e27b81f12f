package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class PlacementRequest extends Envelope<PlacementRequest.PlacementParams> {

    public PlacementRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PlacementParams();
    }

    public static class PlacementParams {

        @FieldAlias("")
        public int count;

        @FieldAlias("")
        public String title;
    }
}
