/*
 * Interface holding only a nested enum of connection, keep-alive, network and background-data
 * events.
 */
package cn.dortarex.app.types;

public interface ConnectionEvents {

	public enum Event {
		
		CONN_ESTABLISHED,
		CONN_BROKEN,
		KEEP_ALIVE_TIMEOUT,
		NETWORK_UNAVAILABLE,
		NETWORK_AVAILABLE,
		NETWORK_CHANGE,
		BACKGROUND_DATA_OFF,
		BACKGROUND_DATA_ON
	};
}
