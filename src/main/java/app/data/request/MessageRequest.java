package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class MessageRequest extends Envelope<MessageRequest.MessageParams> {

    public MessageRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new MessageParams();
    }

    public static class MessageParams {

        @FieldAlias("")
        public String message;
    }
}
