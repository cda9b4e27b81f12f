package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

public class ReportResponse extends Envelope<ReportResponse.ReportData> {

    public static class ReportData {

        @FieldAlias("")
        public CacheResponse.CacheItem item;
        @FieldAlias("")
        public int status;
    }
}
