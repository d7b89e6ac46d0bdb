package store.shootout.shootoutapp.Lobby;

import androidx.appcompat.app.AppCompatActivity;

import store.shootout.shootoutapp.net.BasicClient;
import store.shootout.shootoutapp.net.IBasicClientListener;
import store.shootout.shootoutapp.utilities.SingleParameterListener;

// Ask server if there is a currently running game of this player, waits for response, and notifies
// user with the specified function
public class ActiveGameChecker {
    private GameCheckerClient _client;
    private SingleParameterListener<String> _onGameRunning;
    private String _playerID;

    public ActiveGameChecker(AppCompatActivity activity, String playerID, String serverIP, int port,
                             SingleParameterListener<String> onGameRunning) {
        _onGameRunning = onGameRunning;
        _playerID = playerID;
        // Connect to server to see if active game exists
        _connectToServer(activity, serverIP, port);
    }

    // Response: No active game
    private void OnNoGame() {
        // No active game: stores null under the saved server address key, then closes the one-off
        // connection.
        Lobby.StoreString("ActiveGameServerAddress", null);
        _client.Disconnect();
    }

    // Response: the given game is running
    private void InGame(String game) {
        // The callback runs before disconnecting, so it is still called from the live connection's
        // message handling.
        _onGameRunning.OnInteract(game);
        _client.Disconnect();
    }


    /////////////////////  CONNECTION AND COMMUNICATION  //////////////////////

    private void _connectToServer(AppCompatActivity activity, String serverIP, int port) {
        _client = new GameCheckerClient(activity, serverIP, port);
        // Every connection-state callback is deliberately empty. The answer is handled only in
        // HandleGameMessagesFromServer.
        _client.SetListener(new IBasicClientListener() {
            @Override
            public void ReceivePlayerIDAndName(String playerID, String playerName) {
            }
            @Override
            public void OnConnectionOk() {
            }
            @Override
            public void OnConnectionError() {
            }
            @Override
            public void OnConnectionReset() {
            }
        });
        _client.Connect();
    }

    ///////////////////// END CONNECTION AND COMMUNICATION  ///////////////////


    /////////////// CUSTOMIZED CONNECTION AND COMMUNICATION  //////////////////

    private class GameCheckerClient extends BasicClient {
        public GameCheckerClient(AppCompatActivity activity, String serverIP, int port) {
            super(activity, serverIP, port, "0", null);
        }

        @Override
        protected void OnConnect() {
            super.OnConnect();
            // The status query is sent as soon as the connection is up, using the player ID given
            // to the constructor.
            Communicate("CheckGameStatus", _playerID);
        }

        @Override
        protected void HandleGameMessagesFromServer(String[] parts) {
            // Any other message is ignored and the connection stays open. "InGame" must carry the
            // game in parts[1], or indexing throws.
            if (parts[0].equals("NoSuchGame")) {
                OnNoGame();
            } else if (parts[0].equals("InGame")) {
                InGame(parts[1]);
            }
        }
    }
    ///////////////////// END CUSTOMIZED CONNECTION AND COMMUNICATION  ///////////////////

}
