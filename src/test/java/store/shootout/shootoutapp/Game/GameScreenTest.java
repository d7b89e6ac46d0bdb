/*
 * Robolectric tests of the game screen. setUp signs in as Alice, and _start runs GameStart and
 * waits until the server's opening lines show: the 12/36 ammo text and supply1 on the map. Each
 * test then sends server lines and waits on visible texts, map markers, circles and polygons, or
 * on the lines the client sent back. Most waits go through _until, which adds the screen's texts
 * to a timeout message. _handled instead polls wall time while the main looper is held, for work
 * the client does on its own thread. Map touches project a LatLng to map pixels plus the map
 * view's window offset, and points near HERE come from Utilities.computeOffset in metres and
 * degrees.
 */
package store.shootout.shootoutapp.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;
import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.GameTypes.GenericGame;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.utilities.Utilities;

/** The game screen's jobs from a game started in the lobby, the stand-in's operator playing the server. */
public class GameScreenTest extends WithStandIn {
    /**
     * The player's marker starts within a metre of HERE, so the offsets below are measured from
     * the player.
     */
    private static final LatLng HERE = new LatLng(LobbyDriver.LATITUDE, LobbyDriver.LONGITUDE);
    private GenericGame _game;

    @Before
    public void setUp() throws Exception {
        _driver.Start("Alice");
    }

    /** Starts a game from the lobby and waits until the stand-in's opening lines have been applied. */
    private void _start() {
        // Waiting for both 12/36 and supply1 shows that the opening lines were applied, not merely
        // received.
        _game = GameStart.Run(_driver);
        _until(() -> _texts().contains("12/36") && _supply("supply1") != null);
    }

    private void _until(BooleanSupplier condition) {
        // A timed-out wait is rethrown with the visible texts appended, so the failure shows what
        // the screen had.
        try {
            _driver.RunUntil(condition, 10000);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + _texts());
        }
    }

    /** Waits, the main looper held, until the game client's thread has done what the condition shows. */
    private static void _handled(BooleanSupplier condition) throws InterruptedException {
        // Uses Thread.sleep and wall time, so no main-looper task runs while the test thread waits
        // on the client's thread. Fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /** Runs the main looper for the given simulated milliseconds, one at a time. */
    private static void _step(int millis) {
        // Each iteration runs due tasks and animation frames for one more millisecond, so
        // _step(100) gives 100 evenly spaced frames that the slide check can sample.
        for (int i = 0; i < millis; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    private void _send(String line) {
        _server.SendToGame(line);
    }

    private List<String> _texts() {
        return LobbyDriver.VisibleTexts(_driver.Root());
    }

    private boolean _shows(String start) {
        return _texts().stream().anyMatch(t -> t.startsWith(start));
    }

    /** Whether the alert bar holds the message, among the others it stacks. */
    private boolean _alerts(String message) {
        return _texts().stream().anyMatch(t -> t.contains(message));
    }

    /**
     * Counts by prefix, so take also counts take supply1, and the trailing space in "fire " keeps
     * it to fire lines with arguments.
     */
    private long _count(String line) {
        return _server.Received().stream().filter(l -> l.startsWith("game: " + line)).count();
    }

    /**
     * Waits for at least count matching lines, so a second fire is awaited with count 2.
     */
    private void _waitSent(String line, long count) {
        _until(() -> _count(line) >= count);
    }

    private void _tap(View button) {
        // The click goes to the button's progbarLinearLayout child rather than to the button view.
        button.findViewById(R.id.progbarLinearLayout).performClick();
    }

    private GoogleMap _map() {
        return _game.GetMapView().GetMap();
    }

    private void _touch(int action, LatLng at) {
        // The projection gives pixels inside the map view. Adding the view's window location turns
        // them into root coordinates, and 400 ms of looper time lets the touch be handled.
        Point point = _map().getProjection().toScreenLocation(at);
        int[] offset = new int[2];
        _game.findViewById(R.id.map).getLocationInWindow(offset);
        long now = SystemClock.uptimeMillis();
        _driver.Root().dispatchTouchEvent(MotionEvent.obtain(now, now, action, point.x + offset[0], point.y + offset[1], 0));
        _driver.Run(400);
    }

    private static LatLng _offset(double metres, double heading) {
        // The heading is in degrees from north, so _offset(40, 90) is 40 m east of HERE and
        // _offset(20, 180) is 20 m south.
        return Utilities.computeOffset(HERE, metres, heading);
    }

    /**
     * getDeclaredField searches only the object's own class, so an inherited field ends up as an
     * AssertionError.
     */
    private static Object _field(Object object, String name) {
        try {
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap _icon(Marker marker) {
        // The icon descriptor keeps its bitmap in a field named bitmap, which lets icons be
        // compared with sameAs.
        return (Bitmap) _field(_field(marker, "icon"), "bitmap");
    }

    private Marker _marker(MarkerProxy proxy) {
        // Markers are matched by identity of their tag with the given proxy. Returns null when
        // there is none.
        return _map().getMarkers().stream().filter(m -> m.getTag() == proxy).findFirst().orElse(null);
    }

    private List<Marker> _markersAt(LatLng at) {
        // A marker counts as being at the point when it is within half a metre of it.
        return _map().getMarkers().stream().filter(m -> Utilities.GetDistance(m.getPosition(), at) < 0.5)
                .collect(Collectors.toList());
    }

    private Marker _supply(String id) {
        // Casts every marker's tag to MarkerProxy. Supplies are the markers whose proxy tag is a
        // SupplyPackage with the given id.
        return _map().getMarkers().stream().filter(m -> ((MarkerProxy) m.getTag()).GetTag() instanceof SupplyPackage
                && id.equals(((MarkerProxy) m.getTag()).GetID())).findFirst().orElse(null);
    }

    private List<Double> _circles() {
        // Each circle's radius is read from its private radius field.
        return _map().getCircles().stream().map(c -> (Double) _field(c, "radius")).collect(Collectors.toList());
    }

    private Bitmap _asset(String name) throws IOException {
        // Loads an image from the app's assets, to compare against marker icons.
        return BitmapFactory.decodeStream(_game.getContext().getAssets().open(name));
    }

    @Test
    public void gameScreenConnectsCountsDownAndFollowsTheGps() throws Exception {
        _start();
        // A zero timeout checks that SetUser was already sent by the time _start returned.
        assertNotNull(_server.WaitFor("game: SetUser 1 ", 0));
        assertEquals(2, _game.GetNumberOfPlayers());
        assertEquals("Deathmatch", _game.GetGameMode());
        View controls = _game.findViewById(R.id.controlSection);
        TextView count = _game.findViewById(R.id.PregameCountdownText);
        // During a count of 3 the screen shows Get ready and the controls stay hidden.
        _send("time-to-start 3");
        _until(() -> _texts().containsAll(List.of("Get ready", "3")));
        assertFalse(controls.isShown());
        // Robolectric ends view animations at once, so the "Go!" that fades away is read off its view.
        _send("time-to-start 0");
        _until(() -> "Go!".contentEquals(count.getText()) && controls.isShown());
        assertFalse(_texts().contains("Get ready"));

        // timeleft 95 is first shown as 1:34, not 1:35, then 1:33 a second later. The leading
        // space is part of the shown text.
        _send("timeleft 95");
        _until(() -> _texts().contains(" 1:34"));
        _until(() -> _texts().contains(" 1:33"));

        // Moving 40 m east must move the player's marker and send SetPosition with exactly the new
        // coordinates.
        Marker player = _marker(_game.GetMapView().GetMapManager().GetPlayerMarker());
        assertEquals(0, Utilities.GetDistance(player.getPosition(), HERE), 1);
        LatLng there = _offset(40, 90);
        _driver.MoveTo(there.latitude, there.longitude);
        _until(() -> Utilities.GetDistance(player.getPosition(), there) < 1);
        _until(() -> _server.Received().contains("game: SetPosition " + there.latitude + " " + there.longitude));

        // Each FeedGps after a change of hdop sends the new value. 5 brings the weak-signal alert,
        // and 1 clears it.
        _driver.hdop = 5;
        _driver.FeedGps();
        _until(() -> _shows("Weak GPS"));
        _driver.hdop = 1;
        _driver.FeedGps();
        _until(() -> !_shows("Weak GPS"));

        // The restarted server reuses both ports, and the client must reconnect and send SetUser
        // with its player name again.
        int lobbyPort = _server.LobbyPort(), gamePort = _server.GamePort();
        _server.Stop();
        _until(() -> _shows("No connection"));
        _server = StandInServer.Start(lobbyPort, gamePort, 0);
        _until(() -> !_shows("No connection") && _server.Received().contains("game: SetUser 1 "
                + _game.GetClient().GetPlayerName()));
    }

    @Test
    public void peacefulGameHidesWeaponsLieDownAndHealth() throws Exception {
        // Joined stops in the lobby's game view, where the Peaceful option can be ticked before
        // starting.
        GameStart.Joined(_driver);
        _until(() -> _checkBox("Peaceful:") != null);
        _checkBox("Peaceful:").performClick();
        // Start is clicked only after the lobby server has received the option.
        _until(() -> _server.Received().contains("lobby: SetGameOptions Peaceful true"));
        GameStart.Click(_driver, R.id.startGameButton);
        _until(() -> GameStart.Game(_driver) != null);
        _game = GameStart.Game(_driver);
        // Waiting for supply1 and then 300 ms more lets the screen finish applying peaceful mode
        // before the checks.
        _until(() -> _supply("supply1") != null);
        _driver.Run(300);

        assertTrue(_game.IsPeaceful());
        assertFalse(_game.findViewById(R.id.weapon_buttons_fragment).isShown());
        assertFalse(_game.findViewById(R.id.liedown_button_fragment).isShown());
        assertFalse(_game.findViewById(R.id.healthview).isShown());
        assertFalse(_texts().contains("30/90"));
        // In peaceful mode the player's marker uses player_icon.png instead of the soldier icon
        // used in other games.
        assertTrue(_icon(_marker(_game.GetMapView().GetMapManager().GetPlayerMarker())).sameAs(_asset("player_icon.png")));
    }

    /**
     * Looks for a TextView whose text equals label exactly, then returns the first CheckBox among
     * its parent's descendants, that is, the box on the label's row.
     */
    private CheckBox _checkBox(String label) {
        for (View view : _all(_driver.Root()))
            if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
                for (View sibling : _all((View) view.getParent()))
                    if (sibling instanceof CheckBox)
                        return (CheckBox) sibling;
        return null;
    }

    /**
     * Lists the view and all its descendants depth first, each parent before its children.
     */
    private static List<View> _all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views.addAll(_all(((ViewGroup) view).getChildAt(i)));
        return views;
    }

    /** Whether the button shows the image that the stand-in serves, at twice its size. */
    private static boolean _showsServed(View button, String file) {
        Drawable shown = ((ImageView) button.findViewById(R.id.progbarimage)).getDrawable();
        // The served file is read from the project's path, and the shown bitmap must equal it
        // scaled with filtering to twice its width and height.
        Bitmap served = BitmapFactory.decodeFile("stubs/server/standin/files/" + file);
        return shown instanceof BitmapDrawable && Bitmap.createScaledBitmap(served, served.getWidth() * 2,
                served.getHeight() * 2, true).sameAs(((BitmapDrawable) shown).getBitmap());
    }

    @Test
    public void weaponsDrawFireAimStopAndHolster() {
        _start();
        WeaponButtonsView weapons = _game.GetWeaponButtons();
        View primary = weapons.findViewById(R.id.button1), secondary = weapons.findViewById(R.id.button2);
        // The button images arrive only after the opening, so the wait covers both weapons before
        // the ammo texts are checked.
        _until(() -> _showsServed(primary, "k47.png") && _showsServed(secondary, "clokk.png"));
        assertTrue(_texts().containsAll(List.of("30/90", "12/36")));

        _tap(primary);
        // The fill runs for the weapon's recharge time, the circle shows its range.
        assertEquals(2000, primary.findViewById(R.id.progressbar).getAnimation().getDuration());
        // Drawing the primary sends draw-weapon primary and shows its 100 m range circle.
        _waitSent("draw-weapon primary", 1);
        _until(() -> _circles().contains(100.0));

        LatLng aim = _offset(20, 45), moved = _offset(30, 30);
        // A touch 20 m away is inside the range, so it fires.
        _touch(MotionEvent.ACTION_DOWN, aim);
        _waitSent("fire ", 1);
        String fire = _server.Received().stream().filter(l -> l.startsWith("game: fire ")).findFirst().get();
        // The fields are game:, fire, latitude, longitude, so fields 2 and 3 must lie within a
        // metre of the aim.
        String[] at = fire.split(" ");
        assertEquals(0, Utilities.GetDistance(aim, new LatLng(Double.parseDouble(at[2]), Double.parseDouble(at[3]))), 1);
        // Moving the finger sends aim, and lifting it sends stopfire.
        _touch(MotionEvent.ACTION_MOVE, moved);
        _waitSent("aim ", 1);
        _touch(MotionEvent.ACTION_UP, moved);
        _waitSent("stopfire", 1);

        // The ammo line replaces the shown count.
        _send("ammo primary 29/90");
        _until(() -> _texts().contains("29/90"));

        // After holstering, the range circle goes and a new touch sends no second fire.
        _tap(weapons.findViewById(R.id.button3));
        _waitSent("holster-weapon", 1);
        _until(() -> _circles().isEmpty());
        _touch(MotionEvent.ACTION_DOWN, aim);
        _touch(MotionEvent.ACTION_UP, aim);
        assertEquals(1, _count("fire "));

        // NoPrimaryWeapon hides the primary button and its ammo, while the secondary's 12/36
        // stays.
        _send("NoPrimaryWeapon");
        _until(() -> !primary.isShown() && !_texts().contains("29/90"));
        assertTrue(_texts().contains("12/36"));
    }

    @Test
    public void aTouchBeforeTheMapIsReadyFiresNothingAndTheGameGoesOn() throws Exception {
        // The test clicks Start itself instead of calling GameStart.Run, so it can hold the looper
        // before the map is ready.
        GameStart.Joined(_driver);
        _driver.Root().findViewById(R.id.startGameButton).performClick();
        // The main looper runs one task at a time until the game screen shows, and is held from
        // then on: the map that the screen asked for is not ready yet.
        _handled(() -> {
            // The loop also stops when the looper goes idle, and _handled then retries after 10
            // ms.
            while (!shadowOf(Looper.getMainLooper()).isIdle() && GameStart.Game(_driver) == null)
                shadowOf(Looper.getMainLooper()).runOneTask();
            return GameStart.Game(_driver) != null;
        });
        _game = GameStart.Game(_driver);
        assertNull(_map());
        // The client thread registers with the game server through either SetUser or NewUser.
        _handled(() -> GameStart.Received(_driver, "game: SetUser ") || GameStart.Received(_driver, "game: NewUser "));
        _send("weapon-ready 0");
        // The map view's private _touchReady flag is polled until the client thread has handled
        // weapon-ready, while the map is still null.
        _handled(() -> (Boolean) _field(_game.GetMapView(), "_touchReady"));
        // The window lays the new screen out on a later frame, so the touch goes to the map's own layout.
        View map = _game.GetMapView().findViewById(R.id.mapFragmentRootLayout);
        // The down and up reach the map's layout while no map exists to turn them into a position.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        // Once the looper runs again, the map appears with the drawn weapon's 100 m circle, and
        // the early touch must not have sent any fire.
        _until(() -> _map() != null && _circles().equals(List.of(100.0)));
        _driver.Run(300);
        // A further 300 ms of looper time makes sure no fire was sent late for the early touch.
        assertEquals(0, _count("fire "));
    }

    @Test
    public void fireRangeFollowsTheDrawnWeapon() {
        _start();
        WeaponButtonsView weapons = _game.GetWeaponButtons();
        // The secondary's range circle is 30 m.
        _tap(weapons.findViewById(R.id.button2));
        _until(() -> _circles().contains(30.0));

        // A touch 35 m north is outside 30 m, so nothing fires.
        _touch(MotionEvent.ACTION_DOWN, _offset(35, 0));
        _touch(MotionEvent.ACTION_UP, _offset(35, 0));
        assertEquals(0, _count("fire "));
        // 25 m is inside the range, so it fires, and moving out to 35 m sends stopfire while the
        // finger is still down.
        _touch(MotionEvent.ACTION_DOWN, _offset(25, 0));
        _waitSent("fire ", 1);
        _touch(MotionEvent.ACTION_MOVE, _offset(35, 0));
        _waitSent("stopfire", 1);
        _touch(MotionEvent.ACTION_UP, _offset(35, 0));

        // On the primary, 40 m lies inside its 100 m circle, which gives the second fire.
        _tap(weapons.findViewById(R.id.button1));
        _until(() -> _circles().contains(100.0));
        _touch(MotionEvent.ACTION_DOWN, _offset(40, 300));
        _waitSent("fire ", 2);
    }

    @Test
    public void lyingDownAndStandingUpChangeThePlayersMarker() throws Exception {
        _start();
        Marker player = _marker(_game.GetMapView().GetMapManager().GetPlayerMarker());
        View button = _game.findViewById(R.id.liedown_button_fragment);
        // Both assets are decoded without scaling, to compare with the marker's icon by pixels.
        Bitmap lying = _asset("soldier_lying.png"), standing = _asset("soldier_smaller2.png");
        assertTrue(_icon(player).sameAs(standing));

        // The same button toggles: the first tap sends lie-down and changes the icon to the lying
        // soldier.
        _tap(button);
        _waitSent("lie-down", 1);
        _until(() -> _icon(player).sameAs(lying));
        _driver.Run(300);
        // The second tap sends stand-up and restores the icon, and lie-down is sent only once.
        _tap(button);
        _waitSent("stand-up", 1);
        _until(() -> _icon(player).sameAs(standing));
        assertEquals(1, _count("lie-down"));
    }

    @Test
    public void healthHitsKillsAndGhosts() throws Exception {
        _start();
        // The health bar and heart are the progressbar and progbarimage inside the health view.
        ProgressBar bar = _game.GetHealthView().findViewById(R.id.progressbar);
        View heart = _game.GetHealthView().findViewById(R.id.progbarimage);
        _send("health 15");
        // At health 15 the heart blinks, so the wait catches it in its invisible phase.
        _until(() -> bar.getProgress() == 15 && heart.getVisibility() == View.INVISIBLE);

        // Each event adds a line to the alert bar. Kills and deaths also put exactly one marker at
        // the point sent.
        _send("hit-player Bob 15 40");
        _until(() -> _alerts("Hit: Bob"));
        LatLng kill = _offset(20, 0), death = _offset(20, 180);
        // The coordinates go into the line as the two numbers after the name.
        _send("killed Bob " + kill.latitude + " " + kill.longitude);
        _until(() -> _alerts("You killed Bob!") && _markersAt(kill).size() == 1);
        _send("killedby Bob Carol " + death.latitude + " " + death.longitude);
        _until(() -> _alerts("Carol killed by Bob") && _markersAt(death).size() == 1);

        LatLng bob = _offset(30, 90), dave = _offset(30, 270);
        // Bob is on team Red, so his ghost uses ghost_red, while Dave, with no team line, gets the
        // plain ghost.
        _send("player-team Bob Red");
        _send("dead-player Bob " + bob.latitude + " " + bob.longitude);
        _send("dead-player Dave " + dave.latitude + " " + dave.longitude);
        _until(() -> _markersAt(bob).size() == 1 && _markersAt(dave).size() == 1);
        _driver.Run(300);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes at the file's own pixel size, to match the proxy's
        // _originalBitmap.
        options.inScaled = false;
        Bitmap red = BitmapFactory.decodeResource(_game.getResources(), R.drawable.ghost_red, options);
        Bitmap plain = BitmapFactory.decodeResource(_game.getResources(), R.drawable.ghost, options);
        // The ghost bitmaps are read from each marker's proxy through its private _originalBitmap
        // field.
        assertTrue(red.sameAs((Bitmap) _field(_markersAt(bob).get(0).getTag(), "_originalBitmap")));
        assertTrue(plain.sameAs((Bitmap) _field(_markersAt(dave).get(0).getTag(), "_originalBitmap")));
        // player-respawned removes Bob's ghost.
        _send("player-respawned Bob");
        _until(() -> _markersAt(bob).isEmpty());

        // Health 0 hides the weapon, lie-down and health views, and vibrates for 1000 ms.
        _send("health 0");
        _until(() -> !_game.GetWeaponButtons().findViewById(R.id.button1).isShown()
                && !_game.findViewById(R.id.liedown_button_fragment).isShown() && !_game.GetHealthView().isShown());
        // The vibrator shadow reports the length of the last vibration.
        Vibrator vibrator = (Vibrator) _game.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        _send("health -10"); // a hit larger than the health left: the heart goes on blinking after it
        _until(() -> _game.GetHealthView().GetCurrentHealth() < 0 && heart.getVisibility() == View.VISIBLE);
        _driver.Run(300);
        // Once health is back at 15, the heart must be seen invisible again.
        _send("health 15");
        _until(() -> heart.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void closingTheScreenStopsItsBlinking() {
        _start();
        View heart = _game.GetHealthView().findViewById(R.id.progbarimage);
        // The respawn bar and the network error's dots are watched along with the heart, since all
        // three change over time.
        ProgressBar respawn = _game.findViewById(R.id.respawn_view).findViewById(R.id.progressbar);
        View dots = _game.findViewById(R.id.networkError).findViewById(R.id.dotdotdot1);
        _send("health 15");
        _until(() -> heart.getVisibility() == View.INVISIBLE);
        // Stop closes the activity and the controller is dropped. After 300 ms, the three values
        // must not change across 20 steps of 100 ms.
        _driver.Stop();
        _driver.controller = null;
        _driver.Run(300);
        // The snapshot is taken as one string, so any change to any of the three fails the
        // comparison.
        String shown = heart.getVisibility() + " " + respawn.getProgress() + " " + dots.getVisibility();
        for (int i = 0; i < 20; i++) {
            _driver.Run(100);
            assertEquals(shown, heart.getVisibility() + " " + respawn.getProgress() + " " + dots.getVisibility());
        }
    }

    @Test
    public void respawnWaitsForTheAreaTheTimeAndTheBlock() {
        _start();
        View respawn = _game.findViewById(R.id.respawn_view), button = respawn.findViewById(R.id.respawn_button);
        _send("health 0");
        // While blocked, the button stays hidden even though the player is inside the 50 m circle.
        _send("BlockRespawn");
        _send("respawn-area circle " + HERE.latitude + " " + HERE.longitude + " 50");
        // Underscores in SetRespawnText become spaces on screen.
        _send("SetRespawnText Wait_for_the_next_round");
        _until(() -> _texts().contains("Wait for the next round") && _circles().contains(50.0));
        assertFalse(button.isShown());
        _send("UnblockRespawn");
        _until(() -> button.isShown());

        // A respawn time of 2 first shows May respawn in 0:01 with the button hidden. The button
        // returns once the time has run out.
        _send("respawn-time 2");
        _until(() -> _texts().contains("May respawn in  0:01"));
        assertFalse(button.isShown());
        _until(() -> button.isShown());

        // 80 m north is outside the 50 m circle, so the button hides and the hint shows until the
        // player is back at HERE.
        LatLng away = _offset(80, 0);
        _driver.MoveTo(away.latitude, away.longitude);
        _until(() -> !button.isShown() && _texts().contains("Go to marked area to respawn"));
        _driver.MoveTo(HERE.latitude, HERE.longitude);
        _until(() -> button.isShown());

        // Respawning sends respawn, hides the respawn view and removes the circle. Health 100 then
        // brings back both ammo counts and the health view.
        button.performClick();
        _waitSent("respawn", 1);
        _until(() -> !respawn.isShown() && _circles().isEmpty());
        _send("health 100");
        _until(() -> _texts().containsAll(List.of("30/90", "12/36")) && _game.GetHealthView().isShown());
    }

    @Test
    public void eachRespawnAreaDecidesInsideAndOutside() {
        _start();
        View button = _game.findViewById(R.id.respawn_button);
        // far and far2 are 200 m north and south, well outside any radius used below.
        LatLng far = _offset(200, 0), far2 = _offset(200, 180);
        String here = HERE.latitude + " " + HERE.longitude;
        _send("health 0");
        // circle takes a centre and a radius. The button shows only while the player is inside.
        _send("respawn-area circle " + here + " 50");
        _until(() -> button.isShown() && _circles().equals(List.of(50.0)));
        _send("respawn-area circle " + far.latitude + " " + far.longitude + " 50");
        _until(() -> !button.isShown());

        // circles takes centre-radius pairs, and being inside any one of them counts. A far 20 m
        // circle plus a 40 m one at HERE shows the button, and two far circles hide it.
        _send("respawn-area circles " + far.latitude + " " + far.longitude + " 20 " + here + " 40");
        _until(() -> button.isShown() && _circles().equals(List.of(20.0, 40.0)));
        _send("respawn-area circles " + far.latitude + " " + far.longitude + " 20 " + far2.latitude + " " + far2.longitude + " 40");
        _until(() -> !button.isShown());

        // sw and ne lie 30 m south-west and north-east of HERE. The four corners sw, (ne lat, sw
        // lng), ne, (sw lat, ne lng) form a box around the player.
        LatLng sw = _offset(30, 225), ne = _offset(30, 45);
        _send("respawn-area polygon " + sw.latitude + " " + sw.longitude + " " + ne.latitude + " " + sw.longitude
                + " " + ne.latitude + " " + ne.longitude + " " + sw.latitude + " " + ne.longitude);
        _until(() -> button.isShown() && _circles().isEmpty() && _map().getPolygons().size() == 1
                && ((List<?>) _field(_map().getPolygons().get(0), "points")).size() == 4);
        // The triangle far, ne, (far lat, ne lng) spans from about 21 m to 200 m north, so HERE
        // lies outside it.
        _send("respawn-area polygon " + far.latitude + " " + far.longitude + " " + ne.latitude + " " + ne.longitude
                + " " + far.latitude + " " + ne.longitude);
        _until(() -> !button.isShown());

        // invcirc inverts the test: the player counts as inside when outside the circle. The map
        // draws it as one polygon with one hole.
        _send("respawn-area invcirc " + far.latitude + " " + far.longitude + " 50");
        _until(() -> button.isShown() && _map().getPolygons().size() == 1
                && ((List<?>) _field(_map().getPolygons().get(0), "holes")).size() == 1);
        // With the circle centred at HERE, the player is within it and therefore outside the
        // allowed area.
        _send("respawn-area invcirc " + here + " 50");
        _until(() -> !button.isShown());

        // Each area sent right after another takes the place of the one before it on the map.
        _send("respawn-area circles " + far.latitude + " " + far.longitude + " 20 " + here + " 40");
        // This polygon has three corners, not the four of the box above.
        _send("respawn-area polygon " + sw.latitude + " " + sw.longitude + " " + ne.latitude + " " + sw.longitude
                + " " + ne.latitude + " " + ne.longitude);
        _send("respawn-area invcirc " + far.latitude + " " + far.longitude + " 50");
        _send("respawn-area circle " + here + " 30");
        _send("respawn-area circle " + here + " 50");
        // Only the last circle, at 50 m, may remain. After 300 ms more, no earlier circle or
        // polygon is left.
        _until(() -> _circles().contains(50.0));
        _driver.Run(300);
        assertEquals(List.of(50.0), _circles());
        assertTrue(_map().getPolygons().isEmpty());

        // After HideRespawnArea a new area still decides the button, but draws no circle or
        // polygon.
        _send("HideRespawnArea");
        _send("respawn-area circle " + here + " 50");
        _until(() -> button.isShown());
        _driver.Run(300);
        assertTrue(_circles().isEmpty() && _map().getPolygons().isEmpty());
    }

    @Test
    public void suppliesAppearFillMoveAndAreTaken() throws Exception {
        _start();
        Marker supply = _supply("supply1");
        LatLng at = new LatLng(59.3296, 18.0690);
        assertEquals(0, Utilities.GetDistance(supply.getPosition(), at), 0.5);
        // The icon object is kept so that a redrawn icon can be detected by reference.
        Bitmap empty = _icon(supply);

        // At 50 the icon changes, but a tap still sends no take.
        _send("supply-status supply1 50 true");
        _until(() -> _icon(supply) != empty);
        _touch(MotionEvent.ACTION_DOWN, at);
        _touch(MotionEvent.ACTION_UP, at);
        // The prefix count catches any take line, not only one for supply1.
        assertEquals(0, _count("take"));
        // At 100 the proxy reports ready, and a tap sends take supply1, after which the marker
        // goes.
        _send("supply-status supply1 100 true");
        _until(() -> ((MarkerProxy) supply.getTag()).IsReady());
        _touch(MotionEvent.ACTION_DOWN, at);
        _touch(MotionEvent.ACTION_UP, at);
        _waitSent("take supply1", 1);
        _until(() -> _supply("supply1") == null);

        LatLng from = _offset(20, 0), to = _offset(20, 90);
        // new-supply gives an id, an image and a position, and supply-moved slides the marker to
        // the new point.
        _send("new-supply supply2 supply.png " + from.latitude + " " + from.longitude);
        _until(() -> _supply("supply2") != null);
        // The slide ends within half a metre of the target.
        _send("supply-moved supply2 " + to.latitude + " " + to.longitude);
        _until(() -> Utilities.GetDistance(_supply("supply2").getPosition(), to) < 0.5);
        // A move that comes while the last one still slides takes over: from its start the marker
        // only nears the new point, and it stops there.
        Marker moving = _supply("supply2");
        // The proxy's GetPosition gives the target of the move, while the marker's position is
        // where the slide currently is.
        MarkerProxy proxy = (MarkerProxy) moving.getTag();
        _send("supply-moved supply2 " + from.latitude + " " + from.longitude);
        // Polling without running the looper shows that the client thread set the new target
        // before the marker could move.
        _handled(() -> from.equals(proxy.GetPosition()));
        // 100 one-millisecond frames start the slide toward from.
        _step(100);
        // Sent mid-slide, so the marker must turn toward to from wherever it is at that moment.
        _send("supply-moved supply2 " + to.latitude + " " + to.longitude);
        _handled(() -> to.equals(proxy.GetPosition()));
        _step(1);
        // From here on, no 1 ms step may take the marker farther from to.
        double left = Utilities.GetDistance(moving.getPosition(), to);
        for (int ms = 0; ms < 600; ms++) {
            _step(1);
            double now = Utilities.GetDistance(moving.getPosition(), to);
            assertTrue(now <= left);
            left = now;
        }
        // After 600 steps the marker must rest within 1 cm of to.
        assertEquals(0, left, 0.01);
        // supply-gone removes the marker.
        _send("supply-gone supply2");
        _until(() -> _supply("supply2") == null);
    }
}
