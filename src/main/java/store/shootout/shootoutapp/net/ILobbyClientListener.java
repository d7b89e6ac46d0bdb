/*
 * Callbacks through which LobbyClient reports lobby events decoded from server messages. The
 * events cover users joining, leaving and getting ready, admin and name changes, the list of open
 * games, game types, option fields, allowed weapons, errors, and the start of a game with its
 * server address. OnGameOptionsChanged, OnPrimaryWeaponSet and OnSecondaryWeaponSet also fire from
 * LobbyClient.SetOption right after a change is sent, not only in answer to the server.
 */
package store.shootout.shootoutapp.net;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.utilities.Quadruple;

public interface ILobbyClientListener extends IBasicClientListener {
    /**
     * showNotification is true for a UserJoined message and false for UserInGame.
     */
    void OnUserJoinedGame(String name, boolean showNotification);

    void PrepareBitmap(String name);

    void PrepareSound(String name);

    void OnUserLeftGame(String name);

    void OnGameOptionsChanged();

    void OnJoinedGame(String gameID, String gameType, boolean isAdmin);

    void OnLeftGame();

    /**
     * Each key is the first token of a five-token game record, and each Quadruple holds the next
     * four tokens, the third parsed as an int.
     */
    void OnAvailableGames(Map<String, Quadruple<String, String, Integer, String>> games);

    void OnError(String errorMessage);

    void OnNameChanged(String name, String newName);

    void OnKickedOutOfGame();

    void OnNewAdminInGame(String name);

    void OnUserReady(String name, boolean ready);

    /**
     * gameOptionsMessage is every token after the port, concatenated with no separator.
     */
    void OnGameStarted(String gameServerAddress, int gameServerPort, String gameOptionsMessage);

    void OnPrimaryWeaponSet(String name);

    void OnSecondaryWeaponSet(String name);

    void OnGameTypeChanged(String selected);

    /**
     * Each Quadruple is four consecutive tokens of a SetAvailableGameTypes message, in order.
     */
    void SetAvailableGameTypes(Collection<Quadruple<String, String, String, String>> types);

    void SetGameOptionsFields(String gameOptionsFields);

    void SetGameOptionsField(String gameOptionsField);

    /**
     * Used when the error message carries a third token, parsed as an int code.
     */
    void OnError(String errorMessage, int errorCode);

    /**
     * weaponType is the token right after the AllowedWeapons command.
     */
    void SetAllowedWeapons(String weaponType, List<WeaponInfo> weapons);
}
