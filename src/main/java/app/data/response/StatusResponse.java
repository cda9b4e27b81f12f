package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

public class StatusResponse extends Envelope<StatusResponse.StatusData> {

    public static class StatusData {

        @FieldAlias("")
        public int retries;
        @FieldAlias("")
        public String type;
        @FieldAlias("")
        public String message;

        @FieldAlias("")
        public int status;
    }
}
