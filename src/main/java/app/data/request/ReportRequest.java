package app.data.request;

import annotations.FieldAlias;
import strings.StringDecoder;
import message.Envelope;

public class ReportRequest extends Envelope<ReportRequest.ReportParams> {

    public ReportRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new ReportParams();
    }

    public static class ReportParams {

        @FieldAlias("")
        public int retryCount = 0;

        @FieldAlias("")
        public int batchSize;

        @FieldAlias("")
        public String version;

        @FieldAlias("")
        public String type;

        @FieldAlias("")
        public int id;
    }
}
