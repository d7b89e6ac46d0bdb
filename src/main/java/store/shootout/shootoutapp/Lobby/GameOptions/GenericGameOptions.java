/*
 * Holds a lobby's configurable game options, marker types and teams, filled through the Add
 * methods and emptied by Clear. The constructor registers handlers for server messages that assign
 * players to teams and open or close teams. It also installs a join rule on the player list that
 * reads the open/closed map those handlers write. The option list feeds both the options string
 * and the option widgets, in the order the options were added.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Lobby.LobbyGameFieldView;
import store.shootout.shootoutapp.Lobby.LobbyGameOptionsView;
import store.shootout.shootoutapp.Lobby.Team;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Pair;

public class GenericGameOptions extends GameOptionsWithMarkers {
    /**
     * Open state per team name, written only by the TeamOpen and TeamClosed handlers; a team
     * missing from the map counts as open.
     */
    private HashMap<String, Boolean> _teamOpen = new HashMap<>();
    /**
     * Pairs of widget title and option, kept in insertion order so the options string and the
     * built widgets list options in the same order.
     */
    private List<Pair<String, GameOption>> _allOptions = new ArrayList<>();
    private List<Team> _teams = new LinkedList<>();

    public GenericGameOptions(LobbyClient client, boolean isLobbyOwner, LobbyGameOptionsView gameOptionsView, LobbyGameFieldView gameFieldView) {
        super(client, isLobbyOwner, gameOptionsView, gameFieldView);

        // Assigning players to teams goes through the server, so we have to process the assignment from the server
        AddOptionHandler((str) -> str.equals("AssignedTeam"), (str, optionValue) -> {
            String playerName = optionValue[0];
            String teamName = optionValue[1];
            GetPlayerList().SetTeam(playerName, teamName);
        }, true);

        // Called with a team name; for example, after a TeamClosed message for a team, that team
        // returns false until a TeamOpen message for it arrives.
        gameOptionsView.GetPlayerList().SetJoinAllowedRule((teamName) -> {
            // default to joining is allowed
            if(_teamOpen.containsKey(teamName)) return _teamOpen.get(teamName);
            else return true;
        });


        AddOptionHandler((str) -> str.equals("TeamClosed"), (str, optionValue) -> {
            String teamName = optionValue[0];
            _teamOpen.put(teamName, false);
        }, true);
        AddOptionHandler((str) -> str.equals("TeamOpen"), (str, optionValue) -> {
            String teamName = optionValue[0];
            _teamOpen.put(teamName, true);
        }, true);
    }

    @Override
    public String GetGameOptionsString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.GetGameOptionsString());
        for(Pair<String, GameOption> option : _allOptions) {
            // Each option adds one key:value line after the base class's text; an option with key
            // K holding 3 adds the line K:3.
            builder.append(option.Item2.GetKey()).append(":").append(option.Item2.GetValue()).append("\n");
        }
        return builder.toString();
    }

    /**
     * Resets options, marker definitions and teams; ClearTeamOptions switches the player list back
     * to a single team.
     */
    public void Clear() {
        _allOptions.clear();
        ClearMarkerDefinition();
        ClearTeamOptions();
    }

    public void AddOptionInt(String optionName,  String optionKey, Pair<Integer, Integer> numericRange) {
        // The option constructor takes the key before the name, the reverse of this method's
        // parameter order.
        var option = new GameOptionInt(this, _client, optionKey, optionName, numericRange);
        _allOptions.add(new Pair<>(optionName, option));
    }
    public void AddOptionDouble(String optionName,  String optionKey, Pair<Double, Double> numericRange) {
        var option = new GameOptionDouble(this, _client, optionKey, optionName, numericRange);
        _allOptions.add(new Pair<>(optionName, option));
    }

    public void AddOptionBool(String optionName, String optionKey) {
        var option = new GameOptionBool(this, _client, optionKey);
        _allOptions.add(new Pair(optionName, option));

    }

    public void AddMarkerType(String name, String markerType, String buttonIcon, String mapIcon) {
        AddMarkerDefinition(new MarkerInfo(name, markerType, buttonIcon, mapIcon));
    }
    public void AddPolygonMarkerType(String name, String markerType, String buttonIcon, String mapIcon, int color) {
        AddMarkerDefinition(new PolygonMarkerInfo(name, markerType, buttonIcon, mapIcon, color));
    }

    @Override
    public String GetGameType() {
        return _gameTypeOption.GetValue();
    }

    @Override
    public String GetGameTypeName() {
        WeaponInfo type = _gameTypeOption.GetSelectedValue();
        if(type != null) return type.GetWeaponName();
        return "<undefined>";
    }

    @Override
    public void CreateGameTypeSpecificUI(LinearLayout addToHere) {
        // Iterates over a copy, so changes to the option list while views are built do not disturb
        // this loop; each title is the option name followed by a colon.
        for(var optionPair : new ArrayList<>(_allOptions)) {
            optionPair.Item2.CreateViewWithTitleCentered(addToHere, optionPair.Item1 + ":");
        }
    }

    @Override
    public void SetGameOptions(String gametype, String[] options) {
        super.SetGameOptions(gametype, options);
    }


    public void AddTeam(String serverName, String displayName, int color) {
        // Appends the team and hands the whole list to the player list again, so teams appear in
        // the order added.
        _teams.add(new Team(serverName, displayName, color));
        _gameOptionsView.GetPlayerList().SetTeams(_teams);

    }

    public void SetTeams(List<Team> teams) {
        _teams.clear();
        _teams.addAll(teams);
        _gameOptionsView.GetPlayerList().SetTeams(_teams);
    }

    public void ClearTeamOptions() {
        _teams.clear();
        _gameOptionsView.GetPlayerList().SetSingleTeam();
    }
}
