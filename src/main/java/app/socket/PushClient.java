/*
 * Runs a push connection over BaseSocket, dispatching each incoming frame by its numeric type: 1
 * is the login reply, 4 a response, 3 a push and 5 a control frame. onOpen sends a handshake. A
 * successful login reply loads the heartbeat settings and the alias and cipher tables, starts the
 * heartbeat loop, acknowledges with a type-2 frame, and only then sets connected and notifies the
 * login listener. sendRequest stores the path and callback under a fresh id until the response
 * with that id arrives. handleResponse then restores the path, decodes the body, runs the callback
 * and removes both entries. Alias-based routing only works after the login reply has filled the
 * alias tables.
 */
package app.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import app.error.AppException;
import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import net.BaseSocket;
import wire.json.ProtoCodec;

/**
 * 推送客户端
 */
public class PushClient extends BaseSocket {

	/**
	 * Tag used by every Log call here, including logVerbose.
	 */
	private final String TAG = StringDecoder.decode(new byte[] {}, "");

	/**
	 * Created once in onOpen and reused on reconnects; applyConfig hands it the current encrypt
	 * and decrypt tables.
	 */
	private ProtoCodec cipher;

	/**
	 * Read from the login config; here it is only logged.
	 */
	private int protocolVersion;
	/**
	 * Maps a full path to a shorter alias; buildPacket sends the alias instead and sets tag 1.
	 */
	private JSONObject aliasMap;
	/**
	 * Inverse of aliasMap, built in applyConfig; if two paths share an alias, the one iterated
	 * last wins.
	 */
	private JSONObject reverseAliasMap;
	/**
	 * Paths whose incoming bodies go through cipher.decode; only key presence is checked.
	 */
	private JSONObject decryptTypes;
	/**
	 * Paths whose outgoing bodies go through cipher.encode, keyed by full path rather than alias.
	 */
	private JSONObject encryptedTypes;

	private JSONObject config;

	/**
	 * Milliseconds between heartbeat frames; 0 stops the heartbeat from being rescheduled.
	 */
	private long heartbeatInterval = 0l;

	/**
	 * Added to the current time to move nextDeadline forward; set to twice the interval, or 15000
	 * by default.
	 */
	private long heartbeatTimeout = 0l;

	public static final String emptyStringA = StringDecoder.decode(new byte[] {}, "");

	public static final String emptyStringB = StringDecoder.decode(new byte[] {}, "");

	//当前过期时间点(到达此时间点还未收到回应视为过期)
	private long nextDeadline = 0l;

	//待回应队列集合
	private Map<Integer, String> pendingPaths = new HashMap<>();

	//待回应回调集合
	private Map<Integer, ResponseHandler> pendingCallbacks = new HashMap<>();

	/**
	 * Handlers keyed by full path, run for type-3 response packets after any id-based callback.
	 */
	private Map<String, ResponseHandler> handlersByName = new HashMap<>();

	//请求次数
	private int requestCounter = 0;

	/**
	 * True only after the login acknowledgement is sent; cleared by close and by onClose.
	 */
	private boolean connected;

	private boolean verboseLogging = false;

	private PushListener pushListener;

	private LoginListener loginListener;

	private ErrorListener errorListener;

	private CloseListener closeListener;

	private HeartbeatListener heartbeatListener;

	/**
	 * JSON key whose int value in the login reply is compared with Protocol's status constants.
	 */
	public static String statusKey = "";

	static {
		statusKey = StringDecoder.decode(new byte[] {}, "");
	}

	public PushClient(String url) {
		super(url);
	}

	@Override
	public void connect() {
		super.connect();
	}

	/**
	 * Clears the flag before delegating, so isConnected is false at once rather than only after
	 * onClose.
	 */
	@Override
	public void close() {
		this.connected = false;
		super.close();
	}

	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * The handshake JSON is sent as UTF-8 in a type-1 frame; a failure is only printed and never
	 * reaches the error listener.
	 */
	@Override
	public void onOpen() {
		System.out.println(StringDecoder.decode(new byte[] {}, ""));
		if (this.cipher == null) {
			this.cipher = new ProtoCodec();
		}

		try {
			send(WireUtil.buildFrame(1, WireUtil.encodeUtf8(Protocol.buildHandshake().toString())));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each handler catches its own exceptions, so one malformed frame does not stop the frames
	 * after it; type 5 has no catch because handleControl throws nothing checked.
	 */
	@Override
	public void onMessage(ByteBuffer bytes) {

		WireUtil.Frame frame = WireUtil.parseFrame(bytes.array());

		switch (frame.getType()) {
		case 1:
			try {
				handleLogin(frame);
			}
			catch (JSONException | InterruptedException e) {
				e.printStackTrace();
			}
			break;

		case 4:
			try {
				handleResponse(frame);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3:
			try {
				handlePush(frame);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;

		case 5:
			handleControl(frame);
			break;

		default:
			break;

		}

		// Runs for every frame, including unknown types; for example, with a timeout of 20000 a
		// frame at time t sets the deadline to t+20000.
		if (this.heartbeatTimeout > 0l) {
			this.nextDeadline = new Date().getTime() + this.heartbeatTimeout;
		}

	}

	@Override
	public void onClose(int code, String reason) {
		System.out.println(StringDecoder.decode(new byte[] {}, ""));
		this.connected = false;
		if (null != this.closeListener) {
			this.closeListener.onClosed(code, reason);
		}
	}

	@Override
	public void onError(String error) {
		if (null != this.errorListener) {
			this.errorListener.onError(error);
		}
	}

	/**
	 * The id is incremented before sending, so ids start at 1, and a positive id makes buildPacket
	 * choose MSG_REQUEST. The pending entries are stored only if the send does not throw. On
	 * failure the error goes through onError to the error listener.
	 */
	public void sendRequest(String name, String data, ResponseHandler callback) {
		try {
			requestCounter += 1;
			sendMessage(requestCounter, name, data);
			pendingPaths.put(requestCounter, name);
			pendingCallbacks.put(requestCounter, callback);
		}
		catch (Exception e) {
			onError(String.valueOf(e));
		}
	}

	/**
	 * A path given as a known alias is stored under its full path, which matches the text that
	 * dispatchByName sees after decodeBody. Before login the alias table is null, so the key is
	 * stored as given; exceptions are silently dropped.
	 */
	public void registerHandler(String path, ResponseHandler callback) {
		try {
			if (this.reverseAliasMap != null && this.reverseAliasMap.has(path)) {
				path = this.reverseAliasMap.get(path).toString();
			}
			handlersByName.put(path, callback);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Records no pending entry, so a response to this id finds no callback; an id of 0 or less
	 * makes the packet a notify.
	 */
	public void sendMessage(int messageId, String messagePath, String messageBody) throws AppException, JSONException, InterruptedException {
		send(WireUtil.buildFrame(4, buildPacket(messageId, messagePath, messageBody)));
	}

	/**
	 * The body is passed on as plain UTF-8 text, with no alias lookup or cipher.
	 */
	private void handlePush(WireUtil.Frame frame) throws InterruptedException {
		if (this.heartbeatInterval > 0l) {
			this.nextDeadline = new Date().getTime() + this.heartbeatTimeout;
		}
		try {
			String msg = WireUtil.decodeUtf8(frame.getBody());
			if (null != pushListener) {
				pushListener.onPush(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	//心跳回调
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Calls scheduleHeartbeat again, which reposts this runnable and so forms the heartbeat loop.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			PushClient.this.scheduleHeartbeat();
		}
	};

	/**
	 * Sends a type-3 frame with no body. Any queued runnable is removed before reposting, so
	 * calling this again at a new login still leaves just one pending. With an interval of 0 the
	 * frame is sent once and not repeated. If the send throws, the catch skips the repost and the
	 * loop ends. The runnable runs on the main looper.
	 */
	private void scheduleHeartbeat() {
		try {
			this.send(WireUtil.buildFrame(3, null));
			mHandler.removeCallbacks(mRunnable);
			if (this.heartbeatInterval > 0l) {
				mHandler.postDelayed(mRunnable, this.heartbeatInterval);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * For example, if request 7 was sent for path "a.b", response 7 gets text "a.b", its callback
	 * runs once, and both entries are removed. The entries are removed even when no callback was
	 * found.
	 */
	private void handleResponse(WireUtil.Frame frame) throws AppException, JSONException {
		PacketCodec.Packet packet = this.parseResponse(frame.getBody());
		int messageId = packet.getId();
		int messageTag = packet.getType();
		ResponseHandler handler = pendingCallbacks.get(messageId);
		if (null != handler) {
			handler.handle(packet);
		}
		else {
			logVerbose(StringDecoder.decode(new byte[] {}, ""));
		}
		pendingCallbacks.remove(messageId);
		pendingPaths.remove(messageId);
		if (messageTag == 3) {
			dispatchByName(packet);
		}
	}

	/**
	 * The name is the full path restored by parseResponse or decodeBody; an empty name is logged
	 * as an error.
	 */
	private void dispatchByName(PacketCodec.Packet packet) {
		String name = packet.getText();
		if (!TextUtils.isEmpty(name)) {
			ResponseHandler handler = this.handlersByName.get(name);
			if (handler != null) {
				handler.handle(packet);
			}
			else {
				logVerbose(StringDecoder.decode(new byte[] {}, ""));
			}
		}
		else {
			Log.e(TAG, StringDecoder.decode(new byte[] {}, ""));
		}
	}

	/**
	 * For a positive id with a pending entry, the packet text is replaced by the stored request
	 * path. The path must be non-null, or an AppException is thrown. The body is then decoded into
	 * JSON.
	 */
	private PacketCodec.Packet parseResponse(byte[] bytes) throws AppException, JSONException {
		PacketCodec.Packet packet = PacketCodec.decode(bytes);
		if (packet.getId() > 0) {
			int messageId = packet.getId();
			if (this.pendingPaths != null && this.pendingPaths.containsKey(messageId)) {
				packet.setText(this.pendingPaths.get(messageId));
				if (packet.getText() == null) {
					throw new AppException(StringDecoder.decode(new byte[] {}, ""));
				}
			}
		}
		packet.setJson(decodeBody(packet));
		return packet;
	}

	/**
	 * The body is encoded before aliasing, so the cipher sees the full path while the wire carries
	 * the alias. For example, with aliasMap {"chat.send": 5} the packet goes out with path "5" and
	 * tag 1.
	 */
	private byte[] buildPacket(int messageId, String messagePath, String messageBody) throws AppException, JSONException {
		int kind = (messageId > 0) ? PacketCodec.MSG_REQUEST : PacketCodec.MSG_NOTIFY;
		byte[] encode = null;
		if (this.encryptedTypes != null && this.encryptedTypes.has(messagePath)) {
			encode = cipher.encode(messagePath, messageBody);
		}
		else {
			encode = WireUtil.encodeUtf8(messageBody);
		}
		int tag = 0;
		//路径有别名时改发别名
		if (this.aliasMap != null && this.aliasMap.has(messagePath)) {
			tag = 1;
			messagePath = this.aliasMap.get(messagePath).toString();
		}
		return PacketCodec.encode(messageId, kind, tag, messagePath, encode);
	}

	/**
	 * A positive payload kind means the packet text is an alias, so it is mapped back to the full
	 * path and written back to the packet.
	 */
	private JSONObject decodeBody(PacketCodec.Packet packet) throws AppException, JSONException {
		String name;
		if (packet.getPayloadKind() > 0) {
			name = packet.getText();
			//别名还原为路径
			if (this.reverseAliasMap.isNull(name)) {
				return new JSONObject();
			}
			if (this.reverseAliasMap.has(name)) {
				name = this.reverseAliasMap.getString(name);
				packet.setText(name);
			}
			else {
				name = null;
				packet.setText(null);
			}
		}
		else {
			name = packet.getText();
		}
		JSONObject json;
		String json_str;
		// Both branches parse the body as a JSON object; a non-object body throws JSONException,
		// which onMessage catches.
		if (decryptTypes != null && this.decryptTypes.has(name)) {
			json_str = cipher.decode(name, packet.getBody());
			json = new JSONObject(json_str);
		}
		else {
			json_str = WireUtil.decodeUtf8(packet.getBody());
			json = new JSONObject(json_str);
		}
		return json;
	}

	//控制桢、心跳
	private void handleControl(WireUtil.Frame frame) {
		// The control frame body is not read; the frame only notifies heartbeatListener.
		System.out.println(StringDecoder.decode(new byte[] {}, ""));
		if (null != heartbeatListener) {
			heartbeatListener.onHeartbeat();
		}
	}

	/**
	 * If the status key is missing or holds either failure status, the method returns before the
	 * heartbeat, config and acknowledgement steps, leaving connected false.
	 */
	private void handleLogin(WireUtil.Frame frame) throws JSONException, InterruptedException {
		//登录协议
		JSONObject info;
		String string = WireUtil.decodeUtf8(frame.getBody());
		info = new JSONObject(string);
		logVerbose(StringDecoder.decode(new byte[] {}, "") + string);
		if (info.isNull(statusKey)) {
			System.out.println(StringDecoder.decode(new byte[] {}, ""));
			return;
		}
		int status = info.getInt(statusKey);
		if (Protocol.STATUS_NOT_IMPLEMENTED == status) {
			System.out.println(StringDecoder.decode(new byte[] {}, ""));
			return;
		}
		else if (Protocol.STATUS_ERROR == status) {
			System.out.println(StringDecoder.decode(new byte[] {}, ""));
			return;
		}

		//解析心跳配置,复位心跳时钟
		applyHeartbeatConfig(info);

		//发送登录确认
		send(WireUtil.buildFrame(2, null));

		// Set before the listener runs, so the listener may already send requests.
		connected = true;

		if (null != loginListener) {
			loginListener.onLogin(this, info);
		}

	}

	/**
	 * For example, a value of 10 seconds gives an interval of 10000 and a timeout of 20000. A
	 * heartbeat object without that value gives 0 for both, so a single heartbeat is sent. With no
	 * heartbeat object at all, both are 15000. applyConfig runs before the heartbeat starts.
	 */
	private void applyHeartbeatConfig(JSONObject info) throws JSONException {
		if (!info.isNull(StringDecoder.decode(new byte[] {}, ""))) {
			JSONObject heartbeat = info.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
			if (!heartbeat.isNull(StringDecoder.decode(new byte[] {}, ""))) {
				//心跳时间(秒)*1000
				this.heartbeatInterval = heartbeat.getLong(StringDecoder.decode(new byte[] {}, "")) * 1000;
				//断线释放时间
				this.heartbeatTimeout = this.heartbeatInterval * 2;
			}
			else {
				this.heartbeatInterval = 0l;
				this.heartbeatTimeout = 0l;
			}
		}
		else {
			//应答无心跳配置,使用默认
			this.heartbeatInterval = 15000l;
			this.heartbeatTimeout = 15000l;
		}

		//解析并加载配置
		applyConfig(info);
		//启动心跳
		scheduleHeartbeat();
	}

	//解析并加载接入配置
	private void applyConfig(JSONObject info) throws JSONException {
		// When the plugin section is missing, this returns and leaves any earlier tables in place.
		if (info == null || info.isNull(StringDecoder.decode(new byte[] {}, ""))) {
			Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
			return;
		}
		JSONObject plugins = info.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
		if (!plugins.isNull(StringDecoder.decode(new byte[] {}, ""))) {
			//协议别名表
			aliasMap = plugins.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
			logVerbose(StringDecoder.decode(new byte[] {}, "") + aliasMap.toString());
			//逆序路由表
			reverseAliasMap = new JSONObject();
			// Inverts every entry, so registerHandler and decodeBody can turn an alias back into
			// its path.
			Iterator<String> it = aliasMap.keys();
			while (it.hasNext()) {
				String path = it.next();
				String alias = aliasMap.get(path).toString();
				reverseAliasMap.put(alias, path);
			}
		}
		if (!plugins.isNull(StringDecoder.decode(new byte[] {}, ""))) {
			Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
			config = plugins.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
			// A key absent from this config resets its field to 0 or null, so a later login can
			// clear tables set by an earlier one.
			protocolVersion = config.has(StringDecoder.decode(new byte[] {}, "")) ? config.getInt(StringDecoder.decode(new byte[] {}, "")) : 0;
			decryptTypes = config.has(StringDecoder.decode(new byte[] {}, "")) ? config.getJSONObject(StringDecoder.decode(new byte[] {}, "")) : null;
			encryptedTypes = config.has(StringDecoder.decode(new byte[] {}, "")) ? config.getJSONObject(StringDecoder.decode(new byte[] {}, "")) : null;
			Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + protocolVersion);
			Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + decryptTypes);
			Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + encryptedTypes);
			// The cipher gets the same tables that buildPacket and decodeBody check.
			if (this.cipher != null) {
				this.cipher.setSources(encryptedTypes, decryptTypes);
			}
		}
	}

	public void recycle() {
	}

	public ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setPushListener(PushListener pushListener) {
		this.pushListener = pushListener;
	}

	public CloseListener getCloseListener() {
		return closeListener;
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public HeartbeatListener getHeartbeatListener() {
		return heartbeatListener;
	}

	public void setHeartbeatListener(HeartbeatListener heartbeatListener) {
		this.heartbeatListener = heartbeatListener;
	}

	public void setVerboseLogging(boolean verboseLogging) {
		this.verboseLogging = verboseLogging;
	}

	/**
	 * Writes to the log only when setVerboseLogging has enabled it.
	 */
	public void logVerbose(String msg) {
		if (!verboseLogging) {
			return;
		}
		Log.v(TAG, msg);
	}

}
