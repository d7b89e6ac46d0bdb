/*
 * BasicClient calls OnConnectionReset after each connect and ReceivePlayerIDAndName on a NewUserID
 * message.
 */
package store.shootout.shootoutapp.net;

public interface IBasicClientListener extends IClientListener {
	void OnConnectionReset();
	void ReceivePlayerIDAndName(String playerID, String playerName);
}
