/*
 * Hosts either a lobby screen or a game screen in one root LinearLayout, and routes lifecycle and
 * back-press calls to whichever is current through _mainLayout. Startup waits for location
 * permission: onCreate loads the stored theme and resource contexts, then checkForPermissions
 * either calls _init at once or requests permission, and onRequestPermissionsResult calls _init or
 * shows a retry/settings dialog. _init installs a crash handler, sets up an ActiveGameChecker when
 * a game address is stored, and shows the lobby. Layouts are created on first use and then reused,
 * with switches posted to the main looper. A static SharedPreferences backs the static get/store
 * helpers that the rest of the app can call.
 */
package store.shootout.shootoutapp.Lobby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.IdentityHashMap;
import java.util.Map;

import store.shootout.shootoutapp.GameTypes.GenericGame;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.GenericClient;
import store.shootout.shootoutapp.ui.IVibrationManager;
import store.shootout.shootoutapp.ui.gui.Dialogs;
import store.shootout.shootoutapp.ui.gui.FocusLossEnablerActivity;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.IMainLayout;
import store.shootout.shootoutapp.ui.gui.TutorialWindow;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;

public class Lobby extends FocusLossEnablerActivity
		implements IVibrationManager, GameMapView.OnCompleteListener
{
	/**
	 * Layout currently shown; it receives resume, pause and back events, and the crash handler
	 * reports exceptions through it. It stays null until _init shows the lobby.
	 */
	private IMainLayout		_mainLayout;
	private GenericGame 	_gameLayout;
	/**
	 * Static so the static helpers can reach it. The getters fall back to their defaults while it
	 * is null, but the Store methods dereference it directly, so it must be set first.
	 */
	private static SharedPreferences _preferences;
	private LobbyLayout		_lobbyLayout;
	/**
	 * Kept because a map fragment can finish loading before its layout exists; the layout created
	 * later is handed the stored fragment.
	 */
	private GameMapView		_gameMapFragment, _lobbyMapFragment;
	private static final int	MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 234;
	private ActiveGameChecker _activeGameChecker;
	/**
	 * Static so a new instance, for example after a rotation, can tell its own earlier handler
	 * apart from the one that was installed before it.
	 */
	private static Thread.UncaughtExceptionHandler	_crashHandler, _handlerBefore;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Preferences must be loaded before the stored theme is read, and the theme is set before
		// any content view exists.
		_preferences = getPreferences( MODE_PRIVATE );
		setTheme( GetStoredInt( "Theme", R.style.ArmyGreen ) );

		ResourceGetterBitmap.SetContext( getBaseContext() );
		ResourceGetterSound.SetContext( getBaseContext() );

		// Content is built only once location permission is held; otherwise _init waits for the
		// permission result.
		checkForPermissions();
	}

	@Override
	public void		onComplete( GameMapView fragment, boolean isLobby )
	{
		// Each fragment is stored either way and passed on at once only if its layout already
		// exists.
		if ( isLobby )
		{
			_lobbyMapFragment = fragment;
			if ( _lobbyLayout != null )
				_lobbyLayout.SetGameMapFragment( fragment );
		}
		else
		{
			_gameMapFragment = fragment;
			if ( _gameLayout != null )
				_gameLayout.SetGameMapFragment( fragment );
		}
	}

	private void	_init()
	{
		setContentView( R.layout.activity_lobby );

		// The previous handler is captured so that the crash is still reported the usual way after
		// this app has recorded it. The handler of an earlier instance (before a rotation, say) is
		// replaced, not wrapped.
		if ( Thread.getDefaultUncaughtExceptionHandler() != _crashHandler )
			_handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
		// Copied into a final local so the anonymous handler keeps the handler that was in place
		// before this app's own.
		final Thread.UncaughtExceptionHandler	defHandler = _handlerBefore;

		Thread.setDefaultUncaughtExceptionHandler
		(
			_crashHandler = new Thread.UncaughtExceptionHandler()
			{
				@Override
				public void uncaughtException( Thread thread, Throwable e )
				{
					// The stack trace is flattened to one line and saved with a synchronous
					// commit, so it is written before the process exits.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					PrintStream print = new PrintStream( out );
					e.printStackTrace( print );
					print.close();
					StoreString( "exception",
										out.toString().replace( "\n", " " ) );

					if ( _mainLayout != null )
						_mainLayout.SendExceptionToServer( e );

					defHandler.uncaughtException( thread, e );
					// Ends the process with status 2 in case the previous handler returns.
					System.exit( 2 );
				}
			}
		);

		// A stored server address marks a game that was active. The checker gets the stored player
		// ID, address and port (0 if missing), and its callback resumes that game.
		if ( GetStoredString( "ActiveGameServerAddress", null ) != null )
		{
			_activeGameChecker = new ActiveGameChecker
			(
				this,
				GetStoredString( "ActiveGamePlayerID", null ),
				GetStoredString( "ActiveGameServerAddress", null ),
				GetStoredInt( "ActiveGameServerPort", 0 ),
				(String result) -> { ResumeGame(); }
			);
		}
		// The lobby is always shown first; any resumed game replaces it later through the
		// checker's callback.
		GotoLobby();
	}

	private void 	checkForPermissions()
	{
		// If either location permission is missing, both are requested.
		if ( ContextCompat.checkSelfPermission(
												this,
												Manifest.permission.
													ACCESS_FINE_LOCATION
											  ) != PackageManager.PERMISSION_GRANTED
		|| ContextCompat.checkSelfPermission(
												this,
												Manifest.permission.
													ACCESS_COARSE_LOCATION
										    ) != PackageManager.PERMISSION_GRANTED )
		{
			ActivityCompat.requestPermissions
			(
				this,
				new String[] 
				{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
				},
				1
			);
		}
		else
			_init();
	}

	@Override
	public void onRequestPermissionsResult( int requestCode,
				@NonNull String permissions[], @NonNull int[] grantResults )
	{
		// Reads the current permission state rather than grantResults; either fine or coarse
		// location is enough to continue.
		if (  ActivityCompat.checkSelfPermission
				(
					this,
					Manifest.permission.
						ACCESS_FINE_LOCATION
				 ) == PackageManager.PERMISSION_GRANTED
		|| ActivityCompat.checkSelfPermission
				(
					this,
					Manifest.permission.
						ACCESS_COARSE_LOCATION
				 ) == PackageManager.PERMISSION_GRANTED )
			_init();
		else
			openAlertDialog();
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}

	private void	openAlertDialog()
	{
		AlertDialog.Builder	builder = new AlertDialog.Builder( this );

		builder.setMessage( "This game requires your location to work! " +
			"Try again, or, if that does not work, enter app settings to " +
			"set the permissions manually." );
		builder.setPositiveButton
		(
			"Try again",
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialogInterface, int i )
				{
					// Repeats the whole check, so if permission is now held the app goes straight
					// on to _init.
					checkForPermissions();
				}
			}
		);
		builder.setNegativeButton
		(
			"Settings",
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialogInterface, int i )
				{
					// Opens this app's page in system settings, identified by a "package" URI
					// built from the package name.
					Intent intent = new Intent
					(
						Settings.
							ACTION_APPLICATION_DETAILS_SETTINGS
					);
					intent.setData
					(
						Uri.fromParts
						(
							"package",
							getPackageName(), null
						)
					);
					startActivity( intent );
				}
			}
		);

		AlertDialog dialog = builder.create();

		dialog.show();
		Dialogs.SetDialogWidth( dialog );
	}

	private void	_updateRootLayout()
	{
		LinearLayout	root;
		
		root = findViewById( R.id.main_root );
		root.removeAllViews();
		root.addView( _mainLayout.GetView() );
	}

	/**
	 * While on, the screen stays awake and the activity can show over the lock screen and turn the
	 * screen on. API 27 and above use the Activity methods; older versions use window flags.
	 * Passing false clears the same settings.
	 */
	private void	_setScreenAlwaysOn( boolean on )
	{
		if ( on )
		{
			getWindow().addFlags( WindowManager.LayoutParams.
									FLAG_KEEP_SCREEN_ON );
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 )
			{
				setShowWhenLocked( true );
				setTurnScreenOn( true );
			}
			else
				getWindow().addFlags( WindowManager.LayoutParams.
					   FLAG_SHOW_WHEN_LOCKED |
					   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
		}
		else
		{
			getWindow().clearFlags( WindowManager.LayoutParams.
									FLAG_KEEP_SCREEN_ON );
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 )
			{
				setShowWhenLocked( false );
				setTurnScreenOn( false );
			}
			else
				getWindow().clearFlags( WindowManager.LayoutParams.
					   FLAG_SHOW_WHEN_LOCKED |
					   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
		}
	}

	public void		GotoLobby()
	{
		// The outgoing layout is paused at once, while the switch itself is deferred to the main
		// looper.
		if ( _mainLayout != null )
			_mainLayout.OnPause();

		// Posting runs the switch on the UI thread whatever thread calls GotoLobby.
		new Handler( Looper.getMainLooper() ).post
		(
			() ->
			{
				_setScreenAlwaysOn( false );
				if ( _lobbyLayout == null )
				{
					LobbyLayout	lobby;

					// First visit: builds the lobby, wires its go-to-game action to GotoGame, adds
					// its view to the root and hands over an already-loaded map fragment.
					_mainLayout = lobby = new LobbyLayout( this );
					_lobbyLayout = lobby;
					lobby.SetGotoGameAction( this::GotoGame );
					( (LinearLayout) findViewById( R.id.main_root ) ).addView
					(
						_lobbyLayout.GetView()
					);
					if ( _lobbyMapFragment != null )
						_lobbyLayout.SetGameMapFragment( _lobbyMapFragment );
				}
				else
				{
					// Later visits reuse the lobby, resetting its connection and state after
					// leaving a game.
					_lobbyLayout.ResetConnection();
					_lobbyLayout.Initialize();
					_lobbyLayout.OnLeftGame();
				}
				_lobbyLayout.GetJoinedGameView()._gameFieldView._mapView.
					SetMapTypeSameAsLast();
				_mainLayout = _lobbyLayout;
				// Both layouts' views stay in the root; switching only changes visibility.
				if ( _gameLayout != null )
					_gameLayout.setVisibility( View.GONE );
				_lobbyLayout.setVisibility( View.VISIBLE );
				_mainLayout.OnResume();
			}
		);
	}

	public void		GotoGame( String server, int port, String playerID,
									String name, boolean pacifist )
	{
		if ( _mainLayout != null )
			_mainLayout.OnPause();

		new Handler( Looper.getMainLooper() ).post
		(
			() ->
			{
				// The screen stays on for the whole game.
				_setScreenAlwaysOn( true );
				if ( _gameLayout == null )
				{
					_mainLayout = _gameLayout = new GenericGame
					( 
						this, this, name, new GenericClient
												( 
													this, server, port,
													playerID 
												),
						pacifist 
					);
					_gameLayout.SetGotoLobbyAction( this::GotoLobby );
					( (LinearLayout) findViewById( R.id.main_root ) ).addView
						( _gameLayout.GetView() );
					if ( _gameMapFragment != null )
						_gameLayout.SetGameMapFragment( _gameMapFragment );
				}
				else
				{
					// On reuse, each join gets a new GenericClient. _gameMapFragment is
					// dereferenced here, so this path relies on the game map having completed
					// during the first game.
					_gameLayout.Initialize();
					_gameLayout.SetClient
					(
						new GenericClient( this, server, port, playerID )
					);
					_gameLayout.SetPeaceful( pacifist );
					_gameMapFragment.CenterMapOnCurrentLocation();
				}
				_gameLayout.GetMapView().SetMapTypeSameAsLast();
				_mainLayout = _gameLayout;
				_gameLayout.ClearViews();
				if ( _lobbyLayout != null )
					_lobbyLayout.setVisibility( View.GONE );
				_gameLayout.setVisibility( View.VISIBLE );
				_mainLayout.OnResume();
				// While the tutorial window is open, the tutorial starts once the game reports its
				// number of players.
				if ( TutorialWindow.IsShowing() )
					_gameLayout.SetNumberOfPlayersListener
					(
						() -> _gameLayout.StartTutorial()
					);
			}
		);
	}

	@SuppressLint( "NewApi" )
	@SuppressWarnings( "deprecation" )
	@Override
	public void	Vibrate( long milliseconds )
	{
		// API 26 and above use a one-shot VibrationEffect at default amplitude; older versions use
		// the plain millisecond call.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			Vibrator vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );

			vibrator.vibrate
			(
				VibrationEffect.createOneShot
				(
					milliseconds, VibrationEffect.DEFAULT_AMPLITUDE
				)
			);
		}
		else
		{
			Vibrator vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );

			vibrator.vibrate( milliseconds );
		}
	}

	@Override
	public void	onBackPressed()
	{
		// super is not called, so the back key never finishes the activity by itself; the current
		// layout decides.
		if ( _mainLayout != null )
			_mainLayout.OnBackPressed();
	}

	@Override
	protected void	onResume()
	{
		super.onResume();
		if ( _mainLayout != null )
			_mainLayout.OnResume();
	}

	@Override
	protected void	onPause()
	{
		super.onPause();
		if ( _mainLayout != null )
			_mainLayout.OnPause();
	}

	public void		ResumeGame()
	{
		// Rejoins with the stored game values; missing keys give a null address, port 0, empty ID
		// and name, and non-peaceful play.
		GotoGame
		(
			GetStoredString( "ActiveGameServerAddress", null ),
			GetStoredInt( "ActiveGameServerPort", 0 ),
			GetStoredString( "ActiveGamePlayerID", "" ),
			GetStoredString( "ActiveGamePlayerName", "" ),
			GetStoredBoolean( "ActiveGamePeaceful", false )
		);
	}

	/**
	 * Activity.getPreferences names its file after the activity class, so the helpers then read
	 * and write that activity's file.
	 */
	public static void		InitializePreferences( AppCompatActivity activity )
	{
		_preferences = activity.getPreferences( MODE_PRIVATE );
	}

	public static Map<String,?>	GetAllStoredValues()
	{
		if ( _preferences != null )
			return _preferences.getAll();
		// With no preferences set, an empty map is returned.
		return new IdentityHashMap<>();
	}

	public static void		DeleteStoredValue( String name )
	{
		if ( _preferences != null )
		{
			SharedPreferences.Editor	edit = _preferences.edit();

			edit.remove( name );
			// apply writes asynchronously, unlike the Store methods, which commit synchronously.
			edit.apply();
		}
	}

	public static String	GetStoredString( String label, String defaultValue )
	{
		if ( _preferences != null )
			return _preferences.getString( label, defaultValue );
		return defaultValue;
	}

	public static void		StoreString( String label, String value )
	{
		SharedPreferences.Editor	edit = _preferences.edit();

		edit.putString( label, value );
		edit.commit();
	}

	public static int GetStoredInt( String label, int defaultValue )
	{
		if ( _preferences != null )
			return _preferences.getInt( label, defaultValue );
		return defaultValue;
	}

	public static void		StoreInt( String label, int value )
	{
		SharedPreferences.Editor	edit = _preferences.edit();

		edit.putInt( label, value );
		edit.commit();
	}

	public static boolean	GetStoredBoolean( String label, boolean defaultValue )
	{
		if ( _preferences != null )
			return _preferences.getBoolean( label, defaultValue );
		return defaultValue;
	}

	public static void	StoreBoolean( String label, boolean value )
	{
		SharedPreferences.Editor	edit = _preferences.edit();

		edit.putBoolean( label, value );
		edit.commit();
	}

	/**
	 * A position is kept as two floats under label + "_lat" and label + "_lon", so "Home" uses
	 * "Home_lat" and "Home_lon". Missing keys give (0, 0), not null; null is returned only when
	 * preferences are unset.
	 */
	public static LatLng	GetStoredPosition( String label )
	{
		if ( _preferences != null )
		{
			float lat =
				_preferences.getFloat( label + "_lat", 0.0f );
			float lng =
				_preferences.getFloat( label + "_lon", 0.0f );

			return new LatLng( lat, lng );
		}
		else
			return null;
	}

	public static void	StorePosition( String label, LatLng value )
	{
		SharedPreferences.Editor	edit = _preferences.edit();

		// Coordinates are narrowed to float, which keeps about seven significant digits:
		// 48.8583701 is stored as roughly 48.85837.
		edit.putFloat( label + "_lat", (float) value.latitude );
		edit.putFloat( label + "_lon", (float) value.longitude );
		edit.commit();
	}
}
