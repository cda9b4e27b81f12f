package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

import java.util.List;

public class IdsRequest extends Envelope<IdsRequest.IdsParams> {

    public IdsRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new IdsParams();
    }

    public static class IdsParams {

        @FieldAlias("")
        public List<Integer> idList;
    }
}
