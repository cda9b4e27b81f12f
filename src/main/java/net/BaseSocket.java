/*
 * Wraps a Java-WebSocket client and reposts each of its callbacks to the main looper, where
 * subclasses override the empty hooks. Text frames are dropped. connect, close and send go
 * straight to the client.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket 客户端基类（基于 Java-WebSocket），二进制帧交给 onMessage；回调都在主线程
 */
public class BaseSocket {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final WebSocketClient socket;

	public BaseSocket(String url) {
		socket = new WebSocketClient(URI.create(url)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mHandler.post(() -> BaseSocket.this.onOpen());
			}

			@Override
			public void onMessage(String message) {
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// The remaining bytes are copied before posting, so the hook never reads the
				// client's buffer after this callback returns. Wrapping the copy gives a buffer
				// whose array() is exactly the frame.
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				mHandler.post(() -> BaseSocket.this.onMessage(ByteBuffer.wrap(data)));
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				mHandler.post(() -> BaseSocket.this.onClose(code, reason));
			}

			@Override
			public void onError(Exception ex) {
				// Subclasses get the error only as text; a null exception becomes "null".
				mHandler.post(() -> BaseSocket.this.onError(String.valueOf(ex)));
			}
		};
	}

	public void connect() {
		socket.connect();
	}

	public void close() {
		socket.close();
	}

	public void send(byte[] data) {
		socket.send(data);
	}

	public void onOpen() {
	}

	public void onMessage(ByteBuffer bytes) {
	}

	public void onClose(int code, String reason) {
	}

	public void onError(String error) {
	}
}
