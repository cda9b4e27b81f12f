/*
 * Holds the reporting protocol version and a set of endpoint path strings, each decoded by
 * StringDecoder when the class is first initialized.
 */
package analytics;

import strings.StringDecoder;

/**
 * Constants for API endpoints used for reporting.
 */
public class ReportEndpoints {
   public static final int PROTOCOL_VERSION = 1;

   /**
    * Each decoded path is a static final, so it stays fixed for the life of the process.
    */
   public static final String REPORT_EVENTS_PATH = StringDecoder.decode(new byte[]{}, "");
   public static final String MSG_ID_PATH = StringDecoder.decode(new byte[]{}, "");
   public static final String USER_MSG_ID_PATH = StringDecoder.decode(new byte[]{}, "");
   public static final String USER_REPORT_PATH = StringDecoder.decode(new byte[]{}, "");
   public static final String EXTRA_PATH_ONE = StringDecoder.decode(new byte[]{}, "");
   public static final String EXTRA_PATH_TWO = StringDecoder.decode(new byte[]{}, "");

}
