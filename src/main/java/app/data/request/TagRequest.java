package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

import java.util.List;

public class TagRequest extends Envelope<TagRequest.TagParams> {

    public TagRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new TagParams();
    }

    public static class TagParams {

        @FieldAlias("")
        public List<String> tags;
    }
}
