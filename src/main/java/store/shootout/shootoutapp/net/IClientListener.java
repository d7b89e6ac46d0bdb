/*
 * Declares two callbacks with no arguments, OnConnectionOk and OnConnectionError, for connection
 * outcomes.
 */
package store.shootout.shootoutapp.net;

public interface IClientListener {
	void OnConnectionOk();
	void OnConnectionError();
}
