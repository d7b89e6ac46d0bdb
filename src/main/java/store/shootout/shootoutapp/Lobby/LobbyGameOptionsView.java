/*
 * Wraps a GenericGameOptions object and forwards lobby data to it: option declarations parsed from
 * type strings in AddOption, weapon lists, the game type and option values. It also keeps its own
 * player list. The options object is built only once both the inflated layout and the game field
 * view exist. During construction _gameFieldView is still null, so in practice
 * SetLobbyGameFieldView triggers the build, and SetClient must come first because the client is
 * given to the options object. UI building is posted to the main looper, and most forwarding
 * methods assume _gameOptions already exists.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Lobby.GameOptions.GenericGameOptions;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.FramedViewWithHeader;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;

public class LobbyGameOptionsView extends FrameLayout {
    private LinearLayout _optionsLayout;

    /**
     * Held so that CloseOpenDialog can cancel it, but only while it is showing.
     */
    private AlertDialog _openDialog;

    private LobbyClient _client;

    private FramedViewWithHeader _gameOptionsFrame;

    private LobbyGameFieldView _gameFieldView;
    /**
     * Stored by LoadGameOptions together with the options string below.
     */
    private String _loadedGameTypeName;
    private String _loadedGameOptionsString;

    private GenericGameOptions _gameOptions;
    /**
     * Player names, ready flags and admin flags kept in this view rather than in the options
     * object.
     */
    private NewPlayerList _playerList = new NewPlayerList();

    public LobbyGameOptionsView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LobbyGameOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LobbyGameOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        View v = inflate(context, R.layout.lobby_game_options_view, this);

        _optionsLayout = v.findViewById(R.id.gameOptionsLayout);
        if (_gameFieldView != null)
            _createGameOptionsObjectAndInitializeGUI();
    }

    public void SetOpenDialog(AlertDialog dialog) {
        _openDialog = dialog;
    }

    public void CloseOpenDialog() {
        if (_openDialog != null && _openDialog.isShowing())
            _openDialog.cancel();
    }

    public void SetLobbyGameFieldView(LobbyGameFieldView gameField) {
        _gameFieldView = gameField;
        if (_optionsLayout != null)
            _createGameOptionsObjectAndInitializeGUI();
    }

    public void SetClient(LobbyClient client) {
        _client = client;
    }

    /**
     * The options object is also registered as the client's game-options listener. The frame is
     * created in a main-looper post, so CreateGUI, when posted later to the same queue, runs after
     * the frame exists.
     */
    private void _createGameOptionsObjectAndInitializeGUI() {
        _gameOptions = new GenericGameOptions(_client, false, this, _gameFieldView);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            _optionsLayout.removeAllViews();
            _gameOptionsFrame = _gameOptions.CreateUI(_optionsLayout);
        });

        _client.SetGameOptionsListener(_gameOptions);
    }

    public String GetGameName() {
        return _gameOptions.GetGameName();
    }

    /**
     * The client's local "GameName" is always updated. The options object is only updated if it
     * has been built.
     */
    public void SetGameNameLocally(String gameName) {
        _client.SetOptionLocally("GameName", gameName);
        if (_gameOptions != null)
            _gameOptions.SetGameNameLocally(gameName);
    }

    public GenericGameOptions GetGameOptions() { return _gameOptions; }

    // Parses a limit of the form "(min,max)"; anything else yields (null, null)
    private static <T> Pair<T, T> _parseLimit(String str, SingleParameterFunction<String, T> f) {
        // The text must start with "(", end with ")" and contain a comma. For example, "(1,10)"
        // with _parseInt gives (1, 10). "(1,2,3)" splits at the first comma, so the max text is
        // "2,3", which fails to parse and becomes null.
        if (str.startsWith("(") && str.endsWith(")") && str.contains(",")) {
            String minText = str.substring(1, str.indexOf(','));
            String maxText = str.substring(str.indexOf(',') + 1, str.length() - 1);
            return new Pair<>(f.Evaluate(minText), f.Evaluate(maxText));
        } else
            return new Pair<>(null, null);
    }

    /**
     * Any parse failure, including null input, yields null, so a bad bound becomes null in the
     * pair.
     */
    private static Integer _parseInt(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return null; } }
    private static Double _parseDouble(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return null; } }

    /**
     * The type string is checked by prefix. "int(0,100)" drops the first 3 characters and
     * "double(0.5,2)" drops the first 6, leaving the limit text. "bool" must match exactly.
     * "Teams(...)" and "Marker(...)" strip their prefix and the final character before splitting
     * on commas. Any other type string is ignored.
     */
    public void AddOption(String optionName, String optionKey, String typeString) {
        if (typeString.startsWith("int"))
            _gameOptions.AddOptionInt(optionName, optionKey, _parseLimit(typeString.substring(3), LobbyGameOptionsView::_parseInt));
        else if (typeString.startsWith("double"))
            _gameOptions.AddOptionDouble(optionName, optionKey, _parseLimit(typeString.substring(6), LobbyGameOptionsView::_parseDouble));
        else if (typeString.equals("bool"))
            _gameOptions.AddOptionBool(optionName, optionKey);
        else if (typeString.startsWith("Teams(")) {
            // Earlier team options are cleared, so each Teams declaration replaces the previous
            // set.
            _gameOptions.ClearTeamOptions();
            // Team entries come in triples: name, code, color
            String[] elements = typeString.substring(6, typeString.length() - 1).split(",");
            List<Team> teams = new LinkedList<>();
            // Integer division drops a trailing partial triple. With 7 elements, 2 teams are built
            // and the last element is ignored.
            for (int i = 0; i < elements.length / 3; ++i) {
                String teamName = elements[i * 3];
                String teamCode = elements[i * 3 + 1];
                String teamColor = elements[i * 3 + 2];
                // Color.parseColor accepts forms such as "#RRGGBB" or color names. Any other value
                // throws IllegalArgumentException.
                teams.add(new Team(teamName, teamCode, Color.parseColor(teamColor)));
            }
            _gameOptions.SetTeams(teams);
        }
        else if (typeString.startsWith("Marker(")) {
            // Expects at least three elements: map icon, color, button icon. The color "NONE"
            // selects a plain marker; any other color selects a polygon marker in that color.
            String[] elements = typeString.substring(7, typeString.length() - 1).split(",");
            String mapIcon = elements[0];
            String markerColor = elements[1];
            String buttonIcon = elements[2];
            if (markerColor.equals("NONE")) {
                _gameOptions.AddMarkerType(optionName, optionKey, buttonIcon, mapIcon);
            } else {
                int color = Color.parseColor(markerColor);
                _gameOptions.AddPolygonMarkerType(optionName, optionKey, buttonIcon, mapIcon, color);
            }
        }
    }

    /**
     * Slot names other than "primary" and "secondary" are ignored.
     */
    public void SetAllowedWeapons(String slot, List<WeaponInfo> list) {
        if (slot.equals("primary"))
            _gameOptions.SetAllowedWeaponsPrimary(list);
        else if (slot.equals("secondary"))
            _gameOptions.SetAllowedWeaponsSecondary(list);
    }

    public void PrepareMap(boolean isAdmin) {
        _gameOptions.PrepareMap(isAdmin);
    }

    public void LoadGameOptions(String gameTypeName, String gameOptionsString) {
        _loadedGameTypeName = gameTypeName;
        _loadedGameOptionsString = gameOptionsString;
    }

    /**
     * Depends on _gameOptionsFrame, which is set by the earlier main-looper post in
     * _createGameOptionsObjectAndInitializeGUI.
     */
    public void CreateGUI() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            LinearLayout layout = _gameOptionsFrame.GetSubView();
            // Keep the first two children, rebuild the game type specific part
            int start = 2;
            // Keeps the first two children and removes the rest. With 5 children, 3 are removed
            // starting at index 2. With 2 or fewer, nothing is removed.
            if (layout.getChildCount() > start)
                layout.removeViews(start, layout.getChildCount() - start);
            _gameOptions.CreateGameTypeSpecificUI(_gameOptionsFrame.GetSubView());
        });
    }

    public void SetGameType(String type) {
        _gameOptions.SetGameTypeLocally(type);
    }

    public void SetPrimaryWeapon(String weapon) {
        _gameOptions.SetPrimaryWeapon(weapon);
    }

    public void SetSecondaryWeapon(String weapon) {
        _gameOptions.SetSecondaryWeapon(weapon);
    }

    public void AddPlayer(String player, boolean ready, boolean isAdmin) {
        _playerList.Add(new NewPlayer(player, ready, isAdmin));
    }

    public void RemovePlayer(String player) {
        _playerList.Remove(player);
    }

    public NewPlayerList GetPlayerList() {
        return _playerList;
    }

    public void SetAdmin(boolean isAdmin) {
        _gameOptions.SetAdmin(isAdmin);
    }

    public String GetGameOptionsString() {
        return _gameOptions.GetGameOptionsString();
    }

    public void SetGameOptionFromString(String option, String value) {
        _gameOptions.SetGameOptionFromString(option, value);
    }

    /**
     * Returns "(undefined)" instead of failing when the options object has not been built.
     */
    public String GetGameTypeName() {
        if (_gameOptions == null)
            return "(undefined)";
        return _gameOptions.GetGameTypeName();
    }

    /**
     * Returns null when the options object has not been built.
     */
    public String GetGameType() {
        if (_gameOptions == null)
            return null;
        return _gameOptions.GetGameType();
    }

    public void ClearOptions() {
        if (_gameOptions != null)
            _gameOptions.Clear();
    }

    public void SetPlayerReady(String playerName, boolean ready) {
        _playerList.SetPlayerReady(playerName, ready);
    }

    /**
     * The answer comes from the player list kept here, not from the options object.
     */
    public boolean EveryoneReady() {
        return _playerList.EveryoneReady();
    }
}
