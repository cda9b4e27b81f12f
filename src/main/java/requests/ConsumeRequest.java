/*
 * Consume message: an Envelope whose type string comes from StringDecoder and whose data holds the
 * order id to send.
 */
package requests;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class ConsumeRequest extends Envelope<ConsumeRequest.ConsumeParams> {

    public ConsumeRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new ConsumeParams();
    }

    public static class ConsumeParams {

        @FieldAlias("")
        public String orderId;
    }
}
