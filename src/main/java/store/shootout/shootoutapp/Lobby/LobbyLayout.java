/*
 * Runs the lobby screen: home, joined-game and local-game-list pages are children 0, 1 and 2 of
 * one ViewFlipper, and a LobbyClient feeds server events back through the listener methods here.
 * Event handlers update shared state (player list, admin and ready flags, current save name)
 * directly and post view changes to a main-looper Handler. Location and compass readings flow into
 * the JoinedGameView. Game setups are kept as defaults through Lobby's stored values and as named
 * files in an external "savedsetups" directory, and both are replayed to the server line by line.
 * When a game starts, its connection details are stored and passed to the callback set through
 * SetGotoGameAction, which must be set before that event arrives.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Game.GameActivity;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.ILobbyClientListener;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.SoundManager;
import store.shootout.shootoutapp.ui.gui.AlertManager;
import store.shootout.shootoutapp.ui.gui.ConfirmationDialog;
import store.shootout.shootoutapp.ui.gui.Dialogs;
import store.shootout.shootoutapp.ui.gui.DotDotDotAnimator;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.IMainLayout;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;
import store.shootout.shootoutapp.ui.gui.ThemeChooserView;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.CompassManager;
import store.shootout.shootoutapp.utilities.FiveParameterAction;
import store.shootout.shootoutapp.utilities.LocationManager2;
import store.shootout.shootoutapp.utilities.Maybe;
import store.shootout.shootoutapp.utilities.Quadruple;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;
import store.shootout.shootoutapp.utilities.Utilities;

/**
 * Root view of the lobby; acts as the client's event listener and as the activity's main layout.
 */
public class LobbyLayout
        extends MapFragmentRootLayout
        implements ILobbyClientListener, IMainLayout {

    // -============================-
    // Class fields
    // -============================-

    private AppCompatActivity _activity;
    /**
     * Base context of the activity; used for the location manager and for the external files
     * directory of saved setups.
     */
    private Context _context;
    private LocationManager2 _locationManager;

    /**
     * Page shown as flipper child 1; most game-option events are forwarded to its options view, so
     * it must exist before Initialize runs.
     */
    private JoinedGameView _joinedGameView;

    /**
     * Replaced only by _createClient, which disconnects the previous instance first.
     */
    private LobbyClient _client = null;

    /**
     * Shown only after a connection error lasts 3000 ms; OnConnectionOk hides it or cancels the
     * pending show.
     */
    DotDotDotAnimator _networkStatus;
    DotDotDotAnimator _gpsStatus;
    /**
     * Non-null only while the game list is being polled; StopUpdateGameListThread cancels it and
     * sets it back to null.
     */
    Timer _timer;

    /**
     * Null until ReceivePlayerIDAndName; passed to each newly created client and stored when a
     * game starts.
     */
    private String _playerID = null;
    private String _playerName;
    private String _gameType;

    /**
     * Child 0 is home, 1 the joined game and 2 the local game list; IsInGame, IsInGameList and the
     * page setters rely on these indexes.
     */
    private ViewFlipper viewFlipper;

    /**
     * Tracks whether the latest location callback delivered a position.
     */
    private boolean positionOK = false;
    /**
     * Starts true so the first error schedules the indicator; the flag stops repeated errors or
     * repeated oks from posting again.
     */
    private boolean _connectionOK = true;

    /**
     * Receives server address, port, player ID, name and peaceful flag from OnGameStarted.
     */
    private FiveParameterAction<String, Integer, String, String, Boolean> _onGotoGame;

    /**
     * One handler and one runnable instance, so removeCallbacks in OnConnectionOk can cancel
     * exactly the pending delayed show.
     */
    private Handler _connectionErrorHandler = new Handler(Looper.getMainLooper());
    private Runnable _connectionErrorRunnable = () -> _networkStatus.setVisibility(View.VISIBLE);

    /**
     * Shared with the JoinedPlayersAdapter built in OnJoinedGame, so every add, remove or rename
     * is followed by notifyDataSetChanged on the main thread.
     */
    private List<Player> _joinedPlayers = new LinkedList<>();
    private JoinedPlayersAdapter _joinedPlayersAdapter;

    private AlertManager _alertManager;

    /**
     * Set on joining and on admin changes; decides which buttons show and whether option changes
     * are saved as defaults.
     */
    private boolean _isAdmin = false;
    /**
     * Toggled by Ready and reset to false on joining, leaving and admin changes.
     */
    private boolean _ready = false;

    private ImageButton _readyButton;
    private Button _startGameButton;

    /**
     * Name of the last saved or loaded setup file; a non-null value shows the save button, and
     * LeaveGame and ResetGame clear it.
     */
    private String _currentSaveGame = null;

    // -============================-
    // Constructors
    // -============================-

    public LobbyLayout(AppCompatActivity activity) {
        // The base layout is set up with the activity before any view of this lobby is built.
        super(activity);

        _initGUI(activity);
    }

    // -============================-
    // Private methods
    // -============================-

    private void _initGUI(AppCompatActivity activity) {
        // Both references must be set before _createClient, which passes the activity to the new
        // client.
        _activity = activity;
        _context = activity.getBaseContext();

        // Set up client
        String playerName = Lobby.GetStoredString("PlayerName", null);
        if (playerName == "") playerName = null;

        SoundManager soundManager = SoundManager.TheInstance;

        // The client is created before the views because Initialize hands it to the location
        // manager and to the joined game view.
        _createClient(playerName);

        // Set content view:
        inflate(activity, R.layout.layout_lobby, this);

        // Initialize DotDotDotAnimators:
        _networkStatus = findViewById(R.id.networkError);
        // Both indicators use the theme's error text color at size 15 and stay as the layout
        // defines them until a status callback changes them.
        _networkStatus.SetText("No connection");
        _networkStatus.SetTextColorAndSize(Utilities.GetColor(_networkStatus.getContext(), R.attr.ErrorText), 15);

        _gpsStatus = findViewById(R.id.gpsError);
        _gpsStatus.SetText("No GPS");
        _gpsStatus.SetTextColorAndSize(Utilities.GetColor(_networkStatus.getContext(), R.attr.ErrorText), 15);

        // Alerts:
        _alertManager = new AlertManager(_activity, findViewById(R.id.mapFragmentRootLayoutLobbyAct), true);

        // Must be found before the page methods or lifecycle callbacks that switch children run.
        viewFlipper = findViewById(R.id.viewflipper);

        // A missing name forces a prompt that accepts only names with non-space characters, then
        // starts the tutorial intro.
        if (playerName == null) {
            Dialogs.showTextInputDialogAndDismiss(_activity, "Welcome!", "Please enter your name:", "", false,
                    newName -> {
                        SetUserName(newName);
                        LobbyTutorial.TutorialIntro(this);
                    },
                    newName -> newName.trim().length() > 0);
        }

        // Add JoinedGameView:
        FrameLayout joinedGameFrameLayout = findViewById(R.id.joinedGameLinearLayout);
        // The view is created and stored in the field in the same step that adds it to its frame.
        joinedGameFrameLayout.addView(_joinedGameView = new JoinedGameView(_activity, this));

        // Create new game button:
        findViewById(R.id.CreateGameButton).setOnClickListener(v -> ClickCreateNewGame());

        // Find a local game button:
        View findGameButton = findViewById(R.id.JoinGameButton);
        findGameButton.setOnClickListener(v -> SetPageFindALocalGame());

        // Show initial items in the Games Lobby:
        findViewById(R.id.CreateGameButtonFrameLayout).setVisibility(View.VISIBLE);
        findGameButton.setVisibility(View.VISIBLE);
        findViewById(R.id.LobbyWaitingIndicator).setVisibility(View.GONE);

        // Other buttons:
        findViewById(R.id.howToPlayButton).setOnClickListener(this::ClickHowToPlay);

        findViewById(R.id.profile_button).setOnClickListener(this::ClickChangeName);

        findViewById(R.id.invite_button).setOnClickListener(this::ClickInviteFriends);

        findViewById(R.id.invite_button2).setOnClickListener(this::ClickInviteFriends);

        findViewById(R.id.color_button).setOnClickListener(this::ClickChangeTheme);

        findViewById(R.id.giveFeedbackButton).setOnClickListener(this::ClickGiveFeedback);

        findViewById(R.id.goHomeButton).setOnClickListener(v -> SetPageHome());

        // No games link:
        TextView noGamesLink = findViewById(R.id.no_games_link);
        SpannableString content = new SpannableString("Why can't I see any games here?");
        // The span covers characters 0 to 31, which is the full length of the 31-character text;
        // changing the text means changing this end index.
        content.setSpan(new UnderlineSpan(), 0, 31, 0);
        noGamesLink.setText(content);
        noGamesLink.setOnClickListener(v -> ShowNoGamesHint());

        // Website link:
        TextView link = findViewById(R.id.linkOnStartPage);
        // The listener stays attached, so every layout pass re-pivots on the bottom-right corner
        // using the current size and keeps the link rotated to run vertically.
        link.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                link.setPivotX(link.getWidth());
                link.setPivotY(link.getHeight());
                link.setRotation(-90);
            }
        });
        // Whole text is underlined, using its own length as the span end.
        SpannableString content2 = new SpannableString("https://www.outdoorplay.example");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        link.setText(content2);
        link.setOnClickListener(view -> {
            // Opens the address in whatever activity handles a view intent for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.outdoorplay.example"));
            _activity.startActivity(intent);
        });

        // Needs the inflated views, the client and the joined game view, so it runs last.
        Initialize();
    }

    /**
     * Starts location and compass input and connects both to the joined game view; it is public
     * and can run again, replacing the location manager with whatever instance GetInstance
     * returns.
     */
    public void Initialize() {
        // Start location Manager:
        _locationManager = LocationManager2.GetInstance(_context, (position, horizontalError) -> {
                // A null position only clears positionOK; the map keeps its last state.
                if (position != null) {
                    positionOK = true;

                    if (_joinedGameView != null) {
                        // Show, set or clear map fragment:
                        _joinedGameView.SetPosition(position, horizontalError);
                    }

                    // Stored so the next start can seed the location manager before any fix
                    // arrives.
                    Lobby.StorePosition("position", position);
                } else
                    positionOK = false;
            }, _client,
            (status) -> { // onGpsStatusChanged
                // Visibility changes are posted to the main thread, while the text is set directly
                // on the calling thread.
                if(_gpsStatus != null) {
                    if (status == LocationManager2.GpsStatus.GOOD_GPS) {
                        (new Handler(Looper.getMainLooper())).post(() -> _gpsStatus.setVisibility(View.GONE));
                    } else if (status == LocationManager2.GpsStatus.WEAK_GPS) {
                        (new Handler(Looper.getMainLooper())).post(() -> _gpsStatus.setVisibility(View.VISIBLE));
                        _gpsStatus.SetText("Weak GPS");
                    } else {
                        (new Handler(Looper.getMainLooper())).post(() -> _gpsStatus.setVisibility(View.VISIBLE));
                        _gpsStatus.SetText("No GPS");
                    }
                }
            });
        // Initialize with saved position:
        LatLng currentPos = Lobby.GetStoredPosition("position");
        // Seeds the manager with the stored position so GetCurrentLocation has a value before the
        // first fix.
        _locationManager.SetCurrentLocation(currentPos);

        // Compass headings are forwarded only while the joined game view exists.
        new CompassManager((SensorManager)_activity.getSystemService(Context.SENSOR_SERVICE), heading -> {
            if(_joinedGameView != null)
                _joinedGameView.SetHeading(heading);
        });

        // The joined game view is initialized with the client after the location manager is set
        // up, then given the current position with zero horizontal error.
        _joinedGameView.Initialize(_activity, _client);
        _joinedGameView.SetPosition(_locationManager.GetCurrentLocation(), 0.0f);
    }

    public boolean IsInGame() {
        // True when the joined game page, flipper child 1, is displayed.
        return viewFlipper.getDisplayedChild() == 1;
    }

    public boolean IsInGameList() {
        // True when the local game list, flipper child 2, is displayed.
        return viewFlipper.getDisplayedChild() == 2;
    }

    public LocationManager2 GetLocationManager() {
        return _locationManager;
    }

    @Override
    public void SetGameMapFragment(GameMapView gameMapFragment) {
        // Map fragment is handed straight to the joined game view, which owns all map display.
        _joinedGameView.OnMapFragmentReady(gameMapFragment);
    }

    // -============================-
    // Click handlers
    // -============================-

    public void ClickFindLocalGame(View view) {
        SetPageFindALocalGame();
    }

    public void ClickCreateNewGame() {
        // The button is disabled and its text made transparent while the waiting indicator shows;
        // both are restored after 5000 ms whatever the server answers, or earlier by SetPageHome.
        Button createButton = findViewById(R.id.CreateGameButton);
        createButton.setEnabled(false);
        createButton.setTextColor(Color.TRANSPARENT);
        View indicator = findViewById(R.id.CreateGameWaitingIndicator);
        indicator.setVisibility(View.VISIBLE);

        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            createButton.setEnabled(true);
            createButton.setTextColor(Utilities.GetColor(createButton.getContext(), R.attr.ButtonForegroundColor));
            indicator.setVisibility(View.GONE);
        }, 5000);

        // Runs right after the delayed reset is scheduled, so the 5000 ms count starts before the
        // request is sent.
        CreateNewGame();
    }

    public void ClickHowToPlay(View view) {
        // Same tutorial entry as the one shown after the first name prompt.
        LobbyTutorial.TutorialIntro(this);
    }

    public void ClickChangeTheme(View view) {
        ThemeChooserView.ShowThemeDialog(_activity);
    }

    public void ClickChangeName(View view) {
        // Prefilled with the client's current name; this dialog only requires a non-empty value,
        // whitespace included, unlike the first-run prompt which trims.
        Dialogs.showTextInputDialogAndDismiss(_activity, "Set new name", "New name:", GetUserName(), true,
                newName -> SetUserName(newName),
                newName -> newName.length() > 0);
    }

    public void ClickInviteFriends(View view) {
        InviteFriends(_activity);
    }

    /**
     * Static so any context can open the system share sheet with a plain text invitation.
     */
    public static void InviteFriends(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Play ShootOUT with me! It's a fun outdoor multiplayer game. Download now: https://play.google.com/store/apps/details?id=store.shootout.shootoutapp");
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    public void ClickGiveFeedback(View view) {
        // Email is optional and feedback must be non-empty; the thank-you dialog appears right
        // after the message is handed to the client, without waiting for any reply.
        Dialogs.showMultiTextInputDialog(_activity, "Give beta tester's feedback", "Your email address (optional):", "Your feedback:",
                (email, feedback) -> {
                    GiveFeedback(email, feedback);
                    Dialogs.showMessageDialog(_activity, "Thank you!", "Your message has been sent. Thank you for your feedback!", true);
                },
                (email, feedback) -> feedback.length() > 0);
    }

    // -============================-
    // Client and connection functionality
    // -============================-

    /**
     * (Re)creates the client and binds client events.
     */
    private void _createClient(String playerName) {
        // Disconnecting first keeps two clients from staying connected at once; the new one reads
        // server address and port from storage with fallback defaults.
        if (_client != null) _client.Disconnect();
        _client = new LobbyClient(_activity, Lobby.GetStoredString("LobbyServerAddress", "203.0.113.1"),
                Lobby.GetStoredInt("LobbyServerPort", 4345), _playerID, playerName);
        // The listener is set before anything is sent, so events from this client reach this
        // layout.
        _client.SetListener(this);

        // A stored exception is sent through the new client.
        _communicateException();
    }

    private void _communicateException() {
        // A stored exception text is sent once and then deleted, so recreating the client does not
        // send it again.
        String exception = Lobby.GetStoredString("exception", null);
        if (exception != null) {
            _client.SendException(exception);
            Lobby.DeleteStoredValue("exception");
        }
    }

    @Override
    public void OnResume() {
        // Resumes the joined view, reconnects the client and resumes location; game list polling
        // restarts only if the list page, child 2, is showing.
        if (_joinedGameView != null)
            _joinedGameView.OnResume();

        if (_client != null)
            _client.Connect();
        _locationManager.OnResume();
        if(viewFlipper.getDisplayedChild() == 2) StartUpdateGameListThread();
    }

    @Override
    public void OnPause() {
        // Stop lobby game list:
        Log.i("Shootoutinfo", "OnPause started");
        // Polling stops before the client disconnects; map and player list are cleared so a later
        // reconnect rebuilds them from server events.
        StopUpdateGameListThread();
        _locationManager.OnPause();
        if (_joinedGameView != null)
            _joinedGameView.OnPause();

        if (_client != null)
            _client.Disconnect();
        _clearMap();
        _joinedPlayers.clear();
    }

    @Override
    public void OnConnectionReset() {
        // Clears the same local state as OnPause without disconnecting.
        _clearMap();
        _joinedPlayers.clear();
    }

    private void _clearMap() {
        if(_joinedGameView != null) {
            _joinedGameView.ClearMap();
        }
    }

    @Override
    public void OnConnectionError() {
        // The indicator appears only if no OnConnectionOk arrives within 3000 ms; for example, an
        // error at 0 s and an ok at 1 s cancel it before it shows.
        if (_connectionOK && _networkStatus != null) {
            _connectionOK = false;
            _connectionErrorHandler.postDelayed(_connectionErrorRunnable, 3000);
        }
    }

    @Override
    public void OnConnectionOk() {
        // Cancelling always runs, so a pending show is dropped even when the flag is already true.
        _connectionErrorHandler.removeCallbacks(_connectionErrorRunnable);
        if (!_connectionOK && _networkStatus != null) {
            _connectionOK = true;
            // Hiding is posted to the main thread because this callback may come from the client.
            _connectionErrorHandler.post(() -> _networkStatus.setVisibility(View.GONE));
        }
    }

    public void StartUpdateGameListThread() {
        // Each tick asks the client for nearby games; the answer arrives later through
        // OnAvailableGames.
        final TimerTask timerTask = new TimerTask() {
            public void run() {
                _client.GetLocalGames();
            }
        };
        // An empty map first resets the list so its empty view shows until the first answer.
        OnAvailableGames(new HashMap<String, Quadruple<String, String, Integer, String>>());

        // A new Timer is created on every call.
        _timer = new Timer("Timer");
        addTimerTask(timerTask);
    }

    private void addTimerTask(final TimerTask timerTask) {
        // Runs immediately, then every 3000 ms until the timer is cancelled.
        _timer.schedule(timerTask, 0, 3000);
    }

    public void StopUpdateGameListThread() {
        // Safe to call repeatedly; only a running timer is cancelled.
        if(_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    // -============================-
    // LobbyClient-event handlers
    // -============================-

    public void SetPlayerName(String playerName) {
        // Updates only the cached name; the client is not told.
        _playerName = playerName;
    }

    @Override
    public void ReceivePlayerIDAndName(String playerID, String playerName) {
        // The server-assigned identity is cached for new clients and for starting a game.
        _playerID = playerID;
        _playerName = playerName;
    }

    @Override
    public void OnUserJoinedGame(String playerName, boolean showNotification) {
        // The player is added to the shared list and to the options view player list as neither
        // admin nor ready.
        _joinedPlayers.add(new Player(playerName));

        _joinedGameView.GetGameOptionsView().AddPlayer(playerName, false, false);

        (new Handler(Looper.getMainLooper())).post(() -> {
            if (_joinedPlayersAdapter != null)
                _joinedPlayersAdapter.notifyDataSetChanged();
            // The join alert is skipped for the local player's own name.
            if (showNotification && !playerName.equals(_playerName))
                _alertManager.ShowAlert(playerName + " joined the game.", AlertManager.DURATION_LONG);
        });
    }

    @Override
    public void OnUserLeftGame(String playerName) {
        // Removes entries whose name matches the leaving player's name.
        CollectionUtilities.<Player>RemoveIf(_joinedPlayers, player -> player.Name.equals(playerName));

        _joinedGameView.GetGameOptionsView().RemovePlayer(playerName);

        (new Handler(Looper.getMainLooper())).post(() -> {
            if (_joinedPlayersAdapter != null) _joinedPlayersAdapter.notifyDataSetChanged();
            // Unlike the join alert, this one shows for every leaving name.
            _alertManager.ShowAlert(playerName + " left the game.", AlertManager.DURATION_LONG);
        });
    }

    @Override
    public void OnNewAdminInGame(String playerName) {
        // Admin rights follow the announced name: this player is admin only when it equals the
        // cached own name.
        if (playerName.equals(_playerName))
            _isAdmin = true;
        else
            _isAdmin = false;

        _joinedGameView.GetGameOptionsView().SetAdmin(_isAdmin);
        _joinedGameView.GetGameOptionsView().GetPlayerList().SetAdmin(_isAdmin);
        _joinedGameView.GetGameOptionsView().GetPlayerList().SetAdminPlayer(playerName);

        // Buttons are refreshed for the new role.
        _updateSaveAndLoadButtonVisibilities();

        if (_isAdmin) {
            // A new admin saves the current options as defaults and reports itself not ready.
            _saveDefaultOptions();
            // Set ready to false if the admin changed:
            _ready = false;
            _client.SetReady(false);
        }
    }

    @Override
    public void PrepareBitmap(String weaponName) {
        ResourceGetterBitmap.PrepareBitmap(weaponName);
    }

    @Override
    public void PrepareSound(String gameElement) {
        ResourceGetterSound.PrepareSound(gameElement);
    }

    @Override
    public void OnGameTypeChanged(String newGameType) {
        // Admin state is applied again after the game type change.
        _joinedGameView.GetGameOptionsView().SetGameType(newGameType);
        _joinedGameView.GetGameOptionsView().SetAdmin(_isAdmin);

        if (_isAdmin) {
            // Save default options
            _saveDefaultOptions();
        }
    }

    @Override
    public void SetGameOptionsFields(String optionsDict) {
        // Existing options and the map are cleared before the full option list is rebuilt.
        _joinedGameView.GetGameOptionsView().ClearOptions();
        _clearMap();

        String[] optionNameValuePairs = optionsDict.split(";");

        // The payload is one flat ';'-separated list read as name;key;type triples. With 7
        // fields, 7 / 3 = 2 options are read and the 7th field is dropped. Java's split also drops
        // trailing empty fields, so an empty value at the very end shifts the count.
        for (int i = 0; i < optionNameValuePairs.length / 3; i++) {
            String optionName = optionNameValuePairs[i * 3];
            String optionKey = optionNameValuePairs[i * 3 + 1];
            String optionType = optionNameValuePairs[i * 3 + 2];

            _joinedGameView.GetGameOptionsView().AddOption(optionName, optionKey, optionType);
        }

        // The GUI is built from the added options; map preparation is then posted to the main
        // thread with the current admin state.
        _joinedGameView.GetGameOptionsView().CreateGUI();
        (new Handler(Looper.getMainLooper())).post(() ->
                _joinedGameView.GetGameOptionsView().PrepareMap(_isAdmin));
    }

    @Override
    public void SetGameOptionsField(String optionsDict) {
        // Same triple parsing as SetGameOptionsFields, but nothing is cleared first, so these
        // options are added to the existing ones.
        String[] optionNameValuePairs = optionsDict.split(";");

        for (int i = 0; i < optionNameValuePairs.length / 3; i++) {
            String optionName = optionNameValuePairs[i * 3];
            String optionKey = optionNameValuePairs[i * 3 + 1];
            String optionType = optionNameValuePairs[i * 3 + 2];

            _joinedGameView.GetGameOptionsView().AddOption(optionName, optionKey, optionType);
        }

        _joinedGameView.GetGameOptionsView().CreateGUI();
        (new Handler(Looper.getMainLooper())).post(() ->
                _joinedGameView.GetGameOptionsView().PrepareMap(_isAdmin));
    }

    @Override
    public void SetAllowedWeapons(String weaponsOptionName, List<WeaponInfo> availableWeapons) {
        // Weapon list is passed through unchanged to the options view under the given option name.
        _joinedGameView.GetGameOptionsView().SetAllowedWeapons(weaponsOptionName, availableWeapons);
    }

    public boolean IsAdmin() {
        return _isAdmin;
    }

    public JoinedGameView GetJoinedGameView() {
        return _joinedGameView;
    }

    @Override
    public void OnJoinedGame(String gameID, String gameType, boolean isAdmin) {
        StopUpdateGameListThread();
        _clearMap();

        _isAdmin = isAdmin;

        _gameType = gameType;
        _joinedGameView.GetGameOptionsView().SetGameType(gameType);

        _joinedGameView.GetGameOptionsView().GetPlayerList().Clear();

        // Now we may even set the admin property of the player list:
        _joinedGameView.GetGameOptionsView().GetPlayerList().SetAdmin(_isAdmin);

        // The last chosen weapons are restored from storage, with fixed fallback names when none
        // were stored.
        String primaryWeapon = Lobby.GetStoredString("DefaultPrimary", "K47");
        _joinedGameView.GetGameOptionsView().SetPrimaryWeapon(primaryWeapon);
        String secondaryWeapon = Lobby.GetStoredString("DefaultSecondary", "Clokk");
        _joinedGameView.GetGameOptionsView().SetSecondaryWeapon(secondaryWeapon);

        // The adapter wraps the shared list, so later joins and leaves show after
        // notifyDataSetChanged.
        _joinedPlayersAdapter = new JoinedPlayersAdapter(_activity, _client, _joinedPlayers);

        // This also calls _updateSaveAndLoadButtonVisibilities:
        (new Handler(Looper.getMainLooper())).post(() -> {
            _updateSaveAndLoadButtonVisibilities();

            _joinedGameView.GetGameOptionsView().SetAdmin(_isAdmin);

            // Ready is reset inside the posted block, which runs after the joined page is set up.
            _ready = false; // Reset ready state

            viewFlipper.setDisplayedChild(1);

            // Tutorial:
            if(TutorialWindow.IsShowing())
                (new Handler(Looper.getMainLooper())).post(() -> LobbyTutorial.GameSetup1(this));
        });
    }

    private void _updateSaveAndLoadButtonVisibilities() {
        (new Handler(Looper.getMainLooper())).post(() -> {

            findViewById(R.id.leaveGameButton).setEnabled(true); // In case it was disabled

            View newSetupButton = findViewById(R.id.newSetupButton);
            // Only the admin can start a new setup.
            if(_isAdmin)
                newSetupButton.setVisibility(View.VISIBLE);
            else
                newSetupButton.setVisibility(View.INVISIBLE);

            View loadGameButton = findViewById(R.id.loadGameButton);
            if(!_isAdmin)
                loadGameButton.setVisibility(View.INVISIBLE);
            else {
                // Returns null, with an alert, when external storage is not mounted; the load
                // button then stays hidden.
                List<SavedSetupInfo> infos = GetSavedSetupInfos();
                if (infos != null && infos.size() > 0)
                    loadGameButton.setVisibility(View.VISIBLE);
                else
                    loadGameButton.setVisibility(View.INVISIBLE);
            }

            View saveGameButton = findViewById(R.id.saveGameButton);
            // The save button appears only once a setup has been saved or loaded in this game.
            if(_currentSaveGame != null)
                saveGameButton.setVisibility(View.VISIBLE);
            else
                saveGameButton.setVisibility(View.INVISIBLE);

            // The fields are assigned here, so _readyButton is null until this block first runs.
            _readyButton = findViewById(R.id.readyButton);
            _startGameButton = findViewById(R.id.startGameButton);

            // The admin gets the start button; others get the ready button tinted to their current
            // state.
            if(_isAdmin) {
                _startGameButton.setVisibility(View.VISIBLE);
                _readyButton.setVisibility(View.INVISIBLE);
            } else {
                _startGameButton.setVisibility(View.INVISIBLE);
                _readyButton.setVisibility(View.VISIBLE);
                _setReadyButtonColor(_ready);
            }
        });
    }

    @Override
    public void OnLeftGame() {
        // Local state is reset even when the page does not switch.
        _joinedPlayers.clear();
        _ready = false;

        // Only switch back when the joined game page is showing
        if(viewFlipper.getDisplayedChild() == 1) {
            (new Handler(Looper.getMainLooper())).post(() -> {
                // Focus and page reset and the options dialog close are posted to the main thread.
                _joinedGameView.SetFocusOn(0);
                viewFlipper.setDisplayedChild(0);
                _joinedGameView._gameOptionsView.CloseOpenDialog();
            });
        }
    }

    @Override
    public void OnKickedOutOfGame() {
        // Unlike OnLeftGame, this switches to home whatever page is showing, but keeps _ready as
        // it was.
        _joinedPlayers.clear();

        (new Handler(Looper.getMainLooper())).post(() -> {
            _alertManager.ShowAlert("You've been kicked out of the game!", AlertManager.DURATION_LONG);
            viewFlipper.setDisplayedChild(0);
            _joinedGameView.SetFocusOn(0);
        });
    }

    @Override
    public void OnNameChanged(String oldName, String newName) {
        // The cached own name changes only when the old name is ours and really differs.
        if (oldName.equals(_playerName) && !oldName.equals(newName))
            _playerName = newName;

        // Only the first player with the old name is renamed; if none matches, no view is touched.
        Maybe<Player> renamed = CollectionUtilities.<Player>FindFirst(_joinedPlayers, player -> player.Name.equals(oldName));
        if (renamed.isPresent()) {
            renamed.get().Name = newName;
            if (_joinedPlayersAdapter != null)
                (new Handler(Looper.getMainLooper())).post(() -> _joinedPlayersAdapter.notifyDataSetChanged());
            _joinedGameView.GetGameOptionsView().GetPlayerList().Rename(oldName, newName);
        }
    }

    public void SetUserName(String newName) {
        // Null or empty names are ignored; the client gets the trimmed name while storage keeps it
        // as typed, so " Ann " is sent as "Ann" and stored as " Ann ".
        if (newName == null || newName.equals("")) return;

        _client.SetName(newName.trim());
        Lobby.StoreString("PlayerName", newName);
    }

    public String GetUserName() {
        // Read from the client, so it reflects what the client currently holds.
        return _client.GetPlayerName();
    }

    @Override
    public void OnAvailableGames(Map<String, Quadruple<String,String,Integer,String>> localGamesDict) {
        ListView listView = findViewById(R.id.simpleListView);
        LinearLayout emptyItem = findViewById(R.id.empty_list_item);
        DotDotDotAnimator animator = findViewById(R.id.looking_for_local_games);
        animator.SetText("Looking for local games");
        animator.SetTextColorAndSize(Utilities.GetColor(animator.getContext(), R.attr.LobbyGameOptionField), 18);
        AvailableGameListArrayAdapter arrayAdapter = new AvailableGameListArrayAdapter(_activity, localGamesDict, gameID -> _client.JoinGame(gameID));
        (new Handler(Looper.getMainLooper())).post(() -> {
            // Adapter and empty view are set on the main thread; an empty map shows the empty
            // view.
            listView.setAdapter(arrayAdapter);
            listView.setEmptyView(emptyItem);
        });
    }

    private void _setReadyButtonColor(boolean ready) {
        if(ready) {
            // SRC_ATOP tints the button image green when ready and in the foreground color
            // otherwise.
            _readyButton.setColorFilter(Utilities.GetColor(this.getContext(), R.attr.ok_green), PorterDuff.Mode.SRC_ATOP);
        } else {
            _readyButton.setColorFilter(Utilities.GetColor(this.getContext(), R.attr.ButtonForegroundColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void OnUserReady(String playerName, boolean ready) {
        // Every player's ready state reaches the options view; only the own button is recolored,
        // and only after it has been found.
        _joinedGameView.GetGameOptionsView().SetPlayerReady(playerName, ready);
        if(playerName.equals(_client.GetPlayerName()) && _readyButton != null) {
            (new Handler(Looper.getMainLooper())).post(() -> {
                _setReadyButtonColor(ready);
            });
        }
    }

    // Spinner methods:
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void OnError(String text) {
        // Shows the server's message without a title.
        Dialogs.showMessageDialog(_activity, null, text, false);
    }

    @Override
    public void OnError(String text, int focusIndex) {
        // The message dialog shows first; the focus change is posted to the main thread after it.
        Dialogs.showMessageDialog(_activity, null, text, false);
        (new Handler(Looper.getMainLooper())).post(() ->
            _joinedGameView.SetFocusOn(focusIndex));
    }

    public static JSONObject ParseGameOptions(String gameOptionsMessage) {
        // Returns null when the text is not valid JSON, after printing the stack trace.
        JSONObject gameOptions = null;
        try {
            gameOptions = new JSONObject(gameOptionsMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameOptions;
    }

    @Override
    public void OnGameStarted(String gameServerIP, int gameServerPort, String gameOptionsMessage) {
        JSONObject gameOptions = ParseGameOptions(gameOptionsMessage);

        boolean isPeacefulMode = false;
        // Peaceful defaults to false when the options do not contain it.
        if (gameOptions.has("Peaceful")) {
            try {
                isPeacefulMode = (boolean) gameOptions.get("Peaceful");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Store in app session:
        Lobby.StoreString("ActiveGameServerAddress", gameServerIP);
        // Stored before the callback runs, so the game can read the same values.
        Lobby.StoreInt("ActiveGameServerPort", gameServerPort);
        Lobby.StoreString("ActiveGameOptionsDict", gameOptionsMessage);
        Lobby.StoreString("ActiveGamePlayerID", _playerID);
        Lobby.StoreString("ActiveGamePlayerName", _playerName);
        Lobby.StoreBoolean("ActiveGamePeaceful", isPeacefulMode);

        // Requires SetGotoGameAction to have been called before a game starts.
        _onGotoGame.Interact(gameServerIP, gameServerPort, _playerID, _playerName, isPeacefulMode);
    }

    public void StartGame(String gameServerIP, int gameServerPort, String gameOptionsString,
                          String playerID) {
        // Builds the game launch intent; the name comes from the cached field.
        JSONObject gameOptions = ParseGameOptions(gameOptionsString);

        // Start game activity:
        Intent intent = new Intent(_activity.getBaseContext(), GameActivity.class);
        intent.putExtra("PlayerID", playerID);
        intent.putExtra("ServerAddress", gameServerIP);
        intent.putExtra("ServerPort", gameServerPort);
        intent.putExtra("PlayerName", _playerName);

        // Peaceful and GameType are added only when the options contain them.
        if (gameOptions.has("Peaceful")) {
            try {
                intent.putExtra("Peaceful", (boolean) gameOptions.get("Peaceful"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (gameOptions.has("GameType")) {
            try {
                intent.putExtra("GameType", (String) gameOptions.get("GameType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        _activity.startActivity(intent);
    }

    public void SetGotoGameAction(FiveParameterAction<String,Integer,String,String,Boolean> onGotoGame) {
        // The action is stored for OnGameStarted to call later.
        _onGotoGame = onGotoGame;
    }

    public void SetPageFindALocalGame() {
        // Show the list games layout:
        ResetNoGamesHint();
        DelayNoGamesHint();

        viewFlipper.setDisplayedChild(2);

        // Polling starts after the page switch.
        StartUpdateGameListThread();
    }

    public void SetPageHome() {
        // Stop lobby game list and hide it:
        StopUpdateGameListThread();

        _joinedGameView.SetFocusOn(0);

        viewFlipper.setDisplayedChild(0);
        ResetNoGamesHint();

        // Reset buttons on home page:
        Button createButton = findViewById(R.id.CreateGameButton);
        View indicator = findViewById(R.id.CreateGameWaitingIndicator);
        createButton.setEnabled(true);
        createButton.setTextColor(Utilities.GetColor(createButton.getContext(), R.attr.ButtonForegroundColor));
        indicator.setVisibility(View.GONE);
    }

    public void CreateNewGame() {
        // Fallbacks are "default" and the player's name with "'s game", so "Ann" gives "Ann's
        // game".
        String defaultGameType = Lobby.GetStoredString("DefaultGameType", "default");
        String defaultGameName = Lobby.GetStoredString("DefaultGameName", _client.GetPlayerName() + "'s game");
        LatLng currentPos = _locationManager.GetCurrentLocation();
        // Position is sent before the game is created.
        _client.SetPosition(currentPos.latitude, currentPos.longitude);
        _client.CreateGame(defaultGameName, defaultGameType);
        // defaultGameSetup will be transmitted manually later

        LoadDefaultGame();
    }

    public void LeaveGame() {
        // Local list and current save name are cleared without waiting for OnLeftGame, then the
        // home page shows.
        _client.LeaveGame();
        _joinedPlayers.clear();
        _currentSaveGame = null;

        SetPageHome();
    }

    public void StartGame() {
        // Starts directly when everyone is ready; otherwise asks first, and cancelling does
        // nothing.
        if (_joinedGameView.GetGameOptionsView().EveryoneReady())
            _client.StartGame();
        else
            ConfirmationDialog.Show(_activity, "Warning", "Some players are not ready.", "Start anyway", "Cancel",
                    () -> _client.StartGame(), () -> {});
    }

    public void Ready() {
        // The button is recolored right away without waiting for the server's OnUserReady.
        _ready = !_ready;
        _client.SetReady(_ready);
        _setReadyButtonColor(_ready);
    }

    @Override
    public void SendExceptionToServer(Throwable exception) {
        // Does nothing while no client exists.
        if (_client != null)
            _client.SendExceptionToServer(exception);
    }

    @Override
    public void SetAvailableGameTypes(Collection<Quadruple<String,String,String,String>> gameTypes) {
        // Game types go to the options model held by the options view.
        _joinedGameView.GetGameOptionsView().GetGameOptions().SetAvailableGameTypes(gameTypes);
    }

    public void SaveGame(String name) {
        // Nothing is written and the current save is unchanged when storage is not mounted.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            _alertManager.ShowAlert("File system not available", AlertManager.DURATION_LONG);
            return;
        }

        _currentSaveGame = name;

        // Open file:
        String root = String.valueOf(_context.getExternalFilesDir(null));
        // Setups live in "savedsetups" under the app's external files directory, with the given
        // name as file name.
        File myDir = new File(root + File.separator + "savedsetups");
        myDir.mkdirs(); // Make sure directory exists.
        File file = new File (myDir, name);

        // Write file:
        BufferedWriter bw = null;
        try {
            String gameOptions = _joinedGameView.GetGameOptionsView().GetGameOptionsString();
            bw = new BufferedWriter(new FileWriter(file));
            // The file holds a GameType line, a GameTypeName line, then the options string, all in
            // name:value form.
            bw.write("GameType:" + _joinedGameView.GetGameOptionsView().GetGameType() + "\n");
            bw.write("GameTypeName:" + _joinedGameView.GetGameOptionsView().GetGameTypeName() + "\n");
            bw.write(gameOptions);
            // The alert shows only after all writes succeed; an IOException skips it silently.
            _alertManager.ShowAlert("Setup \"" + name + "\" saved.", AlertManager.DURATION_LONG);
        } catch (IOException e) {
        } finally {
            // The writer is closed whether or not writing succeeded.
            try { if(bw != null) bw.close(); } catch (IOException e) {}
        }

        _updateSaveAndLoadButtonVisibilities(); // To make the button visible after first save
    }

    @Override
    public void OnPrimaryWeaponSet(String weapon) {
        // Read back as the primary weapon default by OnJoinedGame.
        Lobby.StoreString("DefaultPrimary", weapon);
    }

    @Override
    public void OnSecondaryWeaponSet(String weapon) {
        // Read back as the secondary weapon default by OnJoinedGame.
        Lobby.StoreString("DefaultSecondary", weapon);
    }

    @Override
    public void OnGameOptionsChanged() {
        // Save default options
        if (_isAdmin) {
            // Non-admin changes are not kept as defaults.
            _saveDefaultOptions();
        }
    }

    private void _saveDefaultOptions() {
        // Stores type, name and setup string, which CreateNewGame and LoadDefaultGame read back.
        String gameOptions = _joinedGameView.GetGameOptionsView().GetGameOptionsString();
        Lobby.StoreString("DefaultGameType", _joinedGameView.GetGameOptionsView().GetGameType());
        Lobby.StoreString("DefaultGameName", _joinedGameView.GetGameOptionsView().GetGameName());
        Lobby.StoreString("DefaultGameSetup", gameOptions);
    }

    public void LoadGame(String name) {
        // An alert is shown when storage is not mounted, and the method goes on.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            _alertManager.ShowAlert("File system not available", AlertManager.DURATION_LONG);

        String root = String.valueOf(_context.getExternalFilesDir(null));
        File myDir = new File(root + File.separator + "savedsetups");
        myDir.mkdirs(); // Make sure directory exists.
        File file = new File (myDir, name);
        // Only an existing file that SavedSetupInfo can read becomes the current save and is
        // replayed.
        if(file.exists()) {
            SavedSetupInfo info = SavedSetupInfo.ReadFromFile(file.getName(), file);

            if (info != null) {
                _currentSaveGame = name;
                _loadGame(info.GetGameType(), info.GetSetupString());
                _alertManager.ShowAlert("Setup \"" + name + "\" loaded.", AlertManager.DURATION_LONG);
            }
        }

        // Buttons are refreshed whether or not loading succeeded.
        _updateSaveAndLoadButtonVisibilities();
    }

    public void LoadDefaultGame() {
        // Both values are null when no defaults were stored, in which case _loadGame does nothing.
        _loadGame(Lobby.GetStoredString("DefaultGameType", null),
                Lobby.GetStoredString("DefaultGameSetup", null));
    }

    /**
     * Nothing is sent when gameType is null.
     */
    private void _loadGame(String gameType, String setup) {
        // First set game type
        if(gameType != null) {
            // The game type is sent first and markers cleared before any option.
            _gameType = null;
            _client.SetGameType(gameType, false);

            // Clear markers
            _client.ClearMarkers();

            // Then set all other options
            if(setup != null) {
                // Each line is split at its first colon, so values may hold colons: "Marker:a:b"
                // sends option "AddMarkerNoReorder" with value "a:b"; lines without a colon are
                // skipped.
                String[] lines = setup.split("\n");
                for (String line : lines) {
                    int i = line.indexOf(':');
                    if (i == -1) continue;
                    String name = line.substring(0, i);
                    if (name.equals("Marker")) name = "AddMarkerNoReorder";
                    String value = line.substring(i + 1);
                    _client.SetOption(name, value);
                    // The game name is also set locally.
                    if (name.equals("GameName"))
                        _joinedGameView.GetGameOptionsView().SetGameNameLocally(value);
                }
            }
        }
    }

    public List<SavedSetupInfo> GetSavedSetupInfos() {
        // Null means storage is unavailable; an empty list means no readable setups.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            _alertManager.ShowAlert("File system not available", AlertManager.DURATION_LONG);
            return null;
        }

        List<SavedSetupInfo> infos = new LinkedList<>();

        String root = String.valueOf(_context.getExternalFilesDir(null));
        File myDir = new File(root + File.separator + "savedsetups");
        myDir.mkdirs(); // Make sure directory exists.

        // Unreadable files, for which ReadFromFile returns null, are left out.
        for (File file : myDir.listFiles()) {
            SavedSetupInfo si = SavedSetupInfo.ReadFromFile(file.getName(), file);
            if(si != null) infos.add(si);
        }

        return infos;
    }

    public void DeleteGame(String name) {
        // An alert is shown when storage is not mounted, and the method goes on.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            _alertManager.ShowAlert("File system not available", AlertManager.DURATION_LONG);

        String root = String.valueOf(_context.getExternalFilesDir(null));
        File myDir = new File(root + File.separator + "savedsetups");
        File file = new File(myDir, name);
        // Deletes the named file in the setup directory.
        file.delete();

        // Buttons are refreshed because the load button may need hiding.
        _updateSaveAndLoadButtonVisibilities(); // In case it was the last saved setup
    }

    public boolean FileExists(String name) {
        // Reports false, with an alert, when storage is not mounted.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            _alertManager.ShowAlert("File system not available", AlertManager.DURATION_LONG);
            return false;
        }

        String root = String.valueOf(_context.getExternalFilesDir(null));
        File myDir = new File(root + File.separator + "savedsetups");
        File file = new File(myDir, name);

        return file.exists();
    }

    public void ResetGame() {
        // The client resets the game; the current save name is dropped and the buttons refreshed.
        _client.Reset();
        _currentSaveGame = null;
        _updateSaveAndLoadButtonVisibilities();
    }

    public String GetCurrentSaveGameName() {
        // Null when no setup was saved or loaded in this game.
        return _currentSaveGame;
    }

    public void GiveFeedback(String email, String message) {
        // Silently dropped while no client exists.
        if(_client != null)
            _client.GiveFeedback(email, message);
    }

    @Override
    public void OnBackPressed() {
        if (IsInGame())
            LeaveGame();
        else if (IsInGameList())
            SetPageHome();
    }

    public void ResetConnection() {
        // Recreates the client with the cached name, sending a stored exception again if one is
        // pending.
        _createClient(_playerName);
    }

    public void ShowNoGamesHint() {
        // The link is swapped for the hint text.
        findViewById(R.id.no_games_link).setVisibility(View.GONE);
        findViewById(R.id.no_games_hint).setVisibility(View.VISIBLE);
    }

    public void ResetNoGamesHint() {
        // Back to the link with the hint hidden.
        findViewById(R.id.no_games_link).setVisibility(View.VISIBLE);
        findViewById(R.id.no_games_hint).setVisibility(View.GONE);
    }

    public void DelayNoGamesHint() {
        // Hides the link now and shows it again after 3000 ms.
        findViewById(R.id.no_games_link).setVisibility(View.GONE);
        (new Handler(Looper.getMainLooper())).postDelayed(() -> findViewById(R.id.no_games_link).setVisibility(View.VISIBLE), 3000);
    }

    // -============================-
    // MapFragmentRootLayout methods
    // -============================-

    @Override
    public View GetView() {
        // This layout itself is the view the activity displays.
        return this;
    }
}
