package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

public class TimeResponse extends Envelope<TimeResponse.TimeData> {

    public static class TimeData {

        @FieldAlias("")
        public int time;
    }
}
