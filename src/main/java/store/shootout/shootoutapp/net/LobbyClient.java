/*
 * Lobby-side client that turns tokenised server messages into ILobbyClientListener callbacks and
 * sends lobby commands through the inherited Communicate queue. Commands cover creating, joining
 * and leaving games, readiness, options, kicks and admin changes. Incoming token arrays are
 * dispatched on their first token, and most branches read arguments at fixed positions.
 * AvailableGames, SetAvailableGameTypes and AllowedWeapons instead read repeating records of fixed
 * size. Game options are mirrored in _allOptions: GameType resets the map, GameOption and
 * SetOptionLocally add entries, ClearMarkers replaces it, and GetOption reads it. SetListener must
 * be called before messages arrive or SetOption is used, since both call _listener directly.
 */
package store.shootout.shootoutapp.net;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.utilities.Quadruple;

public class LobbyClient extends BasicClient {

    /**
     * Typed reference to the same listener given to the base class, used for lobby-specific
     * callbacks.
     */
    private ILobbyClientListener _listener;
    /**
     * Last known option values keyed by field name, each value being its tokens joined by single
     * spaces.
     */
    private HashMap<String, String> _allOptions = new HashMap<>();
    /**
     * Optional; GameOption messages are forwarded to it only when it is set, and are stored either
     * way.
     */
    IGameOptionsListener _gameOptionsListener;

    public LobbyClient(AppCompatActivity context, String address, int port, String playerID, String playerName) {
        super(context, address, port, playerID, playerName);
    }

    /**
     * Keeps the listener here as the lobby type and also hands it to the base class, so one object
     * receives both kinds of callbacks.
     */
    public void SetListener(ILobbyClientListener listener) {
        super.SetListener(listener);
        _listener = listener;
    }

    public void SetGameOptionsListener(IGameOptionsListener listener) {
        _gameOptionsListener = listener;
    }

    private String join(String[] array, int start) {
        return String.join("", Arrays.copyOfRange(array, start, array.length));
    }

    @Override
    protected void HandleGameMessagesFromServer(String[] split) {
        // The first token selects the branch, and a first token that matches no branch is ignored.
        if (split[0].equals("UserJoined")) {
            _listener.OnUserJoinedGame(split[1], true);
        } else if (split[0].equals("UserInGame")) {
            _listener.OnUserJoinedGame(split[1], false);
        } else if (split[0].equals("UserLeft")) {
            _listener.OnUserLeftGame(split[1]);
        } else if (split[0].equals("PrepareBitmap")) {
            _listener.PrepareBitmap(split[1]);
        } else if (split[0].equals("PrepareSound")) {
            _listener.PrepareSound(split[1]);
        } else if (split[0].equals("NewAdmin")) {
            _listener.OnNewAdminInGame(split[1]);
        } else if (split[0].equals("JoinedGame")) {
            _listener.OnJoinedGame(split[1], split[2], Boolean.parseBoolean(split[3]));
        } else if (split[0].equals("LeftGame")) {
            _listener.OnLeftGame();
        } else if (split[0].equals("KickedOut")) {
            _listener.OnKickedOutOfGame();
        } else if (split[0].equals("NameChanged")) {
            // Reports the old and new names, then updates the locally held player name to the new
            // one.
            _listener.OnNameChanged(split[1], split[2]);
            SetNameLocally(split[2]);
        } else if (split[0].equals("AvailableGames")) {
            HashMap<String, Quadruple<String, String, Integer, String>> games = new HashMap<>();
            // Records are a game name followed by four values. For example, [AvailableGames, g1,
            // a, b, 3, c] maps g1 at i=1; i then becomes 6, and 7<6 fails, so the loop ends.
            for (int i = 1; i + 1 < split.length; i += 5) {
                Quadruple<String, String, Integer, String> val = Quadruple.of(split[i + 1], split[i + 2], Integer.parseInt(split[i + 3]), split[i + 4]);
                games.put(split[i], val);
            }
            _listener.OnAvailableGames(games);
        } else if (split[0].equals("error") && split.length == 2) {
            _listener.OnError(split[1]);
        } else if (split[0].equals("error") && split.length == 3) {
            _listener.OnError(split[1], Integer.parseInt(split[2]));
        } else if (split[0].equals("error")) {
            _listener.OnError("Server error");
        } else if (split[0].equals("UserReady")) {
            _listener.OnUserReady(split[1], Boolean.parseBoolean(split[2]));
        } else if (split[0].equals("GameStarted")) {
            // Token 1 is the game server address and token 2 its port; everything after that is
            // the options text.
            int gameServerPort = Integer.parseInt(split[2]);
            // Option tokens are joined with no separator, so any spaces between them are lost.
            String gameOptionsMessage = String.join("", Arrays.copyOfRange(split, 3, split.length));
            _listener.OnGameStarted(split[1], gameServerPort, gameOptionsMessage);
        } else if (split[0].equals("GameType")) {
            // A new game type discards all stored options, then seeds the type and the current
            // player's name so GetOption can answer for both.
            _allOptions.clear();
            _allOptions.put("GameType", split[1]);
            _allOptions.put("PlayerName", GetPlayerName());


            _listener.OnGameTypeChanged(split[1]);
        } else if (split[0].equals("GameOption")) {
            String field = split[1];
            // The listener gets the value tokens as an array, while the map stores them joined by
            // spaces. For example, [GameOption, Time, 10, min] stores Time as "10 min".
            String[] value = Arrays.copyOfRange(split, 2, split.length);
            _allOptions.put(field, String.join(" ", value));
            if (_gameOptionsListener != null) {
                _gameOptionsListener.SetGameOptions(field, value);
            }
        } else if (split[0].equals("GameOptionFields")) {
            // A message with no argument is reported as an empty field list.
            if (split.length > 1) {
                _listener.SetGameOptionsFields(split[1]);
            } else {
                _listener.SetGameOptionsFields("");
            }
        } else if (split[0].equals("SetGameOptionField")) {
            _listener.SetGameOptionsField(split[1]);
        } else if (split[0].equals("SetAvailableGameTypes")) {
            List<Quadruple<String, String, String, String>> types = new LinkedList<>();
            // Four-token records start right after the command. For example, nine tokens give
            // records at i=1 and i=5, and the loop stops at i=9.
            int i = 1;
            int nTokensPerType = 4;
            while (i < split.length) {
                Quadruple<String, String, String, String> val = new Quadruple<>(split[i], split[i + 1], split[i + 2], split[i + 3]);
                types.add(val);
                i += nTokensPerType;
            }
            _listener.SetAvailableGameTypes(types);
        } else if (split[0].equals("AllowedWeapons")) {
            List<WeaponInfo> weapons = new LinkedList<>();
            // Token 1 is the weapon type, and six-token weapon records start at token 2, with the
            // fourth field of each record parsed as a float.
            int i = 2;
            int nVars = 6;
            while (i < split.length) {
                WeaponInfo val = new WeaponInfo(split[i], split[i + 1], split[i + 2], Float.parseFloat(split[i + 3]), split[i + 4], split[i + 5]);
                weapons.add(val);
                i += nVars;
            }
            _listener.SetAllowedWeapons(split[1], weapons);

        }
    }


    public void SendException(String exception) {
        Communicate("Exception", exception);
    }

    public void KickPlayer(String name) {
        Communicate("KickPlayer", name);
    }

    public void SetPlayerAsAdmin(String name) {
        Communicate("SetAdminPlayer", name);
    }

    public void GetLocalGames() {
        Communicate("GetGames");
    }

    public void CreateGame(String type, String name) {
        Communicate("CreateGame", type, name);
    }

    public void JoinGame(String name) {
        Communicate("JoinGame", name);
    }

    public void LeaveGame() {
        Communicate("LeaveGame");
    }

    public void StartGame() {
        Communicate("StartGame");
    }

    public void SetReady(boolean isReady) {
        Communicate("SetReady", isReady);
    }

    /**
     * Sends the change and then notifies the listener at once, without waiting for the server. For
     * Primary or Secondary with a value other than "None", it also reports the weapon by casting
     * value to String, so those two options must be passed as strings.
     */
    public <T> void SetOption(String option, T value) {
        Communicate("SetGameOptions", option, value);
        _listener.OnGameOptionsChanged();
        if ("Primary".equals(option) && !"None".equals(value)) {
            _listener.OnPrimaryWeaponSet((String) value);
        }
        if ("Secondary".equals(option) && !"None".equals(value)) {
            _listener.OnSecondaryWeaponSet((String) value);
        }
    }

    public void OnGameOptionsChanged() {
        _listener.OnGameOptionsChanged();
    }

    /**
     * Uses the same SetGameOptions command as SetOption but fires no listener callbacks.
     */
    public void SetPeaceful(boolean isPeaceful) {
        Communicate("SetGameOptions", "Peaceful", isPeaceful);
    }

    public void SetGameType(String name, boolean value) {
        Communicate("SetGameType", name, value);
    }

    /**
     * Besides sending the command, drops every locally stored option.
     */
    public void ClearMarkers() {
        Communicate("ClearMarkers");
        _allOptions = new HashMap<>();
    }

    public void Reset() {
        Communicate("Reset");
    }

    /**
     * Returns null both for a null name and for a name never stored.
     */
    public String GetOption(String option) {
        if (option == null) {
            return null;
        }
        if (_allOptions.containsKey(option)) {
            return _allOptions.get(option);
        } else {
            return null;
        }
    }

    /**
     * Changes only the local copy; nothing is sent to the server.
     */
    public void SetOptionLocally(String name, String value) {
        _allOptions.put(name, value);
    }

    public void GiveFeedback(String feedbackText, String appVersion) {
        Communicate("feedback", feedbackText, appVersion);
    }

}
