package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class SessionRequest extends Envelope<SessionRequest.SessionParams> {

    public SessionRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new SessionParams();
    }

    public static class SessionParams {

        @FieldAlias("")
        public int width;

        @FieldAlias("")
        public String currency;

        @FieldAlias("")
        public float ratio;

        @FieldAlias("")
        public int height;

        @FieldAlias("")
        public Object payload;

        @FieldAlias("")
        public String type;

        @FieldAlias("")
        public String label;

        @FieldAlias("")
        public String format;
    }
}
