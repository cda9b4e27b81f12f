/*
 * Names the kinds of event: config, connection, packet, billing state and purchase refresh.
 */
package events;

public enum EventType {
    CONFIG,
    CONNECTED,
    PACKET,
    BILLING_STATE,
    PURCHASES_REFRESH
}
