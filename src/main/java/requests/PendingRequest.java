/*
 * Pending-purchase message: an Envelope with a StringDecoder type, whose data carries the request
 * JSON, its signature and the package name for callers to fill.
 */
package requests;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class PendingRequest extends Envelope<PendingRequest.PendingParams> {

    public PendingRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PendingParams();
    }

    public static class PendingParams {

        @FieldAlias("")
        public String requestJson;
        @FieldAlias("")
        public String signature;
        @FieldAlias("")
        public String packageName;
    }
}
