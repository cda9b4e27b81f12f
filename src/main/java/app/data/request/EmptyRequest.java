package app.data.request;

import strings.StringDecoder;
import message.Envelope;

public class EmptyRequest extends Envelope<EmptyRequest.EmptyParams> {

    public EmptyRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new EmptyParams();
    }

    public static class EmptyParams {
    }
}
