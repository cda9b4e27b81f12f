package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class PurchaseRequest extends Envelope<PurchaseRequest.PurchaseParams> {

    public PurchaseRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PurchaseParams();
    }

    public static class PurchaseParams {

        @FieldAlias("")
        public String productId;
        @FieldAlias("")
        public String purchaseToken;
        @FieldAlias("")
        public String orderId;
        @FieldAlias("")
        public String packageName;
    }
}
