/*
 * Verify message: an Envelope with a StringDecoder type, whose data carries the order id, package
 * name, purchase data and signature, created empty for callers to fill.
 */
package requests;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class VerifyRequest extends Envelope<VerifyRequest.VerifyParams> {

    public VerifyRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new VerifyParams();
    }

    public static class VerifyParams {

        @FieldAlias("")
        public String orderId;
        @FieldAlias("")
        public String packageName;
        @FieldAlias("")
        public String purchaseData;
        @FieldAlias("")
        public String signature;
    }
}
