/*
 * Keeps the lobby's roster of players and the current set of teams, and tells registered listeners
 * whenever either changes. Team layouts are replaced as a whole by SetSingleTeam,
 * SetSingleNamedTeam, SetTwoTeams and SetTeams. Each of these moves players whose team no longer
 * fits onto a valid one. A name-to-team map remembers choices made through SetTeam and reapplies
 * them when a player is added or the team list is replaced. Mutating methods lock on the instance
 * and call NotifyListeners while holding the lock, so callbacks run on the calling thread; SetTeam
 * instead defers its change to the main looper.
 */
package store.shootout.shootoutapp.Lobby;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.Maybe;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;

public class NewPlayerList {

    public interface Listener {
        void NotifyCollectionChanged();
    }

    private LinkedList<NewPlayer> _thePlayers;
    private List<Team> _teams;
    /**
     * Optional join filter; while it is null, AllowedToJoin accepts every name.
     */
    private SingleParameterFunction<String, Boolean> _allowedToJoin = null;

    /**
     * Maps a player name to the team last picked for them through SetTeam. Remove and Clear leave
     * it untouched, so a player who rejoins under the same name gets that team back from Add.
     */
    private HashMap<String, String> _teamCache = new HashMap<>();
    /**
     * Separate from each player's own admin flag: it is set only through SetAdmin and read back by
     * IsAdmin.
     */
    private boolean _isAdmin;
    private LinkedList<Listener> _listeners = new LinkedList<>();

    public NewPlayerList() {
        _thePlayers = new LinkedList<>();
        SetSingleTeam();
    }

    public NewPlayerList(String teamCode1, String teamName1, String teamCode2, String teamName2) {
        _thePlayers = new LinkedList<>();
        SetTwoTeams(teamCode1, teamName1, teamCode2, teamName2);
    }

    public boolean EveryoneReady() {
        synchronized (this) {
            // Admins count as ready whether or not their own flag is set, so only non-admin
            // players can hold the lobby back.
            return CollectionUtilities.All(_thePlayers, player -> player.IsReady() || player.IsAdmin());
        }
    }

    public void SetJoinAllowedRule(SingleParameterFunction<String, Boolean> allowedToJoin) {
        _allowedToJoin = allowedToJoin;
    }

    public boolean AllowedToJoin(String name) {
        if (_allowedToJoin == null)
            return true;

        return _allowedToJoin.Evaluate(name);
    }

    public void SetSingleTeam() {
        synchronized (this) {
            _teams = new LinkedList<>();
            _teams.add(new Team("", "", Color.BLACK));

            // Every player's team is reset to the empty string, whatever it was before.
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                player.SetTeam("");
            }
            NotifyListeners();
        }
    }

    public void SetSingleNamedTeam(String teamName) {
        synchronized (this) {
            _teams = new LinkedList<>();
            _teams.add(new Team("", teamName, Color.BLACK));

            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                // Players are tagged with the display name passed in, not with an empty value as
                // in SetSingleTeam.
                player.SetTeam(teamName);
            }
            NotifyListeners();
        }
    }

    public void SetTwoTeams(String teamCode1, String teamName1, String teamCode2, String teamName2) {
        synchronized (this) {
            _teams = new LinkedList<>();
            _teams.add(new Team(teamName1, teamCode1, Color.BLUE));
            _teams.add(new Team(teamName2, teamCode2, Color.RED));

            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                String team = player.GetTeam();
                // Players already on either code keep it, and anyone on another code or none goes
                // to the first code. For example, with codes "A" and "B", a player on "B" stays,
                // while one on "C" or null moves to "A".
                if (team == null || (!team.equals(teamCode1) && !team.equals(teamCode2))) {
                    player.SetTeam(teamCode1);
                }
            }
            NotifyListeners();
        }
    }

    public void SetTeams(List<Team> teams) {
        synchronized (this) {
            _teams = new LinkedList<>(teams);
            // An empty list leaves every player's team as it was, but listeners are still
            // notified.
            if (_teams.size() > 0) {

                for (NewPlayer player : new LinkedList<>(_thePlayers)) {

                    // A player with an empty team first gets back their cached choice, if there is
                    // one.
                    if ("".equals(player.GetTeam())) {
                        if (_teamCache.containsKey(player.GetName())) {
                            player.SetTeam(_teamCache.get(player.GetName()));
                        }
                    }

                    // Anyone whose team matches no server code falls back to the first team's
                    // code. With codes "red" and "blue", a player on "" with no cached choice ends
                    // up on "red".
                    if (player.GetTeam() == null || !CollectionUtilities.Any(_teams, team -> team.GetServerCode().equals(player.GetTeam())))
                        player.SetTeam(_teams.get(0).GetServerCode());
                }
            }
            NotifyListeners();
        }
    }

    public List<Team> GetTeams() {
        // Returns the live list without locking; each team-setting call replaces it with a new
        // list rather than editing it.
        return _teams;
    }

    public void Add(NewPlayer player) {
        synchronized (this) {
            _thePlayers.add(player);

            // A cached choice overrides whatever team the incoming player carried.
            if (_teamCache.containsKey(player.GetName())) {
                player.SetTeam(_teamCache.get(player.GetName()));
            }
            NotifyListeners();
        }
    }
    public void Rename(String oldName, String newName) {
        synchronized (this) {
            // Only the first player with the old name is renamed, and listeners hear about it only
            // when such a player was found.
            Maybe<NewPlayer> maybeOldPlayer = CollectionUtilities.FindFirst(_thePlayers, p->p.GetName().equals(oldName));
            if (maybeOldPlayer.isPresent()) {
                maybeOldPlayer.get().SetName(newName);

                // The cached team choice moves to the new name.
                if (_teamCache.containsKey(oldName)) {
                    _teamCache.put(newName, _teamCache.remove(oldName));
                }
                NotifyListeners();
            }
        }
    }

    public void SetAdminPlayer(String playerName) {
        synchronized (this) {
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                // Only players with the given name get the flag and everyone else loses it, so an
                // unknown name leaves no admin.
                player.SetIsAdmin(player.GetName().equals(playerName));
            }
            NotifyListeners();
        }
    }

    public void SetPlayerReady(String name, boolean isReady) {
        synchronized (this) {
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                if (player.GetName().equals(name)) {
                    player.SetIsReady(isReady);
                }
            }
            // Listeners are notified even if no player matched the name.
            NotifyListeners();
        }
    }

    public void Remove(String name) {
        synchronized (this) {
            CollectionUtilities.RemoveIf(_thePlayers, (p) -> p.GetName().equals(name));
            NotifyListeners();
        }
    }

    public void SetAdmin(boolean isAdmin) {
        synchronized (this) {
            _isAdmin = isAdmin;
            NotifyListeners();
        }
    }

    public boolean IsAdmin() {
        return _isAdmin;
    }

    public void Clear() {
        synchronized (this) {
            _thePlayers.clear();
            NotifyListeners();
        }
    }

    public int Size() {
        synchronized (this) {
            return _thePlayers.size();
        }
    }

    public int Count(String teamName) {
        synchronized (this) {
            // Counts players by exact team value; Get uses the same filter, so its indexes line up
            // with this count.
            return CollectionUtilities.Filter(_thePlayers, (p) -> p.GetTeam().equals(teamName)).size();
        }
    }

    public NewPlayer Get(String teamName, int index) {
        synchronized (this) {
            List<NewPlayer> players = CollectionUtilities.Filter(_thePlayers, (p) -> p.GetTeam().equals(teamName));
            // The index is within the team's filtered list, in roster order. With players on teams
            // A, B, A, Get("A", 1) returns the third player and Get("A", 2) returns null.
            if (players.size() > index)
                return players.get(index);

            return null;
        }
    }

    public void SetTeam(String playerName, String teamName) {
        synchronized (this) {
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                if (player.GetName().equals(playerName)) {
                    // The cache is written at once, but the player's own team changes later on the
                    // main thread, so GetTeam may still return the old value right after this
                    // call. Only the first player with that name is handled.
                    _teamCache.put(player.GetName(), teamName);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        player.SetTeam(teamName);
                        NotifyListeners();
                    });
                    return;
                }
            }
        }
    }

    public String GetTeam(String playerName) {
        synchronized (this) {
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                if (player.GetName().equals(playerName)) {
                    return player.GetTeam();
                }
            }
            return null;
        }
    }

    public List<String> GetAllPlayersOnGivenTeam(String targetTeam) {
        synchronized (this) {
            List<String> realPlayerNamesOnTeam = new LinkedList<>();
            for (NewPlayer player : new LinkedList<>(_thePlayers)) {
                // Players with a null team are skipped rather than compared.
                if (player.GetTeam() != null && player.GetTeam().equals(targetTeam))
                    realPlayerNamesOnTeam.add(player.GetName());
            }
            return realPlayerNamesOnTeam;
        }
    }

    public void RegisterListener(NewPlayerList.Listener listener) {
        _listeners.add(listener);
    }

    public void NotifyListeners() {
        // Iterating over a copy lets a listener register another listener during its callback
        // without breaking the loop.
        for (NewPlayerList.Listener listener : new ArrayList<>(_listeners)) {
            listener.NotifyCollectionChanged();
        }
    }
}
