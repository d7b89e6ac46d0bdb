/*
 * Holds a lobby's game settings as option objects and applies updates for them that arrive as a
 * key with a list of values. SetGameOptions walks the registered handlers in the order they were
 * added. Each handler whose predicate accepts the key runs, and the client is notified. A handler
 * that asks to break ends the walk; otherwise the raw values are stored and also pushed into the
 * option registered under that key. CreateUI builds the lobby frames and option views, then lets
 * the subclass add its own views through CreateGameTypeSpecificUI. GetGameOptionsString and
 * SetGameOptionsFromString write and read a subset of the options as "key:value" lines.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.Lobby.LobbyGameOptionsView;
import store.shootout.shootoutapp.Lobby.LobbyLayout;
import store.shootout.shootoutapp.Lobby.NewPlayerList;
import store.shootout.shootoutapp.Lobby.NewPlayerListView;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.IGameOptionsListener;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.FramedViewWithHeader;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.Quadruple;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.TwoParameterAction;
import store.shootout.shootoutapp.utilities.Utilities;

public abstract class GameOptions implements IGameOptionsListener {
    // Data
    protected LobbyClient _client;
    /**
     * Set only by SetAdmin; subclasses read it when they create views that only an admin may
     * change.
     */
    protected boolean _isAdmin;
    /**
     * Options registered through AddGameOption, keyed by GetKey(). An option whose key is null is
     * never stored here, so SetAdmin updates _gameTypeOption on its own.
     */
    private HashMap<String,GameOption> _allGameOptions = new HashMap<>();
    /**
     * Raw values for each key whose processing in SetGameOptions was not stopped by a handler. A
     * later message for the same key replaces the earlier entry. GetOptionStringArray reads these
     * values.
     */
    private HashMap<String, String[]> _optionsStringDict = new HashMap<>();

    public String GetGameName() {
        return _gameName.GetValue();
    }

    public void SetGameNameLocally(String name_) {
        _gameName.SetValueLocally(name_);
    }

    // UI elements
    private LobbyGameOptionsView _optionsView;
    private GameOption<Integer> _gameDuration;
    private GameOption<String> _playerName;
    private GameOption<String> _gameName;
    private GameOptionSelectableFromList _maxDistanceToJoin;
    private GameOptionWeapon _primary;
    private GameOptionWeapon _secondary;
    protected GameOptionWeapon _gameTypeOption;

    private FramedViewWithHeader _gameOptionsFrame;
    private NewPlayerListView _playerListView;

    public void SetOpenDialog(AlertDialog dialog_) {
        _optionsView.SetOpenDialog(dialog_);
    }

    protected NewPlayerList GetPlayerList() {
        return _optionsView.GetPlayerList();
    }

    /**
     * The handlers registered here come first in _optionHandlers, so they are checked before any
     * handler a subclass adds after calling super.
     */
    protected GameOptions(LobbyClient client_, LobbyGameOptionsView gameOptionsView_) {
        _client = client_;
        _optionsView = gameOptionsView_;
        _gameDuration = new GameOptionTimespan(this, _client, "GameDuration","Game duration", new Pair<>(null,null));

        _playerName = new GameOptionString(this, _client, "PlayerName","Your name");
        _playerName.SetEnabledMode(EnabledMode.EVERYONE);
        // Passes false for breaking, so after the first value goes to Lobby.StoreString, later
        // matching handlers still run. The values are also stored in _optionsStringDict and set on
        // any option registered as "PlayerName".
        AddOptionHandler(k->k.equals("PlayerName"),(k,v)->{Lobby.StoreString("PlayerName", v[0]);}, false);

        _gameName = new GameOptionString(this, _client, "GameName","Game name");
        _gameName.SetEnabledMode(EnabledMode.ADMIN);

        _maxDistanceToJoin = new GameOptionSelectableFromList(this, _client, "MaxDistanceToJoin");
        _maxDistanceToJoin.AddValue("100", "100 m");
        _maxDistanceToJoin.AddValue("1000","1 km");
        _maxDistanceToJoin.AddValue("10000","10 km");
        _maxDistanceToJoin.SetEnabledMode(EnabledMode.ADMIN);
        // Breaking after handling means this key never reaches _optionsStringDict.
        // GetOptionStringArray("MaxDistanceToJoin", d) therefore returns d, and only v[0] is used.
        AddOptionHandler(k->k.equals("MaxDistanceToJoin"), (k,v)->{
            var value = v[0];
            _maxDistanceToJoin.SetValueLocally(value);
        }, true);

        _primary = new GameOptionWeapon(this, _client, "Primary", true);
        _primary.SetEnabledMode(EnabledMode.EVERYONE);
        _primary.SetDialogHeader("Select equipment:");

        _secondary = new GameOptionWeapon(this, _client, "Secondary", true);
        _secondary.SetEnabledMode(EnabledMode.EVERYONE);
        _secondary.SetDialogHeader("Select equipment:");

        AddOptionHandler(k->k.equals("Primary"),(k,v)->{
            var value = v[0];
            _primary.SetValueLocally(value);
        }, true);

        AddOptionHandler(k->k.equals("Secondary"),(k,v)->{
            var value = v[0];
            _secondary.SetValueLocally(value);
        }, true);

        // Built with a null key and false where the equipment options pass true. When it changes,
        // the new value goes straight to the client through SetGameType(newValue, true) instead of
        // the option-key path.
        _gameTypeOption = new GameOptionWeapon(this, _client, null, false);
        _gameTypeOption.SetDialogHeader("Select game mode:");
        _gameTypeOption.SetOnChangeListener(newValue -> {
            _client.SetGameType(newValue, true);
        });
    }

    public void SetGameTypeLocally(String value_) {
        _gameTypeOption.SetValueLocally(value_);
    }

    public void SetAllowedWeaponsPrimary(List<WeaponInfo> allowedWeapons_) {
        _primary.SetAllowedWeapons(allowedWeapons_);
    }

    public void SetAllowedWeaponsSecondary(List<WeaponInfo> allowedWeapons_) {
        _secondary.SetAllowedWeapons(allowedWeapons_);
    }

    public void SetAdmin(boolean isAdmin) {
        _isAdmin = isAdmin;
        _gameTypeOption.UpdateIsAdmin(isAdmin);

        // Iterates over a copy, so a change to the map made during an UpdateIsAdmin call cannot
        // break the loop.
        for (var optVal : new LinkedList<>(_allGameOptions.values())) {
            optVal.UpdateIsAdmin(isAdmin);
        }
    }

    /**
     * Joins the stored values with single spaces; for example, stored ["10", "20"] gives "10 20".
     * A key that SetGameOptions never stored, or whose processing a handler stopped, yields
     * defaultValue_.
     */
    public String GetOptionStringArray(String key_, String defaultValue_) {
        String rval;
        if (_optionsStringDict.containsKey(key_)) {
            rval = String.join(" ", _optionsStringDict.get(key_));
        } else {
            rval = defaultValue_;
        }
        return rval;
    }

    /**
     * An option with a null key is ignored. A second option with the same key replaces the first.
     */
    public void AddGameOption(GameOption option_) {
        var key = option_.GetKey();
        if (key != null) {
            _allGameOptions.put(key, option_);
        }
    }

    /**
     * Writes one "key:value" line each for the game name, duration and join distance, in that
     * order. Player name, weapons and game type are not written. The result is the input format of
     * SetGameOptionsFromString.
     */
    public String GetGameOptionsString() {
        return _gameName.GetKey() + ":" + _gameName.GetValue() + "\n" +
                _gameDuration.GetKey() + ":" + _gameDuration.GetValue() + "\n" +
                _maxDistanceToJoin.GetKey() + ":" + _maxDistanceToJoin.GetValue() + "\n";
    }

    /**
     * Splits each line only at its first colon, so a value may contain colons: "GameName:a:b"
     * gives key "GameName" and value "a:b". A line without a colon, such as an empty trailing
     * line, is skipped.
     */
    public void SetGameOptionsFromString(String options_) {
        String[] optionsList = options_.split("\n");
        for(String optionStr : optionsList) {
            int firstDivider = optionStr.indexOf(':');
            if (firstDivider == -1) continue;

            String key = optionStr.substring(0, firstDivider);
            String rest = optionStr.substring(firstDivider + 1);

            SetGameOptionFromString(key, rest);
        }
    }

    /**
     * Keys with no registered option are ignored. "PlayerName" is always skipped, so loading an
     * options string never changes the local player's name.
     */
    public void SetGameOptionFromString(String option_, String value_) {
        var option = _allGameOptions.get(option_);
        if(option != null && !(option_.equals("PlayerName"))) {
            option.SetValueAndUpdateServerWithString(value_);
        }
    }

    /**
     * The value is reset to null before the string is applied and sent to the server.
     */
    public void SetPrimaryWeapon(String value_) {
        _primary.SetValue(null);
        _primary.SetValueAndUpdateServerWithString(value_);
    }
    public void SetSecondaryWeapon(String value_) {
        _secondary.SetValue(null);
        _secondary.SetValueAndUpdateServerWithString(value_);
    }

    /**
     * Wraps the two lambdas in an IOptionHandler and appends it. Evaluation order in
     * SetGameOptions is registration order, and breakAfterHandling_ decides whether later handlers
     * and the default storage still run.
     */
    public void AddOptionHandler(SingleParameterFunction<String,Boolean> canHandle_, TwoParameterAction<String, String[]> handleOption_, boolean breakAfterHandling_) {
        _optionHandlers.add(
                new IOptionHandler() {
            public boolean CanHandleOption(String key) {return canHandle_.Evaluate(key);}
            public void HandleOption(String key, String[] values) {
                handleOption_.Interact(key,values);
            }
            public boolean BreakAfterHandling() {
                return breakAfterHandling_;
            }
        });
    }

    @Override
    public void SetGameOptions(String key_, String[] values_) {
        // Walks a copy, so a handler may register further handlers while it runs. Each matching
        // handler triggers its own OnGameOptionsChanged call, so a key accepted by two
        // non-breaking handlers notifies the client twice.
        for(var optionHandler : new LinkedList<>(_optionHandlers)) {
            if (optionHandler.CanHandleOption(key_)) {
                optionHandler.HandleOption(key_, values_);

                // Let the client know that something changed
                _client.OnGameOptionsChanged();
                if (optionHandler.BreakAfterHandling()) {
                    return;
                }
            }
        }

        // No handler stopped the processing: remember the raw values
        _optionsStringDict.put(key_, values_);

        // Multiple values reach the option as one space-joined string; for example, ["1", "2"]
        // becomes "1 2".
        if(_allGameOptions.containsKey(key_)) {
            _allGameOptions.get(key_).SetValueLocally(String.join(" ", values_));
        }
    }

    private List<IOptionHandler> _optionHandlers = new ArrayList<>();
    private List<IOptionHandler2> _optionHandlers2 = new ArrayList<>();

    public interface IOptionHandler
    {
        boolean CanHandleOption(String key);
        void HandleOption(String key_, String[] values_);
        boolean BreakAfterHandling();
    }

    public interface IOptionHandler2
    {
        boolean CanHandleOption(String key_);
        void HandleOption(String key_, String val_, String val2_);
        boolean BreakAfterHandling();
    }

    /**
     * The label takes its color from the LobbyGameOptionLabel theme attribute, and the new view is
     * returned so the caller can adjust its padding.
     */
    protected View AddTextLine(LinearLayout layout_, String text_) {
        TextView label = new TextView(layout_.getContext());
        label.setText(text_);
        label.setTextColor(Utilities.GetColor(layout_.getContext(), R.attr.LobbyGameOptionLabel));
        layout_.addView(label);
        return label;
    }

    /**
     * Gives the view created by the option full width with content height.
     */
    protected void AddSingleOptionOnOneLine(LinearLayout layout_, GameOption option_, String label_) {
        var childView = option_.CreateViewWithTitle(layout_, label_);
        childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both views get width 0 and weight 1, so each takes half the row. The right padding on the
     * first view and the left padding on the second put 40 pixels between them. The row is added
     * to layout_ only after both views exist.
     */
    public void AddTwoOptionsOnOneLine(LinearLayout layout_, GameOption option_1_, String label_1_, GameOption option_2_, String label_2_)
    {
        var rowLayout = new LinearLayout(layout_.getContext());
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        var childView = option_1_.CreateViewWithTitle(rowLayout, label_1_);
        var layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        childView.setLayoutParams(layoutParams1);
        childView.setPadding(0, 0, 20, 0);

        var childView2 = option_2_.CreateViewWithTitle(rowLayout, label_2_);
        var layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 1;
        childView2.setLayoutParams(layoutParams2);
        childView2.setPadding(20,0,0,0);

        layout_.addView(rowLayout);
    }

    /**
     * If the currently selected game type is missing from the list, an entry with the same id is
     * appended, named after the current selection plus " (unavailable)". The current choice can
     * then still be shown. The entry is added to the passed collection itself, so it must support
     * add. Every entry then becomes a WeaponInfo: Item1 is the id, Item2 the display name, and
     * Item3 and Item4 are passed as the last two arguments.
     */
    public void SetAvailableGameTypes(Collection<Quadruple<String, String, String, String>> availableGameTypes_) {
        var currentValue = _gameTypeOption.GetValue();
        // If we need this game type, but it is not in the list, a bit hackish to make the update still possible
        if (!(CollectionUtilities.Any(availableGameTypes_, it -> it.Item1.equals(currentValue)))) {
            var curValue = _gameTypeOption.GetSelectedValue();
            // With no selected value there is nothing to keep, and the list is used as given.
            if (curValue != null) {
                var curName = curValue.GetWeaponName();
                // Prevents a doubled suffix when the same unavailable type comes through several
                // updates.
                if (!curName.endsWith(" (unavailable)"))
                    curName = curName + " (unavailable)";

                availableGameTypes_.add(
                        new Quadruple<>(
                                currentValue,
                                curName,
                                "",
                                ""
                        ));
            }
        }

        List<WeaponInfo> weaponInfos = new LinkedList<>();
        for(var avail : availableGameTypes_)
            weaponInfos.add(new WeaponInfo(avail.Item1, avail.Item2, null, 0f, avail.Item3, avail.Item4));
        _gameTypeOption.SetAllowedWeapons(weaponInfos);
    }

    public FramedViewWithHeader GetGameOptionsFrame() {
        return _gameOptionsFrame;
    }

    // Create the part of the UI that this GameOptions object specifies
    public FramedViewWithHeader CreateUI(LinearLayout _lobby) {
        FramedViewWithHeader players = new FramedViewWithHeader(_lobby.getContext());
        players.SetHeader("Players");
        players.AddAdditionalButton(R.drawable.baseline_group_add_24, "INVITE", () -> {
            LobbyLayout.InviteFriends(_lobby.getContext());
        });
        _lobby.addView(players);

        players.SetBackgroundImage(R.drawable.three_soldiers_fit, 70, 100);

        _playerListView = new NewPlayerListView(_lobby.getContext());
        _playerListView.setTag("PLAYERS");
        _playerListView.SetClient(_client);
        // The list view shows the same player list object that GetPlayerList returns.
        _playerListView.SetPlayerList(_optionsView.GetPlayerList());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 40, 6, 0);
        _playerListView.setLayoutParams(params);
        players.GetSubView().addView(_playerListView);

        _gameOptionsFrame = new FramedViewWithHeader(_lobby.getContext());
        _gameOptionsFrame.SetHeader("Game options");
        _lobby.addView(_gameOptionsFrame);

        _gameOptionsFrame.SetBackgroundImage(R.drawable.game_options2, 30, 50);

        //
        // GAME SETTINGS
        //
        FramedViewWithHeader gameSettings = new FramedViewWithHeader(_lobby.getContext());
        gameSettings.GetSubView().setTag("GAMESETTINGS");
        gameSettings.SetHeader("Game settings");
        gameSettings.SetBackgroundImage(R.drawable.gear, 30, 50);
        _lobby.addView(gameSettings);

        gameSettings.Minimize();

        // Add the gametype selection as the first element on the Gameoptions
        _gameTypeOption.CreateViewWithTitleCentered(_gameOptionsFrame.GetSubView(), "Game mode:").setPadding(0, 20, 0, 0);

        // The game settings frame, which starts minimized, holds only the game title and
        // visibility radius.
        _gameName.CreateViewWithTitleCentered(gameSettings.GetSubView(), "Game title:").setPadding(0,20,20,0);
        _maxDistanceToJoin.CreateViewWithTitleCentered(gameSettings.GetSubView(), "Game visibility radius:");

        //
        // PLAYER OPTIONS
        //
        FramedViewWithHeader playerOptions = new FramedViewWithHeader(_lobby.getContext());
        playerOptions.GetSubView().setTag("PLAYEROPTIONS");
        playerOptions.SetHeader("Player options");
        playerOptions.SetBackgroundImage(R.drawable.weapon_crate, 0, 30);
        LinearLayout playerLayout = new LinearLayout(playerOptions.getContext());
        playerLayout.setOrientation(LinearLayout.VERTICAL);
        playerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // playerLayout is filled here but attached to its frame only at the end of CreateUI.
        _playerName.CreateViewWithTitleCentered(playerLayout, "Your name:").setPadding(20,20,20,0);

        final LinearLayout playerExtraOptions = new LinearLayout(playerLayout.getContext());
        playerExtraOptions.setPadding(40, 10, 40, 20);
        playerExtraOptions.setOrientation(LinearLayout.VERTICAL);
        playerLayout.addView(playerExtraOptions);

        playerExtraOptions.setVisibility(View.VISIBLE);

        AddTextLine(playerExtraOptions, "Equipment:").setPadding(0, 0, 0, 10);

        // Empty labels: the "Equipment:" line above serves as the title for both weapon pickers.
        AddTwoOptionsOnOneLine(playerExtraOptions,
                _primary, "",
                _secondary, "");

        // In the game options frame, the game duration comes after the game mode and before
        // anything the subclass adds.
        _gameDuration.CreateViewWithTitleCentered(_gameOptionsFrame.GetSubView(), "Game duration:");

        _gameOptionsFrame.GetSubView().setPadding(0, 0, 20, 0);

        // The subclass's views are appended below the game duration in the game options frame.
        CreateGameTypeSpecificUI(_gameOptionsFrame.GetSubView());

        _lobby.addView(playerOptions);
        playerOptions.GetSubView().addView(playerLayout);

        return _gameOptionsFrame;
    }

    public abstract void CreateGameTypeSpecificUI(LinearLayout layout_);

    public abstract String GetGameType();
    public abstract String GetGameTypeName();

    /**
     * Runs on the main thread and changes the text only if it differs. During setText the tag is
     * set to a non-null value, so listeners that act only when the tag is null can tell this
     * programmatic change from user input.
     */
    private void _updateText(TextView view_, String value_) {
        new Handler(Looper.getMainLooper()).post(
                () -> {
                    if(!(value_.equals(view_.getText().toString()))) {
                        view_.setTag("not_null");
                        view_.setText(value_);
                        view_.setTag(null);
                    }
                });
    }

    /**
     * The posted touch listener returns true when the view is not editable, which consumes every
     * touch so the view gets no input. When it is editable, the listener returns false and normal
     * touch handling proceeds.
     */
    private void _updateEditable(TextView view_, boolean isEditable_) {

        new Handler(Looper.getMainLooper()).post(() -> {
            view_.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (isEditable_) ? false : true;
                }
            });
        });
    }

    interface Transformer<I,O>
    {
        O transform(I value);
    }

    /**
     * Builds a row with a label and a checkbox for a boolean option. Only changes made while the
     * checkbox's tag is null are sent to the server. The row is attached on the main thread
     * through post, so it appears after this method returns.
     */
    protected void AddBooleanField(ViewGroup gl, final GameOption<Boolean> gameOptionObject, String text) {
        final LinearLayout ll = new LinearLayout(gl.getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(gl.getContext());
        tv.setText(text);
        tv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(tv);

        final CheckBox cb = new CheckBox(gl.getContext());
        cb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The option must hold a non-null value, since the Boolean is unboxed here.
        cb.setChecked(gameOptionObject.GetValue());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(cb.getTag() == null) {
                    gameOptionObject.SetValueAndUpdateServer(cb.isChecked());
                }
            }
        });
        cb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new Handler(Looper.getMainLooper()).post(() -> {
            ll.addView(cb);
            gl.addView(ll);
        });

    }
}
