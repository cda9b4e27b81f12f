/*
 * Manages one framed socket session on top of a shared low-level sender. sendLogin sends a type-1
 * handshake frame, and onMessage parses each incoming frame and routes it by type to the
 * connect-ack, push-data, response or heartbeat handler. A successful connect ack loads heartbeat
 * timing, name aliases and cipher settings from the server reply, sends a type-2 frame, marks the
 * client connected and starts a repeating heartbeat on the main-thread Handler. Each request gets
 * an increasing id, and its name and handler are stored under that id so the response can be
 * decoded by name and given to that handler; push packets go to handlers registered by name
 * through subscribe.
 */
package client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import wire.json.ProtoCodec;
import app.error.AppException;
import app.protocol.PacketCodec;
import app.protocol.WireUtil;
import app.socket.CloseListener;
import app.socket.ErrorListener;
import app.socket.HeartbeatListener;
import app.socket.Protocol;
import app.socket.PushListener;
import app.socket.ResponseHandler;

import strings.StringDecoder;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

	public static String statusKey = StringDecoder.decode(new byte[]{}, "");

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * 心跳：频率
     */
    private long heartbeatIntervalMs = 0;

    /**
     * 心跳：超时时间
     */
    private long heartbeatTimeoutMs = 0;

    /**
     * 心跳：下次超时时间
     */
    private long nextHeartbeatTime = 0;

    /**
     * Set true only on the success path of handleConnectAck, and cleared by close and
     * dispatchClose.
     */
    private boolean connected;

    private ErrorListener errorListener;

    private ConnectionListener connectionListener;

    private PushListener dataListener;

    private CloseListener closeListener;

    private HeartbeatListener heartbeatListener;

	public static final String defaultText = StringDecoder.decode(new byte[]{}, "");
	
	public static final String defaultLabel = StringDecoder.decode(new byte[]{}, "");

	/**
     * 请求体Map key: reqId,  Value: Text
     */
	private Map<Integer, String> pendingNames = new HashMap<>();

    /**
     * 并发请求
     */
	private Map<Integer, ResponseHandler> pendingHandlers = new HashMap<>();

	/**
     * Push事件key: id -> RtnText , Value: id 响应的订阅者
     */
	private Map<String, ResponseHandler> subscriptionHandlers = new HashMap<>();

	/**
     * 请求唯一id 递增
     */
	private int requestCounter = 0;

    /**
     * 编码类型
     */
	private JSONObject decryptTypes, encryptedTypes, nameAliases, reverseAliases;

    /**
     * 连接参数
     */
	private JSONObject config;

    /**
     * 协议版本
     */
	private int protocolVersion;

    /**
     * 加密工具
     */
	private ProtoCodec cipher;

	/**
	 * Gates logVerbose only; the Log.v calls made directly with TAG always log.
	 */
	private boolean verboseLogging = false;

    /**
     * 心跳定时器
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The single Runnable ever posted, so removeCallbacks(mRunnable) cancels any heartbeat still
     * waiting.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    /**
     * 闲置标志
     */
	private boolean recycled = false;

	/**
     * 闲置
     */
    public void recycle() {
        // Once set, this flag also stops onConnected in handleConnectAck, even if a connection
        // listener is set again afterwards.
        recycled = true;
        dataListener = null;
        connectionListener = null;
        mHandler.removeCallbacks(mRunnable);
    }

	/**
     * 关闭
     */
    public void close() {
        // Only clears the flag and stops heartbeats; pending request handlers and subscriptions
        // stay in their maps.
        connected = false;
        mHandler.removeCallbacks(mRunnable);
    }

	/**
     * 是否连接成功
     */
	public boolean isConnected() {
		return connected;
	}

	/**
     * 最底层发送数据
     */
	private boolean sendBytes(byte[] data) {
		// Fully qualified because a different class with the same simple name owns the actual
		// socket.
		return session.SocketClient.getInstance().sendBytes(data);
	}

	/**
     * 设置登录信息发送
     */
	public void sendLogin() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		// The cipher is created lazily here, and applyAliasesAndConfig only calls setSources on it
		// when it exists, so a connect ack handled before any sendLogin leaves it unconfigured.
		if (cipher == null) {
			cipher = new ProtoCodec();
		}
        try {
			JSONObject authJson = Protocol.buildHandshake();
			String authText = authJson.toString();
			byte[] authBytes = WireUtil.encodeUtf8(authText);
			byte[] frameData = WireUtil.buildFrame(1, authBytes);
			sendBytes(frameData);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
     * 接收数据并按类型分发
     */
	public void onMessage(ByteBuffer bytes) {
		// array() returns the buffer's whole backing array, so the buffer must be array-backed and
		// hold exactly one frame.
		WireUtil.Frame frame = WireUtil.parseFrame(bytes.array());
		int frameType = frame.getType();
        // Incoming types are 1 connect ack, 3 push data, 4 response and 5 heartbeat; any other
        // type is ignored. Outgoing frames use their own numbering: 1 handshake, 2 ack, 3
        // heartbeat, 4 request.
        switch (frameType) {
		case 1:
            try {
                handleConnectAck(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
		case 3:
            try {
                handleDataMessage(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
		case 4:
            try {
                handleResponse(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
		case 5:
            handleHeartbeat(frame);
            break;
		default:
			break;
		}
        // Every frame, including unknown types, moves the deadline forward; with a 30000 ms
        // timeout it becomes now + 30000.
        if (heartbeatTimeoutMs > 0)
            nextHeartbeatTime = new Date().getTime() + heartbeatTimeoutMs;
	}

    /**
     * 分发关闭事件
     */
    public void dispatchClose(int code, String reason) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        connected = false;
        if (closeListener != null)
            closeListener.onClosed(code, reason);
    }

	/**
     * 请求错误
     */
    public void notifyError(String message) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (errorListener != null)
            errorListener.onError(message);
    }

	/**
     * 发送请求数据
     */
	public void sendRequest(String name, String JSONStr, ResponseHandler handler) {
        logVerbose(StringDecoder.decode(new byte[]{}, "") + JSONStr);
		try {
			// Pre-increment makes the first id 1, and positive ids are what encodePacket sends as
			// requests and what parsePacket uses to restore the name.
			int reqId = ++requestCounter;
            sendRequestMessage(reqId, name, JSONStr);
			// The maps are filled only after a send that did not throw; on failure nothing is
			// stored and the exception text goes to notifyError.
			pendingNames.put(reqId, name);
			pendingHandlers.put(reqId, handler);
		} catch (Exception e) {
			notifyError(String.valueOf(e));
		}
	}

    /**
     * 订阅事件
     */
    public void subscribe(String name, ResponseHandler handler) {
        try {
            String token = null;
            // reverseAliases maps code to name, so passing an alias code registers under the full
            // name that handlePush later sees; before any connect ack the name is used as given.
            if (reverseAliases != null && reverseAliases.has(name)) {
                token = reverseAliases.get(name).toString();
            }
            if (token == null) {
                token = name;
            }
            subscriptionHandlers.put(token, handler);
        } catch (Exception e) {
        }
    }

	/**
     * 请求数据封包
     */
	public void sendRequestMessage(int reqId, String name, String JSONStr) throws AppException, JSONException, InterruptedException {
		byte[] payload = encodePacket(reqId, name, JSONStr);
		// Frame type 4 carries request packets.
		byte[] frameData = WireUtil.buildFrame(4, payload);
		sendBytes(frameData);
	}

	/**
     * 推送数据解析
     */
	private void handleDataMessage(WireUtil.Frame frame) throws InterruptedException {
        // Push-data frames are dropped while the interval is 0, that is before a connect ack or
        // when the server disabled heartbeats.
        if (heartbeatIntervalMs == 0) {
            return;
        }

		// 重置心跳时间
        nextHeartbeatTime = new Date().getTime() + heartbeatTimeoutMs;

		try {
			String jsonStr = WireUtil.decodeUtf8(frame.getBody());
            if (dataListener != null)
                dataListener.onPush(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        try {
            // A type-3 frame with no body is the heartbeat.
            byte[] heartbeatBytes = WireUtil.buildFrame(3, null);
            sendBytes(heartbeatBytes);
            // Removing before reposting keeps at most one heartbeat queued, even though
            // applyTimeouts calls this again on every connect ack.
            mHandler.removeCallbacks(mRunnable);
            // With an interval of 0 the loop stops after this one send.
            if (heartbeatIntervalMs > 0)
                mHandler.postDelayed(mRunnable, heartbeatIntervalMs);
        } catch (Exception e) {
        	
        }
    }

	/**
     * 请求响应：分发
     */
	private void handleResponse(WireUtil.Frame frame) throws AppException, JSONException {
		PacketCodec.Packet packet = parsePacket(frame.getBody());
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + packet.toKey());
        logVerbose(StringDecoder.decode(new byte[]{}, "") + packet.toFullKey());
		int reqId = packet.getId();
		int kind = packet.getType();
		// Each reqId is served once: its handler is called, then both entries are removed whether
		// or not a handler was found.
		ResponseHandler handler = pendingHandlers.get(reqId);
		if (handler != null) {
			handler.handle(packet);
		} else if (kind != PacketCodec.MSG_PUSH) {
			// 这里代表，请求返回了数据，但是对应的处理器已经被删除了
			logVerbose(StringDecoder.decode(new byte[]{}, ""));
		}
		pendingHandlers.remove(reqId);
		pendingNames.remove(reqId);
		// 如果是推送则交给推送处理
		if (kind == PacketCodec.MSG_PUSH) {
			handlePush(packet);
		}
	}

	/**
     * 推送类
     */
    private void handlePush(PacketCodec.Packet packet) {
        String text = packet.getText();
        // Routing is by the name restored or resolved during parsePacket; an empty name cannot be
        // routed and is logged as an error.
        if (!TextUtils.isEmpty(text)) {
            ResponseHandler handler = subscriptionHandlers.get(text);
            if (handler != null) {
                handler.handle(packet);
            } else {
                logVerbose(StringDecoder.decode(new byte[]{}, ""));
            }
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

	/**
     * 私有方法：Packet解封包
     */
	private PacketCodec.Packet parsePacket(byte[] bytes) throws AppException, JSONException {
		PacketCodec.Packet packet = PacketCodec.decode(bytes);

		// Only ids above 0 that are still pending get their request name back; a stored null name
		// is rejected with AppException.
		if (packet.getId() > 0) {
            int packetId = packet.getId();
			if (pendingNames != null && pendingNames.containsKey(packetId)) {
				packet.setText(pendingNames.get(packetId));
				if (packet.getText() == null) {
					throw new AppException(StringDecoder.decode(new byte[]{}, ""));
				}
			}
		}
		// Done last because decodeBody picks alias resolution and decryption from the name set
		// above.
		packet.setJson(decodeBody(packet));
		return packet;
	}

	/**
     * 私有方法：Packet封包
     */
	private byte[] encodePacket(int reqId, String name, String JSONStr) throws AppException, JSONException {
		// sendRequest always passes a positive id, so it always produces MSG_REQUEST; only ids of
		// 0 or below produce MSG_NOTIFY.
		boolean isPush = reqId <= 0;
		// Encryption is chosen per name: only names listed in encryptedTypes go through the
		// cipher, and others are sent as plain UTF-8.
		boolean encrypted = (encryptedTypes != null) && encryptedTypes.has(name);
		byte[] payloadBytes;
		if (encrypted) {
			payloadBytes = cipher.encode(name, JSONStr);
		} else {
			payloadBytes = WireUtil.encodeUtf8(JSONStr);
		}
        int tagType = 0;
        String tagName = name;
        // An aliased name is sent as its code with tagType 1; for example, if nameAliases maps "x"
        // to 12, the header carries "12".
        if (nameAliases != null && nameAliases.has(name)) {
            tagName = nameAliases.get(name).toString();
            tagType = 1;
        }
        return PacketCodec.encode(reqId, isPush ? PacketCodec.MSG_NOTIFY : PacketCodec.MSG_REQUEST, tagType, tagName, payloadBytes);
	}

    /**
     * 私有方法：解析Body
     */
	private JSONObject decodeBody(PacketCodec.Packet packet) throws AppException, JSONException {
        String text = packet.getText();
        // A payload kind above 0 means the text is an alias code; resolving it relies on
        // reverseAliases having been built by a connect ack.
        if (packet.getPayloadKind() > 0) {
            // An unknown code returns an empty object without reading the body, and the packet
            // keeps the code as its text.
            if (reverseAliases.isNull(text)) {
                return new JSONObject();
            } else {
                String resolved = null;
                if (reverseAliases.has(text)) {
                    resolved = reverseAliases.getString(text);
                }
                text = resolved;
            }
            packet.setText(text);
        }
        // Decryption is chosen by the resolved name, so decryptTypes must list full names rather
        // than codes.
        boolean unwrap = (decryptTypes != null) && decryptTypes.has(text);
        String jsonStr = null;
        byte[] bodyBytes = packet.getBody();
        if (unwrap) {
        	jsonStr = cipher.decode(text, bodyBytes);
        	return new JSONObject(jsonStr);
        }
		jsonStr = WireUtil.decodeUtf8(bodyBytes);
        return new JSONObject(jsonStr);
    }

	/**
     * 心跳监听
     */
    private void handleHeartbeat(WireUtil.Frame frame) {
        System.out.println(StringDecoder.decode(new byte[]{}, ""));
        if (heartbeatListener != null) {
            heartbeatListener.onHeartbeat();
        }
    }

	/**
     * 连接确认：
     */
	private void handleConnectAck(WireUtil.Frame data) throws JSONException, InterruptedException {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String jsonStr = WireUtil.decodeUtf8(data.getBody());
		JSONObject json = new JSONObject(jsonStr);
        logVerbose(StringDecoder.decode(new byte[]{}, "") + jsonStr);
		// A reply with no status only prints a message and leaves the client disconnected.
		if (json.isNull(statusKey)) {
			System.out.println(StringDecoder.decode(new byte[]{}, ""));
		} else {
			int status = json.getInt(statusKey);
			// The not-implemented and error statuses only log; every other status takes the
			// success path.
			if (Protocol.STATUS_NOT_IMPLEMENTED == status) {
				Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
			} else if (Protocol.STATUS_ERROR == status) {
				Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
			} else {
				// The order matters: timing and aliases are applied and the first heartbeat is
				// sent before the type-2 ack, and connected is set only after that.
				applyTimeouts(json);
				byte[] handshakeBytes = WireUtil.buildFrame(2, null);
				sendBytes(handshakeBytes);
				connected = true;
				if (connectionListener != null) {
                    if (!recycled)
					connectionListener.onConnected(this, json);
				}
			}
		}

	}

    /**
     * 应用超时配置
     */
    private void applyTimeouts(JSONObject json) throws JSONException {

        // 默认响应信息
        if (json.isNull(StringDecoder.decode(new byte[]{}, ""))) {
            // With no server section at all, both interval and timeout default to 15000 ms.
            heartbeatIntervalMs = 15000;
            heartbeatTimeoutMs = 15000;
        } else {
            JSONObject serverConfig = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            if (serverConfig.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                // Zero disables the heartbeat loop and also makes handleDataMessage drop push
                // data.
                heartbeatIntervalMs = 0;
                heartbeatTimeoutMs = 0;
            } else {
                // The server value is in seconds and the timeout is twice the interval; for
                // example, 10 gives 10000 ms and 20000 ms.
                heartbeatIntervalMs = serverConfig.getLong(StringDecoder.decode(new byte[]{}, "")) * 1000;
                heartbeatTimeoutMs = heartbeatIntervalMs * 2;
            }
        }

		applyAliasesAndConfig(json);
        // Sends the first heartbeat at once, even when the interval is 0, and schedules the next
        // one only if the interval is positive.
        sendHeartbeat();
    }

	/**
     * 应用别名与配置
     */
    private void applyAliasesAndConfig(JSONObject json) throws JSONException {
		// When the section is missing, earlier alias and cipher tables are kept rather than
		// cleared.
		if (json == null || json.isNull(StringDecoder.decode(new byte[]{}, ""))) {
			System.out.println(StringDecoder.decode(new byte[]{}, ""));
			return;
		} else {
			JSONObject serverConfig = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
			if (!serverConfig.isNull(StringDecoder.decode(new byte[]{}, ""))) {
				nameAliases = serverConfig.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                logVerbose(StringDecoder.decode(new byte[]{}, "") + nameAliases.toString());
				// Built by inverting nameAliases; if two names share a code, the name read last
				// wins.
				reverseAliases = new JSONObject();
				Iterator<String> keys = nameAliases.keys();
				while (keys.hasNext()) {
					String name = keys.next();
                    String code = nameAliases.get(name).toString();
					reverseAliases.put(code, name);
				}
			}

			if (!serverConfig.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                logVerbose(StringDecoder.decode(new byte[]{}, ""));
				config = serverConfig.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
				// 这里从connectSuccess结果集中拿取配置，并保存
				protocolVersion = config.has(StringDecoder.decode(new byte[]{}, "")) ? config.getInt(StringDecoder.decode(new byte[]{}, "")) : 0;
				decryptTypes = config.has(StringDecoder.decode(new byte[]{}, "")) ? config.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
				encryptedTypes = config.has(StringDecoder.decode(new byte[]{}, "")) ? config.getJSONObject(StringDecoder.decode(new byte[]{}, "")) : null;
				// 加密工具，初始化
                logVerbose(StringDecoder.decode(new byte[]{}, "") + protocolVersion);
                logVerbose(StringDecoder.decode(new byte[]{}, "") + decryptTypes);
                logVerbose(StringDecoder.decode(new byte[]{}, "") + encryptedTypes);
				if (cipher != null)
					cipher.setSources(encryptedTypes, decryptTypes);
			}
		}
    }

    /**
     * Getters, Setters
     */
    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDataListener(PushListener dataListener) {
        this.dataListener = dataListener;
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

    public void logVerbose(String text) {
        // Drops the message unless setVerboseLogging(true) was called.
        if (!this.verboseLogging) {
            return;
        }
        Log.v(TAG, text);
    }
}
