package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

public class ErrorResponse extends Envelope<ErrorResponse.ErrorData> {

    public static class ErrorData {

        @FieldAlias("")
        public String message;
    }
}
