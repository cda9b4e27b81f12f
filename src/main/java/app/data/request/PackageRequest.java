package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class PackageRequest extends Envelope<PackageRequest.PackageParams> {

    public PackageRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PackageParams();
    }

    public static class PackageParams {

        @FieldAlias("")
        public String adUnitId;
        @FieldAlias("")
        public String requestId;
        @FieldAlias("")
        public String packageName;
    }
}
