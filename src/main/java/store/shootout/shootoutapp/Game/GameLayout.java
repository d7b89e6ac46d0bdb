/*
 * Runs the in-game screen. It inflates the game layout, sends map touches and button presses to
 * the GameClient, and applies the client's listener callbacks to map markers, health, weapons,
 * countdowns, the respawn view and alerts. Map touches go through the inner AimDelayer: the first
 * shot is sent at once, and later aim points are sent at most once per 250 ms from a background
 * thread. Supply packages sit in a Hashtable whose adds, lookups and removals are guarded by one
 * ReentrantLock. OnResume connects the client and starts the aim loop. OnPause undoes this and
 * clears packages, ghosts and the score view.
 */
package store.shootout.shootoutapp.Game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import store.shootout.shootoutapp.GameOver.ScoreView;
import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.GameClient;
import store.shootout.shootoutapp.net.GenericClient;
import store.shootout.shootoutapp.net.IGameClientListener;
import store.shootout.shootoutapp.ui.IVibrationManager;
import store.shootout.shootoutapp.ui.SoundManager;
import store.shootout.shootoutapp.ui.gui.AccuracyView;
import store.shootout.shootoutapp.ui.gui.AlertManager;
import store.shootout.shootoutapp.ui.gui.AnimationFragment;
import store.shootout.shootoutapp.ui.gui.ConfirmationDialog;
import store.shootout.shootoutapp.ui.gui.CountDownView;
import store.shootout.shootoutapp.ui.gui.DotDotDotAnimator;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.HealthView;
import store.shootout.shootoutapp.ui.gui.HelpDialogForNewbies;
import store.shootout.shootoutapp.ui.gui.IMainLayout;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.ui.gui.OutlineTextView;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;
import store.shootout.shootoutapp.ui.gui.RespawnView;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.utilities.CompassManager;
import store.shootout.shootoutapp.utilities.LocationManager2;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public abstract class GameLayout extends MapFragmentRootLayout implements IGameClientListener, IMainLayout {

    /**
     * The final score dialog. Once set, it stays set. GameOver and OnPlayerLeftGame then return
     * early, OnResume shows it again and OnPause only dismisses it.
     */
    AlertDialog dialog;
    private AppCompatActivity _activity;
    private CountDownView _countdownView;
    private SoundManager _soundManager;
    private ParameterLessListener _onGotoLobby;
    private WeaponButtonsView _weaponButtons;
    private HealthView _healthView;
    private AccuracyView _accuracyView;
    private GameClient _client;
    private View _controlSection;
    /**
     * When true, the weapon, lie-down and health views stay hidden, and OnUpdateHealth does not
     * bring them back.
     */
    private boolean _peaceful = false;
    private LinearLayout _bottomSection;
    private String _gameMode;
    private AlertManager _alertManager;
    /**
     * The origin for the weapon-range checks on map touches and for sound-direction lines.
     * SetPosition updates it, and Initialize reads it from the location manager.
     */
    private LatLng _currentLocation;
    private OutlineTextView _pregameCountdownText;
    private OutlineTextView _pregameGetReadyText;
    private View _pregameCountdownView;
    /**
     * An optional callback, run after a click on a ready supply package has asked the server to
     * take it.
     */
    private SingleParameterListener<SupplyPackage> _onMarkerClicked = null;
    private ProgressBarButton _liedownButton;
    private Context _context;
    /**
     * Built with the layout, so its listeners can be set before OnResume starts its thread.
     */
    private AimDelayer _aimDelayer = new AimDelayer();
    private IVibrationManager _vibrationManager;
    private String _playerName = "";
    private LocationManager2 _locationManager;
    private GameMapView _mapView;

    /**
     * Guards _supplyPackages. It must be reentrant because OnNewSupply calls OnSupplyGone while
     * holding it, and OnSupplyGone locks it again on the same thread.
     */
    private Lock _lock = new ReentrantLock();

    /**
     * True until the first connection error. Flipping it makes each outage schedule the banner
     * only once, and makes recovery hide it only once.
     */
    private boolean _connectionOK = true;
    /**
     * Runs on the main looper. The banner is shown and hidden through this same handler, so
     * removeCallbacks in OnConnectionOk can cancel a show that is still pending.
     */
    private Handler _connectionErrorHandler = new Handler(Looper.getMainLooper());

    DotDotDotAnimator _networkStatus;
    DotDotDotAnimator _gpsStatus;
    /**
     * Shows the "No connection" banner. It is posted with a 3000 ms delay, so an outage that ends
     * sooner never shows it.
     */
    private Runnable _connectionErrorRunnable = () -> _networkStatus.setVisibility(View.VISIBLE);

    /**
     * Supply packages keyed by the server's package id. Each entry owns the map marker that was
     * added for it.
     */
    private Hashtable<String, SupplyPackage> _supplyPackages = new Hashtable<>();

    /**
     * Server codes mapped to bitmap names. Subclasses fill it through AddServerCodeIcon and read
     * it through GetBitmapName.
     */
    private Hashtable<String, String> _serverCodeToBitmap = new Hashtable<>();
    /**
     * Team names keyed by the first argument of OnPlayerTeam. The values "Red" and "Blue" choose
     * coloured ghosts and hit-bar outlines. Any other value falls back to the defaults.
     */
    private Hashtable<String, String> _playerTeams = new Hashtable<>();
    /**
     * A one-shot listener. OnNumberOfPlayers runs it once and then drops it.
     */
    private ParameterLessListener _onNumberOfPlayersSet = null;
    /**
     * Starts at 1. OnNumberOfPlayers replaces it, and OnPlayerLeftGame subtracts one for each
     * departure.
     */
    private int _numberOfPlayers = 1;
    /**
     * Ghost markers of other dead players, keyed by player name. A respawn removes the entry, and
     * OnPause clears the whole table.
     */
    private Hashtable<String, MarkerProxy> _deadPlayers = new Hashtable<>();
    /**
     * Runs when a package steps from not ready to ready in OnSupplyStatus.
     */
    private SingleParameterListener<SupplyPackage> _onNextSupplyReady = null;
    /**
     * A one-shot listener. OnRespawned runs it once and clears it.
     */
    private ParameterLessListener _onRespawned = null;
    protected RespawnView _respawnView;
    /**
     * Passed to every respawn rule built in SetRespawnArea. Initialize sets it back to true, and
     * Initialize runs again in SetClient, so a false set earlier does not survive SetClient.
     */
    private boolean _showRespawnArea = true;
    private AnimationFragment _animationFragment;
    /**
     * Collects end-of-game statistics. The GameOver dialog shows it, and OnPause clears it.
     */
    protected ScoreView FinalScoreView;

    public GameLayout(AppCompatActivity activity, IVibrationManager vibrationManager, String playerName, GameClient gameClient, boolean peaceful) {
        super(activity);
        _init(activity, vibrationManager, playerName, gameClient, peaceful);
    }

    /**
     * The order matters. Initialize needs _activity and _client, and it creates the location
     * manager that is read just below. findViewById only works after inflate. InitializeWithClient
     * binds listeners to the views found here, so it must come after them. SetPeaceful changes
     * those same views, so it comes last.
     */
    private void _init(AppCompatActivity activity, IVibrationManager vibrationManager, String playerName, GameClient gameClient, boolean peaceful) {
        _context = activity;
        FinalScoreView = new ScoreView(activity);
        _playerName = playerName;
        gameClient.SetListener(this);
        _activity = activity;
        _vibrationManager = vibrationManager;
        _client = gameClient;

        Initialize();

        // With no fix yet, the map, the player marker and the respawn view start at (0, 0) until
        // the first SetPosition.
        LatLng location = _locationManager.GetCurrentLocation();
        if (location == null)
            location = new LatLng(0, 0);

        inflate(activity, R.layout.layout_game, this);

        _networkStatus = findViewById(R.id.networkError);
        _networkStatus.SetText("No connection");
        _networkStatus.SetTextColorAndSize(Utilities.GetColor(_networkStatus.getContext(), R.attr.ErrorText), 15);

        _gpsStatus = findViewById(R.id.gpsError);
        _gpsStatus.SetText("No GPS");
        _gpsStatus.SetTextColorAndSize(Utilities.GetColor(_gpsStatus.getContext(), R.attr.ErrorText), 15);

        // Uses the shared SoundManager rather than creating a new one.
        _soundManager = SoundManager.TheInstance;
        // Makes the hardware volume keys control the music stream, which is the stream this screen
        // plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this._mapView = findViewById(R.id.maps_fragment);

        this._mapView.SetRootLayout(findViewById(R.id.mapFragmentRootLayoutGameAct));

        this._mapView.GetMapManager().AddPlayerMarker(location);

        // A tap starts a fire sequence only if it lies within the current weapon's range of
        // _currentLocation. Example: with a 50 m range, a tap 60 m away sends nothing.
        _mapView.SetTouchListener(touch -> {
            if (Utilities.GetDistance(_currentLocation, touch) <= this._weaponButtons.GetCurrentWeaponRange()) {
                _aimDelayer.StartFireSequence(touch);
            }
        });

        // While dragging, a point in range becomes the new aim. Leaving the range passes null,
        // which ends the sequence and sends StopFire.
        _mapView.SetMoveTouchListener(touch -> {
            if (Utilities.GetDistance(_currentLocation, touch) <= this._weaponButtons.GetCurrentWeaponRange()) {
                _aimDelayer.SetAimpoint(touch);
            } else
                _aimDelayer.SetAimpoint(null);
        });

        // Lifting the finger always ends the fire sequence.
        _mapView.SetEndTouchListener(() -> {
            _aimDelayer.SetAimpoint(null);
        });

        _mapView.SetLocation(location, _locationManager.GetCurrentBearing());

        // On the activity's content, so that alerts stay in sight when the lobby replaces this layout.
        _alertManager = new AlertManager(this._activity, activity.findViewById(android.R.id.content), false);

        _animationFragment = (AnimationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.animation_fragment);

        _controlSection = findViewById(R.id.controlSection);

        _respawnView = findViewById(R.id.respawn_view);
        _respawnView.SetLocation(location);

        _countdownView = findViewById(R.id.countdownview);
        // Starts the thread that counts the remaining game time down on screen.
        _countdownView.StartTimeLeftUpdateThread();

        _weaponButtons = findViewById(R.id.weapon_buttons_fragment);
        _weaponButtons.SetMapManager(this._mapView.GetMapManager());

        _liedownButton = findViewById(R.id.liedown_button_fragment);
        _liedownButton.SetPicture(R.drawable.soldier_lying);
        _liedownButton.SetText("");
        _liedownButton.SetTextVisibility(GONE);
        // The lie-down press runs for 3000 ms. AllowReset enables the reset path, and its
        // listener, set in InitializeWithClient, stands the player up.
        _liedownButton.SetDuration(3000);
        _liedownButton.AllowReset(true);
        _accuracyView = findViewById(R.id.accuracyView);

        this._pregameCountdownText = findViewById(R.id.PregameCountdownText);
        this._pregameGetReadyText = findViewById(R.id.PregameGetReadyText);
        this._pregameCountdownView = findViewById(R.id.PreGameCountdownView);

        // White text with a black outline keeps the countdown readable over any map background.
        this._pregameGetReadyText.SetTextColor(Color.WHITE);
        this._pregameGetReadyText.SetOutlineColor(Color.BLACK);

        this._pregameCountdownText.SetTextColor(Color.WHITE);
        this._pregameCountdownText.SetOutlineColor(Color.BLACK);

        _healthView = findViewById(R.id.healthview);

        this._bottomSection = findViewById(R.id.bottom_section);


        // Runs only now, because it sets listeners on the views found above.
        InitializeWithClient();

        SetPeaceful(peaceful);

    }

    /**
     * Disconnects the old client, then registers this layout with the new one. It reruns
     * Initialize, which hands the new client to the location manager, and InitializeWithClient. It
     * does not connect the new client, since OnResume does that. A client that is not a GameClient
     * throws ClassCastException at the cast.
     */
    public void SetClient(GenericClient client) {
        if (_client != null)
            _client.Disconnect();
        _client = (GameClient) client;
        client.SetListener(this);

        Initialize();

        InitializeWithClient();
    }

    public boolean IsPeaceful() {
        return this._peaceful;
    }

    /**
     * Gets the LocationManager2 instance with a position callback and a GPS-status callback, then
     * starts forwarding compass headings to the map. On the first call from _init, the views are
     * not inflated yet. That is why the callback checks _gpsStatus for null and the zoom is
     * skipped while _mapView is null. The banner text is set on the calling thread, but its
     * visibility change is posted to the main looper.
     */
    public void Initialize() {
        this._locationManager = LocationManager2.GetInstance(this._activity, (location, bearing) -> {
            // A null location is ignored, so the last known position stays on screen.
            if (location != null)
                SetPosition(location, bearing);
        }, _client, (gpsStatus) -> {
            if (this._gpsStatus != null) {
                if (gpsStatus == LocationManager2.GpsStatus.GOOD_GPS) {
                    new Handler(Looper.getMainLooper())
                            .post(() -> this._gpsStatus.setVisibility(GONE));
                } else if (gpsStatus == LocationManager2.GpsStatus.WEAK_GPS) {
                    new Handler(Looper.getMainLooper())
                            .post(() -> this._gpsStatus.setVisibility(VISIBLE));

                    this._gpsStatus.SetText("Weak GPS");
                } else {
                    new Handler(Looper.getMainLooper())
                            .post(() -> this._gpsStatus.setVisibility(VISIBLE));

                    this._gpsStatus.SetText("No GPS");
                }
            }
        });

        this._currentLocation = this._locationManager.GetCurrentLocation();

        // The CompassManager is not kept. Its callback reads _mapView when each heading arrives,
        // not when it is created.
        new CompassManager((SensorManager) this._activity.getSystemService(Context.SENSOR_SERVICE), (heading) ->
                this._mapView.SetHeading(heading)
        );

        if (this._mapView != null)
            this._mapView.SetInitialZoomLevel(18);

        SetShowRespawnArea(true);
    }


    /**
     * Stores the flag first, so later OnUpdateHealth calls see the new mode, then applies the
     * matching visibility.
     */
    public void SetPeaceful(boolean peaceful) {
        this._peaceful = peaceful;
        if (peaceful)
            SetPeaceful();
        else
            SetNonPeaceful();
    }


    public void SetMarkerClickedListener(SingleParameterListener<SupplyPackage> listener) {
        this._onMarkerClicked = listener;
    }

    /**
     * Connects the aim delayer to the client. The first tap sends Fire, throttled drag points send
     * SetAim, and losing the aim sends StopFire. The lambdas read _client when they run, so they
     * follow a client swapped in later.
     */
    public void InitializeWithClient() {

        _aimDelayer.SetStartFireListener(assumedPosition -> _client.Fire(assumedPosition.latitude, assumedPosition.longitude));

        _aimDelayer.SetMoveTouchListener(assumedPosition -> _client.SetAim(assumedPosition.latitude, assumedPosition.longitude));

        _aimDelayer.SetNoAimpointListener(() -> _client.StopFire());

        // Only a package that is ready is taken. The lambda returns true only in that case, and
        // false for other markers and for packages that are not ready.
        this._mapView.SetMarkerClickedListener(marker -> {

            SupplyPackage sp = (SupplyPackage) marker.GetTag();

            if (sp != null && sp.IsReady()) {
                _client.TakePackage(sp.GetID());

                if (this._onMarkerClicked != null)
                    this._onMarkerClicked.OnInteract(sp);
                return true;
            }

            return false;
        });

        this._respawnView.SetRespawnListener(() -> _client.Respawn());

        this._respawnView.Initialize();

        // If the weapon is already ready, a second press centres and zooms the map on its range
        // circle. Otherwise the press asks the server to draw the weapon, and readiness comes back
        // through OnWeaponReady.
        this._weaponButtons.SetButton1Listener(() -> {
            if (this._weaponButtons.IsWeaponReady(0))
                this._mapView.SetLockPositionAndZoomToWeaponCircle(this._weaponButtons.GetRangePrimaryWeapon());
            else
                _client.DrawPrimaryWeapon();
        });

        this._weaponButtons.SetButton2Listener(() -> {
            if (this._weaponButtons.IsWeaponReady(1))
                this._mapView.SetLockPositionAndZoomToWeaponCircle(this._weaponButtons.GetRangeSecondaryWeapon());
            else
                _client.DrawSecondaryWeapon();
        });

        // Holstering also turns off touch firing on the map at once, without waiting for
        // OnHolstered.
        this._weaponButtons.SetButton3Listener(() -> {
            _client.HolsterWeapon();

            this._mapView.SetTouchReady(false);
        });

        this._liedownButton.SetListener(() -> _client.LieDown());

        this._liedownButton.SetResetListener(() -> {
            _client.StandUp();
            this._mapView.GetMapManager().SetMarkerStanding();
        });

        // Stays hidden until SetTimeToStart reports a positive countdown.
        this._pregameCountdownView.setVisibility(GONE);

        // Reserves map space under the control section. Before the first layout pass, getHeight
        // may still be 0.
        this._mapView.SetBottomPadding(this._controlSection.getHeight());
    }


    public GameMapView GetMapView() {
        return this._mapView;
    }

    public String GetGameMode() {
        return this._gameMode;
    }

    @Override
    public void SetGameMode(String mode) {
        this._gameMode = mode;
    }


    public GameClient GetClient() {
        return _client;
    }

    @Override
    public void SetGameMapFragment(GameMapView mapsFragment) {
        this._mapView = mapsFragment;
        this._mapView.SetInitialZoomLevel(18);
    }

    public WeaponButtonsView GetWeaponButtons() {
        return this._weaponButtons;
    }

    public HealthView GetHealthView() {
        return this._healthView;
    }


    /**
     * Resumes location, the respawn view and the map, then connects the client and starts a new
     * aim thread. A final-score dialog kept from an earlier GameOver is shown again.
     */
    @Override
    public void OnResume() {
        this._locationManager.OnResume();
        this._respawnView.OnResume();

        if (this._mapView != null)
            this._mapView.OnResume();

        this._client.Connect();

        this._aimDelayer.Start();

        if (dialog != null)
            dialog.show();

    }

    /**
     * Stops the aim loop before disconnecting, then tears down the screen state built during the
     * game. The dialog is dismissed but kept, so OnResume can show it again.
     */
    @Override
    public void OnPause() {

        this._aimDelayer.Pause();

        this._client.Disconnect();

        if (TutorialWindow.IsShowing())
            TutorialWindow.DismissInstance();

        this._clearSupplyPackages();

        this._locationManager.OnPause();

        this._respawnView.OnPause();

        if (this._mapView != null)
            this._mapView.OnPause();

        if (this.dialog != null)
            this.dialog.dismiss();

        this.FinalScoreView.Clear();

        this._deadPlayers.clear();
    }

    /**
     * Copies the key set before looping, so the table is not walked while markers are being
     * removed. Every supply marker is removed, the map is cleared, and the table is emptied, all
     * under _lock.
     */
    protected void _clearSupplyPackages() {
        this._lock.lock();

        for (String markerID : new LinkedList<>(this._supplyPackages.keySet())) {
            this._mapView.GetMapManager().RemoveSupply(this._supplyPackages.get(markerID));
        }

        _supplyPackages.clear();

        this._mapView.Clear();

        this._lock.unlock();
    }

    /**
     * Builds a 16 sp label with an optional left icon, where 0 means no icon, and appends it to
     * the bottom row. The caller gets the label back so it can update the text later.
     */
    protected TextView AddInformationUnitInBottomSection(int icon, String text) {
        TextView label = new TextView(this._activity.getBaseContext());

        label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (icon != 0)
            label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        label.setGravity(Gravity.LEFT);
        label.setPadding(0, 0, 10, 0);
        label.setText(text);
        label.setTextSize(COMPLEX_UNIT_SP, 16);

        AddViewInBottomSection(label);

        return label;
    }

    /**
     * Width 0 with weight 1 gives every added view an equal share of the bottom row. The addView
     * call is posted to the main looper, so this can be called from any thread.
     */
    protected void AddViewInBottomSection(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setPadding(0, 0, 0, 0);

        new Handler(Looper.getMainLooper())
                .post(() -> {
                    this._bottomSection.addView(view);
                });
    }

    /**
     * Hides all combat controls and switches the map manager to peaceful mode. The accuracy view
     * is hidden in both modes.
     */
    protected void SetPeaceful() {
        this._weaponButtons.setVisibility(GONE);
        this._liedownButton.setVisibility(INVISIBLE);
        this._healthView.setVisibility(INVISIBLE);
        this._accuracyView.setVisibility(View.GONE);
        this._mapView.GetMapManager().SetPeaceful();
    }

    protected void SetNonPeaceful() {
        this._weaponButtons.setVisibility(VISIBLE);
        this._liedownButton.setVisibility(VISIBLE);
        this._healthView.setVisibility(VISIBLE);
        this._accuracyView.setVisibility(View.GONE);
        this._mapView.GetMapManager().SetNonPeaceful();
    }

    /**
     * Updates the origin used for range checks and sound lines, then moves the map and the respawn
     * view. Either view may still be null during Initialize.
     */
    public void SetPosition(LatLng location, Float bearing) {
        this._currentLocation = location;

        if (this._mapView != null)
            this._mapView.SetLocation(location, bearing);

        if (this._respawnView != null)
            this._respawnView.SetLocation(location);
    }

    @Override
    public void ReceivePlayerIDAndName(String ID, String name) {
        _playerName = name;
    }

    /**
     * Only the first error after a good state schedules the banner, 3000 ms later. Further errors
     * change nothing until OnConnectionOk runs.
     */
    @Override
    public void OnConnectionError() {


        if (_connectionOK && this._networkStatus != null) {
            this._connectionOK = false;
            _connectionErrorHandler.postDelayed(this._connectionErrorRunnable, 3000);
        }
    }

    /**
     * Always cancels a pending banner. It hides the banner only after a recorded error. Example:
     * an error at 0 s and OK at 2 s removes the runnable, so the banner never appears.
     */
    @Override
    public void OnConnectionOk() {
        this._connectionErrorHandler.removeCallbacks(this._connectionErrorRunnable);

        if (!_connectionOK && this._networkStatus != null) {
            this._connectionOK = true;
            this._connectionErrorHandler.post(() -> {
                this._networkStatus.setVisibility(GONE);
            });
        }
    }

    @Override
    public void OnSetNoPrimaryWeapon() {
        this._weaponButtons.SetNoPrimaryWeapon();
    }

    @Override
    public void OnSetNoSecondaryWeapon() {
        this._weaponButtons.SetNoSecondaryWeapon();
    }

    @Override
    public void OnSetPrimaryWeapon(String weaponType, double range, double rechargeDuration, boolean selectable) {
        this._weaponButtons.SetPrimaryWeapon(weaponType, range, rechargeDuration, selectable);
    }

    @Override
    public void OnSetSecondaryWeapon(String weaponType, double range, double rechargeDuration, boolean selectable) {
        this._weaponButtons.SetSecondaryWeapon(weaponType, range, rechargeDuration, selectable);
    }


    /**
     * A repeated id replaces the old package. Its marker is removed through OnSupplyGone, which
     * takes the same reentrant lock, and then a new marker is added at the given position.
     */
    @Override
    public void OnNewSupply(String id, String name, double latitude, double longitude) {
        this._lock.lock();

        if (this._supplyPackages.containsKey(id)) {
            this.OnSupplyGone(id);
        }


        _supplyPackages.put(id, this._mapView.GetMapManager().AddSupply(id, name, new LatLng(latitude, longitude)));

        this._lock.unlock();
    }

    protected void AddServerCodeIcon(String serverCode, String bitmapName) {
        this._serverCodeToBitmap.put(serverCode, bitmapName);
    }

    /**
     * Returns null for a code that AddServerCodeIcon never registered.
     */
    protected String GetBitmapName(String serverCode) {
        if (this._serverCodeToBitmap.containsKey(serverCode))
            return this._serverCodeToBitmap.get(serverCode);

        return null;
    }

    /**
     * An empty hook that subclasses can override.
     */
    protected void SetTeamDrawable(int teamResource) {

    }


    @Override
    public void OnPlayerTeam(String playerID, String team) {
        this._playerTeams.put(playerID, team);
    }

    public void SetNumberOfPlayersListener(ParameterLessListener listener) {
        this._onNumberOfPlayersSet = listener;
    }

    /**
     * Stores the count, then runs the pending listener once and clears it, so later counts do not
     * run it again.
     */
    @Override
    public void OnNumberOfPlayers(int numberOfPlayers) {
        this._numberOfPlayers = numberOfPlayers;

        if (this._onNumberOfPlayersSet != null) {
            this._onNumberOfPlayersSet.OnInteract();
            this._onNumberOfPlayersSet = null;
        }
    }

    public int GetNumberOfPlayers() {
        return this._numberOfPlayers;
    }

    /**
     * The local player's own death is ignored. A player who already has a ghost sees it slide to
     * the new position over 500 ms. Otherwise a ghost is added and labelled with the player's
     * name. Its colour comes from the team, and the plain ghost is used when the team is unknown
     * or not Red or Blue.
     */
    @Override
    public void OnDeadPlayer(String playerName, double latitude, double longitude) {

        if (playerName.equals(this._playerName))
            return;

        if (this._deadPlayers.containsKey(playerName)) {
            MarkerProxy marker = this._deadPlayers.get(playerName);
            marker.SlideToPosition(new LatLng(latitude, longitude), 500);
        } else {
            int drawable = R.drawable.ghost;

            if (this._playerTeams.containsKey(playerName)) {
                String teamName = this._playerTeams.get(playerName);
                if (teamName.equals("Red"))
                    drawable = R.drawable.ghost_red;
                else if (teamName.equals("Blue"))
                    drawable = R.drawable.ghost_blue;
            }


            MarkerProxy marker = this._mapView.GetMapManager().AddMarker(null,
                    drawable,
                    false,
                    new LatLng(latitude, longitude), null, false, -1000.0f, false);
            marker.SetLabel(playerName);
            this._deadPlayers.put(playerName, marker);
        }
    }

    /**
     * Ignores the local player. For others, it deletes the ghost and forgets it. A player without
     * a ghost is a no-op.
     */
    @Override
    public void OnPlayerRespawned(String playerName) {
        if (playerName.equals(this._playerName))
            return;

        if (this._deadPlayers.containsKey(playerName)) {
            MarkerProxy marker = this._deadPlayers.get(playerName);
            marker.Delete();
            this._deadPlayers.remove(playerName);
        }
    }

    /**
     * The lock covers only the lookup. The marker update runs outside it. Readiness is read before
     * and after UpdateStatus so that the ready transition can be detected.
     */
    @Override
    public void OnSupplyStatus(String id, double prog, boolean taken) {
        this._lock.lock();
        SupplyPackage supplyPackage = this._supplyPackages.get(id);
        this._lock.unlock();
        if (supplyPackage != null) {
            boolean wasReady = supplyPackage.IsReady();

            supplyPackage.GetMarker().UpdateStatus(prog, taken);

            // Fires on the step from not ready to ready. A package that was ready already does not
            // trigger it.
            if (!wasReady && supplyPackage.IsReady())
                if (this._onNextSupplyReady != null) {
                    this._onNextSupplyReady.OnInteract(supplyPackage);
                }
        }
    }

    public void SetOnNextSupplyReadyListener(SingleParameterListener<SupplyPackage> listener) {
        this._onNextSupplyReady = listener;
    }


    /**
     * Slides the marker over 500 ms. An unknown id is ignored.
     */
    @Override
    public void OnSupplyMoved(String id, double latitude, double longitude) {
        this._lock.lock();
        SupplyPackage supplyPack = this._supplyPackages.get(id);
        this._lock.unlock();


        if (supplyPack != null) {
            supplyPack.GetMarker().SlideToPosition(new LatLng(latitude, longitude), 500);
        }
    }


    /**
     * Removes the marker and the table entry. An unknown id leaves both unchanged.
     */
    @Override
    public void OnSupplyGone(String id) {
        this._lock.lock();
        SupplyPackage supplyPack = this._supplyPackages.get(id);
        if (supplyPack != null) {
            this._mapView.GetMapManager().RemoveSupply(supplyPack);
        }

        this._supplyPackages.remove(id);
        this._lock.unlock();
    }


    /**
     * Zero or less health holsters the weapon and hides the controls. Positive health shows them
     * again unless the game is peaceful. The vibration check compares against the health view's
     * old value, so it must run before SetHealth. Example: 80 to 50 vibrates 300 ms, 50 to 0
     * vibrates 1000 ms, and 50 to 80 does not vibrate.
     */
    @Override
    public void OnUpdateHealth(double health) {

        if (health <= 0) {
            this._weaponButtons.Holster();
            _hideWeaponsAndLieDownButton();
        } else if (!this._peaceful)
            _showWeaponsAndLieDownButton();

        if (health < this._healthView.GetCurrentHealth()) {
            if (health <= 0)
                this._vibrationManager.Vibrate(1000);
            else
                this._vibrationManager.Vibrate(300);
        }

        this._healthView.SetHealth(health);
    }

    /**
     * Posted to the main looper so health callbacks can hide the views from any thread.
     */
    private void _hideWeaponsAndLieDownButton() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this._healthView.setVisibility(INVISIBLE);
            this._weaponButtons.SetVisibility(INVISIBLE);
            this._liedownButton.setVisibility(INVISIBLE);
        });
    }

    private void _showWeaponsAndLieDownButton() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this._healthView.setVisibility(VISIBLE);
            this._weaponButtons.SetVisibility(VISIBLE);
            this._liedownButton.setVisibility(VISIBLE);
        });
    }


    @Override
    public void OnUpdateAmmoPrimary(String text) {
        this._weaponButtons.SetText1(text);
    }

    @Override
    public void OnUpdateAmmoSecondary(String text) {
        this._weaponButtons.SetText2(text);
    }

    @Override
    public void OnHolstered() {
        this._mapView.SetTouchReady(false);
        this._weaponButtons.Holster();
    }

    /**
     * Marks the weapon ready, turns on touch firing on the map and draws the range circle for that
     * weapon, then shows the help dialog for the "WeaponReady" key.
     */
    @Override
    public void OnWeaponReady(int index) {
        this._weaponButtons.WeaponReady(index);
        this._mapView.SetTouchReady(true);
        this._weaponButtons.AddPlayerCircle(index);

        HelpDialogForNewbies.ShowHelpDialog(_activity,
                "WeaponReady",
                "Your weapon ready",
                "Now you can fire your weapon by tapping in the map.\n\n" +
                        "Note that you can only fire within the weapon's range, shown by the red circle on the map.\n\n(If you cannot see the red circle, tap the weapon button again to center on it)");
    }

    @Override
    public void OnLyingDown() {
        // Switches the button to its set state and the player marker to the lying symbol.
        // OnStandingUp reverses both.
        this._liedownButton.Set();
        this._mapView.GetMapManager().SetPlayerMarkerSymbol("soldier_lying.png");
    }

    @Override
    public void OnStandingUp() {
        this._liedownButton.Reset();
        this._mapView.GetMapManager().SetMarkerStanding();
    }


    @Override
    public void OnAntAttack() {
        this._animationFragment.ShowAnimation(R.drawable.ant_bite, 3.0);
    }


    @Override
    public void OnShotAtPosition(String id, double latitude, double longitude) {


        _mapView.GetMapManager().AddShotMarker(id, new LatLng(latitude, longitude));
    }

    @Override
    public void OnShotAtPosition(String id, double latitude, double longitude, String friendly, double duration) {
        _mapView.GetMapManager().AddShotMarkerWithAnimation(id, new LatLng(latitude, longitude), friendly, duration);
    }

    @Override
    public void OnExplosion(String id, double latitude, double longitude, String bitmapIcon) {

        _mapView.GetMapManager().MakeExplosion(id, new LatLng(latitude, longitude), bitmapIcon);

    }

    /**
     * The shot sound always plays. A direction line is drawn only when a direction is given, and
     * NaN means no direction.
     */
    @Override
    public void OnSoundInDirection(String weaponType, double intensityFactor, double direction, double inaccuracy) {
        this._soundManager.PlayWeaponShotSound(weaponType, intensityFactor);
        if (!Double.isNaN(direction))
            this._addSoundLine(intensityFactor, direction, inaccuracy);
    }

    /**
     * Adds a direction view at the current location to the map overlay. It schedules 400 updates
     * 10 ms apart, from 0 to 3990 ms, then removes the view at 4000 ms, after the last update has
     * run.
     */
    private void _addSoundLine(double soundIntensity, double direction, double inaccuracy) {
        new Handler(Looper.getMainLooper())
                .post(() -> {

                    SoundDirectionView soundDirectionView = new SoundDirectionView(_context, this._mapView, this._currentLocation, direction, inaccuracy, soundIntensity);

                    this._mapView.GetOverlayFrame().addView(soundDirectionView);


                    for (int i = 0; i < 400; i++)
                        new Handler(Looper.getMainLooper()).postDelayed(() -> soundDirectionView.Update(), i * 10);

                    new Handler(Looper.getMainLooper())
                            .postDelayed(() -> {
                                this._mapView.GetOverlayFrame().removeView(soundDirectionView);
                            }, 4000);
                });
    }

    /**
     * Marks the victim's position and shows a long alert naming the victim.
     */
    @Override
    public void OnKill(String victimName, double latitude, double longitude) {

        _addKilledMarker(latitude, longitude);

        _addMessage("You killed " + victimName + "!");


    }

    /**
     * Re-enables and holsters the weapons, enables the lie-down button, then runs the respawn
     * listener once and clears it.
     */
    @Override
    public void OnRespawned() {

        _respawnView.OnRespawned();

        this._weaponButtons.Enable();
        this._weaponButtons.Holster();

        this._liedownButton.Enable();

        if (this._onRespawned != null) {
            this._onRespawned.OnInteract();
            this._onRespawned = null;
        }
    }

    public void ListenForNextRespawn(ParameterLessListener respawnListener) {
        this._onRespawned = respawnListener;
    }


    @Override
    public void OnKilled(String killerName, String victimName, double latitude, double longitude) {
        _addKilledMarker(latitude, longitude);

        _addMessage(victimName + " killed by " + killerName);
    }

    /**
     * The killed marker is deleted 20000 ms after it is added.
     */
    private void _addKilledMarker(double latitude, double longitude) {

        MarkerProxy marker = this._mapView.GetMapManager().AddMarker(null,
                R.drawable.killed,
                false,
                new LatLng(latitude, longitude), null, false, -1000.0f, false);

        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    this._mapView.GetMapManager().DeleteMarker(marker);
                }, 20000);
    }

    protected void SetShowRespawnArea(boolean showRespawnArea) {
        this._showRespawnArea = showRespawnArea;
    }

    /**
     * areaData[0] picks the shape. "circle" and "invcirc" are followed by a latitude, a longitude
     * and a radius. "circles" is followed by such triples, and "polygon" by latitude and longitude
     * pairs. Example: "polygon" with 7 entries gives 3 points, from indices 1-2, 3-4 and 5-6. An
     * unknown kind keeps the current rule, and a bad number throws NumberFormatException.
     */
    @Override
    public void SetRespawnArea(String[] areaData) {

        IRespawnRule rule = null;

        if (areaData[0].equals("invcirc"))
            rule = new RespawnRuleInvertedCircle(new LatLng(Double.parseDouble(areaData[1]), Double.parseDouble(areaData[2])),
                    Double.parseDouble(areaData[3]), this._showRespawnArea);
        else if (areaData[0].equals("circle"))
            rule = new RespawnRuleCircle(new LatLng(Double.parseDouble(areaData[1]), Double.parseDouble(areaData[2])),
                    Double.parseDouble(areaData[3]), this._showRespawnArea);
        else if (areaData[0].equals("circles")) {
            // Integer division drops any incomplete trailing triple. Example: 8 entries give 2
            // circles, from indices 1-3 and 4-6.
            RespawnRuleCircle[] circleList = new RespawnRuleCircle[(areaData.length - 1) / 3];
            for (int i = 0; i < (areaData.length - 1) / 3; i++) {
                circleList[i] = new RespawnRuleCircle(new LatLng(Double.parseDouble(areaData[i * 3 + 1]),
                        Double.parseDouble(areaData[i * 3 + 2])), Double.parseDouble(areaData[i * 3 + 3]), this._showRespawnArea);
            }
            rule = new RespawnRuleCircles(circleList);
        } else if (areaData[0].equals("polygon")) {
            LatLng[] arr = new LatLng[(areaData.length - 1) / 2];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = new LatLng(Double.parseDouble(areaData[1 + 2 * i]), Double.parseDouble(areaData[i * 2 + 2]));
            }

            rule = new RespawnRulePolygon(arr, this._showRespawnArea);
        }

        if (rule != null)
            this._respawnView.SetRespawnRule(rule, this._mapView.GetMapManager());
    }


    public void SetRespawnText(String newText) {
        this._respawnView.SetRespawnText(newText);
    }

    @Override
    public void SetTimeLeft(double timeLeft) {
        this._countdownView.SetSecondsLeft(timeLeft);
    }


    /**
     * Runs on the main looper. A value of 0 starts the game: the controls and top matter slide in
     * and "Go!" fades away. Any other value shows that number and hides the controls.
     */
    @Override
    public void SetTimeToStart(int timeToStart) {

        new Handler(Looper.getMainLooper())
                .post(() -> {
                    if (timeToStart == 0) {

                        this._controlSection.setVisibility(VISIBLE);
                        this._controlSection.setTranslationY(this._controlSection.getHeight());
                        this._controlSection.animate().scaleY(1.0f).translationY(0).setDuration(1000);

                        // Ramps the map's bottom padding in 20 steps of 50 ms, about the length of
                        // the 1000 ms slide-in. i runs 0..19, so the last value is the whole
                        // height. Example: height 200 gives 10, 20, ..., 200.
                        new Thread(() -> {

                            int height = this._controlSection.getHeight();

                            for (int i = 0; i < 20; i++) {
                                this._mapView.SetBottomPadding((height * (i + 1)) / 20);

                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException ignored) {
                                }
                            }

                        }).start();


                        this._countdownView.setVisibility(VISIBLE);

                        // Starts the top matter one full height above its place, then slides it
                        // down over 1000 ms.
                        View topMatter = findViewById(R.id.topMatter);

                        topMatter.setTranslationY(-topMatter.getHeight());

                        topMatter.animate().scaleY(1.0f).translationY(0).setDuration(1000);


                        this._bottomSection.setVisibility(VISIBLE);

                        this._pregameGetReadyText.setVisibility(View.GONE);
                        // "Go!" shows for 1 s, then shrinks and fades over 2 s. The end listener
                        // hides the view until a positive countdown makes it visible again.
                        this._pregameCountdownText.setText("Go!");
                        this._pregameCountdownText.setTextSize(140);
                        //shrink and fade away the countdowntext layout
                        this._pregameCountdownView.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(2000).setStartDelay(1000).
                                setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        _pregameCountdownView.setVisibility(GONE);
                                    }
                                });

                    } else {

                        // Hides the game controls during the pre-game countdown and clears the
                        // bottom padding to match.
                        this._controlSection.setVisibility(GONE);
                        this._countdownView.setVisibility(GONE);

                        this._bottomSection.setVisibility(INVISIBLE);

                        // Undoes the zero scale and alpha left by an earlier "Go!" animation, so
                        // the countdown is visible again.
                        this._pregameCountdownView.setScaleX(1.0f);
                        this._pregameCountdownView.setScaleY(1.0f);
                        this._pregameCountdownView.setAlpha(1.0f);
                        this._pregameCountdownView.setVisibility(VISIBLE);

                        this._pregameGetReadyText.setVisibility(View.VISIBLE);
                        this._pregameCountdownText.setText(timeToStart + "");

                        this._mapView.SetBottomPadding(0);
                    }
                });
    }


    @Override
    public void SetRespawnTime(double timeToRespawn) {
        this._respawnView.SetSecondsLeft(timeToRespawn);
    }

    /**
     * Clears the stored game address before the early return, so it is cleared even on a repeated
     * call. The dialog is created on the main looper, and the dialog field is set there, after
     * this method has returned. Stopping the timer and blocking respawn keep the ended game from
     * going on underneath the dialog.
     */
    @Override
    public void GameOver() {

        // Set no active running game
        Lobby.StoreString("ActiveGameServerAddress", null);

        if (dialog != null)
            return;

        this._countdownView.StopTimer();
        this._respawnView.SetBlockRespawn(true);

        // Not cancellable and, further down, not closed by touching outside, so the score stays up
        // until code dismisses it.
        AlertDialog.Builder finalScoreDialogBuilder =
                new AlertDialog.Builder(_activity, R.style.StandardDialog)
                        .setCancelable(false)
                        .setView(this.FinalScoreView);


        new Handler(Looper.getMainLooper()).post(() -> {
            this.dialog = finalScoreDialogBuilder.show();
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        });

        this._weaponButtons.Disable();

        this._liedownButton.Disable();
    }


    @Override
    public void OnSetGameEndStatistics(String statisticsCode, String statisticsValue) {
        this.FinalScoreView.AddStatistics(statisticsCode, statisticsValue);
    }

    @Override
    public void SetInaccuracy(double inaccuracy, double evasionInaccuracy) {
        this._accuracyView.SetInaccuracyAndEvasion(inaccuracy, evasionInaccuracy);
    }

    /**
     * The synchronized overloads stop calls from different threads from entering the alert manager
     * at the same time.
     */
    private synchronized void _addMessage(String caption) {
        this._alertManager.ShowAlert(caption, AlertManager.DURATION_LONG);
    }

    private synchronized void _addMessage(String caption, Bitmap icon) {
        this._alertManager.ShowUniqueAlert("asdf", caption, icon, AlertManager.DURATION_LONG);
    }

    /**
     * The caption doubles as the alert key. The icon is rebuilt by createIcon for each progress
     * value of the alert.
     */
    private synchronized void _addMessage(String caption, SingleParameterFunction<Double, Bitmap> createIcon) {
        this._alertManager.ShowUniqueAlert(caption, caption, createIcon, AlertManager.DURATION_LONG);
    }

    public void SetGotoLobbyAction(ParameterLessListener gotoLobbyAction) {
        this._onGotoLobby = gotoLobbyAction;
    }


    /**
     * The player count drops even after game over. When the local player leaves, the client is
     * disconnected and the lobby action is posted, so SetGotoLobbyAction must have been called
     * first.
     */
    @Override
    public void OnPlayerLeftGame(String playerName) {
        this._numberOfPlayers--;

        if (dialog != null)
            return;

        if (playerName.equals(this._playerName)) {
            _client.Disconnect();
            new Handler(Looper.getMainLooper()).post(() -> {
                _addMessage("You left the game.");
                this._onGotoLobby.OnInteract();
            });
        } else
            _addMessage(playerName + " left the game.");
    }

    /**
     * Deletes the stored player id, then asks the server to leave. The screen reacts once
     * OnPlayerLeftGame arrives with the local player's name.
     */
    public void LeaveGame() {
        Lobby.DeleteStoredValue("ActiveGamePlayerID");
        this._client.LeaveGame();
    }


    @Override
    public void SendExceptionToServer(Throwable e) {
        if (this._client != null)
            this._client.SendExceptionToServer(e);
    }


    /**
     * The alert names the player, or says "Hit yourself!" for the local player. The bar outline
     * takes the team colour, with dark grey as the default. The bar animates from the damage value
     * to the victim's health.
     */
    @Override
    public void OnPlayerHit(String playerName, double damage, double victimHealth) {

        String message = playerName.equals(this._playerName) ? "Hit yourself!" : "Hit: " + playerName;

        String team = this._playerTeams.get(playerName);

        int color = Color.DKGRAY;

        if (team != null) {
            if (team.equals("Red"))
                color = Color.RED;
            else if (team.equals("Blue"))
                color = Color.BLUE;
        }

        _addMessage(message, this._createHitBarAnimation(damage, victimHealth, color));
    }

    /**
     * For progress up to 0.3, the value moves in a straight line from fromValue to toValue. After
     * that it stays at toValue. Example: 80 to 50 gives 65 at 0.15, and 50 at 0.3 and beyond.
     */
    private SingleParameterFunction<Double, Bitmap> _createHitBarAnimation(double fromValue, double toValue, int color) {

        return (progress) -> {
            double decreaseFactor = 0.3;
            double decrease = fromValue - (fromValue - toValue) * (progress / decreaseFactor);


            if (progress > decreaseFactor)
                return this._createHealthViewOnHit(toValue, color);


            return this._createHealthViewOnHit(decrease, color);
        };

    }

    /**
     * Draws a 250×64 bitmap: a white background, an outline from x 10 to 239 and y 4 to 59, and a
     * fill whose width is 229 × health / 100. Example: health 50 fills x 10 to 124.5. At zero or
     * less health, the killed icon is drawn centred in 98–151 by 5–58.
     */
    private Bitmap _createHealthViewOnHit(double healthValue, int colorOfOutline) {

        Bitmap bitmap = Bitmap.createBitmap(250, 64, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, 249f, 63f, paint);


        paint.setColor(colorOfOutline);
        paint.setStyle(Paint.Style.STROKE);
        float x = 10f;
        float y = 4f;
        canvas.drawRect(x, y, 239f, 64f - 5f, paint);


        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(x, y, x + (float) (229 * (healthValue / 100.0)), 64f - 5f, paint);


        if (healthValue <= 0) {
            Bitmap killedIcon = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.killed);


            Rect rect = new Rect(0, 0, killedIcon.getWidth() - 1, killedIcon.getHeight() - 1);

            canvas.drawBitmap(killedIcon,
                    rect,
                    new Rect(98, 5, 151, 58),
                    null);
        }

        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = _activity.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);

        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public void OnBackPressed() {
        // Only "Yes" leaves the game. "No" passes a null action and closes without doing anything.
        ConfirmationDialog.Show(this._activity, "Leave game?", "Do you really want to leave the game?", "Yes", "No", () -> LeaveGame(), null);
    }

    @Override
    public View GetView() {
        return this;
    }

    /**
     * Throttles aim updates. Fire is sent at once. Later aim points are stored and sent at most
     * once per 250 ms by the loop thread. Each stored point is sent once and then cleared. The
     * synchronized methods share one monitor, so touch handling and the loop never run at the same
     * time.
     */
    private class AimDelayer {

        private Thread _thread = null;
        private boolean _threadRunning = false;
        private LatLng _aimpoint = null;
        private boolean _inFireSequence = false;

        SingleParameterListener<LatLng> _startFireListener;
        SingleParameterListener<LatLng> _moveTouchListener;
        ParameterLessListener _noAimpointListener;


        /**
         * Only builds the thread. Nothing runs until Start.
         */
        public AimDelayer() {
            this._thread = createThread();
        }

        /**
         * Builds a new Thread on each call, because a Thread that has ended cannot be started
         * again.
         */
        public void Start() {


            this._threadRunning = true;
            this._thread = createThread();

            this._thread.start();
        }

        /**
         * Only clears the flag. The loop ends after its current sleep, and the thread is neither
         * interrupted nor joined.
         */
        public void Pause() {
            this._threadRunning = false;
        }


        /**
         * Sends Fire at once and stores the point, so the next loop tick also sends the same point
         * as an aim.
         */
        public synchronized void StartFireSequence(LatLng aimpoint) {
            this._aimpoint = aimpoint;
            this._inFireSequence = true;
            this._startFireListener.OnInteract(aimpoint);
        }

        /**
         * Does nothing outside a fire sequence. A non-null point replaces any point not yet sent.
         * Null ends the sequence and sends StopFire.
         */
        public synchronized void SetAimpoint(LatLng aimpoint) {
            if (!this._inFireSequence)
                return;

            boolean noAimpoint = aimpoint == null;

            this._aimpoint = aimpoint;

            if (noAimpoint) {
                this._noAimpointListener.OnInteract();
                this._inFireSequence = false;
            }
        }

        public void SetStartFireListener(SingleParameterListener<LatLng> listener) {
            this._startFireListener = listener;
        }

        public void SetMoveTouchListener(SingleParameterListener<LatLng> listener) {
            this._moveTouchListener = listener;
        }

        public void SetNoAimpointListener(ParameterLessListener listener) {
            this._noAimpointListener = listener;
        }


        private Thread createThread() {
            return new Thread(() -> {
                while (this._threadRunning) {


                    _communicateAimpoint();

                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }


        /**
         * Clears the point after sending it, so an unchanged aim is not sent again. Example: drag
         * points at 10, 60 and 120 ms leave only the last one to be sent on the next tick.
         */
        private synchronized void _communicateAimpoint() {
            if (this._aimpoint != null && this._moveTouchListener != null) {
                this._moveTouchListener.OnInteract(this._aimpoint);
                this._aimpoint = null;
            }
        }

    }
}
