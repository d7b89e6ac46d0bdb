/*
 * Tests the lobby client's reading of lobby server lines. Its listener calls are recorded through
 * dynamic proxies into _calls and compared, rendered as text, with the expected sequence. _client
 * builds a client on a created but unstarted Lobby activity. _handle splits lines, turning '_'
 * into spaces so a token can hold spaces, and _calls renders arrays and weapon lists readably.
 * JUnit makes a new instance for each test, so _calls starts empty every time.
 */
package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Lobby.Lobby;

@RunWith(RobolectricTestRunner.class)
public class LobbyClientTest {
    /** The client's listener calls, each as its method name followed by its arguments. */
    private final List<List<Object>> _calls = new ArrayList<>();

    private LobbyClient _client() {
        AppCompatActivity activity = Robolectric.buildActivity(Lobby.class).get();
        // The client is built with the player name "Alice", which GetOption("PlayerName") later
        // returns.
        LobbyClient client = new LobbyClient(activity, "127.0.0.1", 1, null, "Alice");
        client.SetListener((ILobbyClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILobbyClientListener.class}, (proxy, method, args) -> {
                    // Name first, then arguments; a call with no arguments has args null and adds
                    // nothing after the name.
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null)
                        call.addAll(Arrays.asList(args));
                    _calls.add(call);
                    return null;
                }));
        return client;
    }

    @Test
    public void availableGamesBecomeTheGameList() {
        _client().HandleMessagesFromServer(
                "AvailableGames 7 Park Deathmatch 3 Alice 9 Woods Flag 1 Bob".split(" "));
        assertEquals(1, _calls.size());
        assertEquals("OnAvailableGames", _calls.get(0).get(0));
        // Only the toString form is compared, so the map's and entries' types are not fixed by
        // this test.
        assertEquals("{7=(Park, Deathmatch, 3, Alice), 9=(Woods, Flag, 1, Bob)}",
                _calls.get(0).get(1).toString());
    }

    /** Hands the client server lines whose tokens are split at spaces, with '_' for a space inside a token. */
    private static void _handle(LobbyClient client, String... lines) {
        for (String line : lines) {
            String[] tokens = line.split(" ");
            // Done after splitting, so '_' never splits a token: "Park_by_day" arrives as the one
            // token "Park by day".
            for (int i = 0; i < tokens.length; i++)
                tokens[i] = tokens[i].replace('_', ' ');
            client.HandleMessagesFromServer(tokens);
        }
    }

    /** The calls so far as name(arguments), arrays and weapons spelled out. */
    private String _calls() {
        List<String> calls = new ArrayList<>();
        for (List<Object> call : _calls) {
            List<Object> args = new ArrayList<>();
            // Skips the method name at index 0.
            for (Object arg : call.subList(1, call.size())) {
                // An array's own toString prints its type and hash, so string arrays become lists.
                if (arg instanceof String[])
                    arg = Arrays.asList((String[]) arg);
                else if (arg instanceof List && !((List<?>) arg).isEmpty() && ((List<?>) arg).get(0) instanceof WeaponInfo) {
                    List<String> weapons = new ArrayList<>();
                    for (Object o : (List<?>) arg) {
                        WeaponInfo w = (WeaponInfo) o;
                        // Joins the fields with '/', as "Bow/Bow and arrow/bow.png/12.5/Bow/LINK
                        // bow.html"; the width prints as a double, so 20 gives 20.0.
                        weapons.add(w.GetKey() + "/" + w.GetWeaponName() + "/" + w.GetWeaponImage() + "/"
                                + w.GetImageWidthPercent() + "/" + w.GetDescriptionShort() + "/" + w.GetDescriptionLong());
                    }
                    arg = weapons;
                }
                args.add(arg);
            }
            // Name and bracketed arguments with no space between, as "OnUserReady[Bob, true]";
            // calls are then joined with single spaces.
            calls.add(call.get(0) + args.toString());
        }
        return String.join(" ", calls);
    }

    @Test
    public void theIdComesOnceNamesChangeAndAnEmptyGameListIsEmpty() {
        LobbyClient client = _client();
        _handle(client, "NewUserID 5 Alice", "NewUserID 6 Bob", "NameChanged Alice Carol", "AvailableGames");
        assertEquals("ReceivePlayerIDAndName[5, Alice] OnNameChanged[Alice, Carol] OnAvailableGames[{}]", _calls());
        assertEquals("Carol", client.GetPlayerName());
    }

    @Test
    public void aJoinedGamesStateBecomesListenerCallsAndOptions() {
        LobbyClient client = _client();
        client.SetGameOptionsListener((IGameOptionsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGameOptionsListener.class}, (proxy, method, args) -> {
                    // Option calls go into the same _calls list with their first two arguments, so
                    // both listeners' calls appear interleaved in arrival order.
                    _calls.add(new ArrayList<>(Arrays.asList(method.getName(), args[0], args[1])));
                    return null;
                }));
        // "UserInGame" and "UserJoined" both make OnUserJoinedGame, with false and true. An empty
        // "GameOptionFields" passes an empty text. "AllowedWeapons" carries the weapon kind, then
        // six tokens for each weapon, and game types come in groups of four.
        _handle(client, "JoinedGame 3 flag false", "GameOption KillsToWin 10", "GameType flag",
                "SetAvailableGameTypes default Deathmatch All_against_all Most_kills_wins flag Flag Two_teams Capture",
                "GameOptionFields Captures;CapturesToWin;int(1,10);Teams;Teams;bool", "GameOptionFields",
                "AllowedWeapons secondary Clokk Clokk clokk.png 20 Pistol Close_range Bow Bow_and_arrow bow.png 12.5 Bow LINK_bow.html",
                "GameOption GameName Park_by_day", "GameOption AssignedTeam Bob Red",
                "UserInGame Alice", "UserJoined Bob", "UserReady Bob true", "NewAdmin Bob", "UserLeft Bob", "KickedOut");
        assertEquals("OnJoinedGame[3, flag, false] SetGameOptions[KillsToWin, [10]] OnGameTypeChanged[flag] "
                + "SetAvailableGameTypes[[(default, Deathmatch, All against all, Most kills wins), (flag, Flag, Two teams, Capture)]] "
                + "SetGameOptionsFields[Captures;CapturesToWin;int(1,10);Teams;Teams;bool] SetGameOptionsFields[] "
                + "SetAllowedWeapons[secondary, [Clokk/Clokk/clokk.png/20.0/Pistol/Close range, Bow/Bow and arrow/bow.png/12.5/Bow/LINK bow.html]] "
                + "SetGameOptions[GameName, [Park by day]] SetGameOptions[AssignedTeam, [Bob, Red]] "
                + "OnUserJoinedGame[Alice, false] OnUserJoinedGame[Bob, true] OnUserReady[Bob, true] OnNewAdminInGame[Bob] "
                + "OnUserLeftGame[Bob] OnKickedOutOfGame[]", _calls());
        // A new game type drops the options known before it, but not the player's name.
        assertEquals(null, client.GetOption("KillsToWin"));
        assertEquals("flag", client.GetOption("GameType"));
        assertEquals("Alice", client.GetOption("PlayerName"));
        assertEquals("Park by day", client.GetOption("GameName"));
        // An option of several tokens is stored joined by spaces, so "Bob" and "Red" read back as
        // "Bob Red".
        assertEquals("Bob Red", client.GetOption("AssignedTeam"));
    }
}
