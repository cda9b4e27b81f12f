/*
 * Receives decoded response packets, matched by request id or registered path.
 */
package app.socket;

import app.protocol.PacketCodec;

public interface ResponseHandler {

	void handle(PacketCodec.Packet packet);

}
