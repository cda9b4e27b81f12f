/*
 * Holds message type names for requests, responses and one push, each decoded once when the class
 * initializes. Callers compare incoming type strings against these constants to tell messages
 * apart.
 */
package message;

import strings.StringDecoder;

public class MessageTypes {

  /**
   * The matching echo request constant lives in EchoMessages, not in this class.
   */
  public static final String ECHO_RESPONSE = StringDecoder.decode(new byte[]{}, "");

  public static final String REG_LOGIN_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String INFO_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String HEARTBEAT_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String VERIFY_TOKEN_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String IAP_VERIFY_TOKEN_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String CONSUME_IAP_ITEM_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  /**
   * Order and config entries come in request and response pairs; the login, info, heartbeat,
   * token, item, order-state responses and the gift card push have no request constant here.
   */
  public static final String CREATE_ORDER_REQUEST = StringDecoder.decode(new byte[]{}, "");
  public static final String CREATE_ORDER_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String GET_ORDER_REQUEST = StringDecoder.decode(new byte[]{}, "");
  public static final String GET_ORDER_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String GIFT_CARD_INFO_PUSH = StringDecoder.decode(new byte[]{}, "");
  public static final String GET_P_MAX_CONFIG_REQUEST = StringDecoder.decode(new byte[]{}, "");
  public static final String GET_P_MAX_CONFIG_RESPONSE = StringDecoder.decode(new byte[]{}, "");
  public static final String UPDATE_ORDER_STATE_RESPONSE = StringDecoder.decode(new byte[]{}, "");

}
