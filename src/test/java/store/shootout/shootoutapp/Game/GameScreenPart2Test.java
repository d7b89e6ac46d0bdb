/*
 * Robolectric tests that start a game from the lobby through LobbyDriver and GameStart, push
 * server lines into the game with _server.SendToGame, then run the main looper with RunUntil until
 * the screen, map, sound pool or dialog reflects them. Most tests begin with _start, which signs
 * in as Alice and waits for the map and the Give up control. The tutorial test and the compass
 * test prepare the app before starting. Helpers find text views by prefix, dispatch synthetic
 * touches in window coordinates, and feed locations and rotation-vector events. What the client
 * sends back is checked through _server.WaitFor and _server.Received.
 */
package store.shootout.shootoutapp.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.GameTypes.GenericGame;
import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;
import store.shootout.shootoutapp.ui.SoundManager;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;
import store.shootout.shootoutapp.ui.gui.TwoColorHorizontalBarView;

/** Game jobs, part 2, from the lobby's New game and Start, with the server's side sent by the stand-in. */
public class GameScreenPart2Test extends WithStandIn {
    /**
     * Timeout in milliseconds shared by the RunUntil and WaitFor waits in this class.
     */
    private static final long T = 10000;

    /** Into the running game, once the map is ready and the opening's views show. */
    private GenericGame _start() {
        // Signing in comes first. GameStart.Run then brings up the game, and the wait needs both a
        // non-null map and the Give up text before any test sends lines.
        _driver.Start("Alice");
        GenericGame game = GameStart.Run(_driver);
        _driver.RunUntil(() -> game.GetMapView().GetMap() != null && _texts().contains("Give up"), T);
        return game;
    }

    /**
     * Lines are sent one at a time in argument order. Tests rely on that order, for example a
     * HideView followed by the ShowView of the same tag.
     */
    private void _send(String... lines) {
        for (String line : lines)
            _server.SendToGame(line);
    }

    private List<String> _texts() {
        return LobbyDriver.VisibleTexts(_driver.Root());
    }

    /** The text view (shown or not) under the view whose text starts with the given one. */
    private static TextView _find(View view, String text) {
        // Checks the view itself before its children, so an outer match wins, and among children
        // the first match in child order wins. Visibility is not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
            return (TextView) view;
        // The instanceof test in the loop condition keeps leaf views from being cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = _find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A finger down and up at the middle of the view, on the window. */
    private void _tap(View view) {
        // Window coordinates are what dispatching to the root view expects. For example, a 100×40
        // view at (10, 200) is tapped at (60, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        _touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0);
    }

    /**
     * Sends a down at (x, y), five evenly spaced moves when dx or dy is nonzero, and an up at (x +
     * dx, y + dy). For dx 150 the moves are 30 px apart.
     */
    private void _touch(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // All events share downTime t. Moves are stamped t+20 to t+100 and the up t+200, so the
        // gesture has a realistic duration.
        _driver.Root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0)
            for (int i = 1; i <= 5; i++)
                _driver.Root().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                        x + dx * i / 5, y + dy * i / 5, 0));
        _driver.Root().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Running the looper afterwards lets click handlers and posted work finish before the
        // caller asserts.
        _driver.Run(200);
    }

    @Test
    public void shotsExplosionsSoundsAndAntBiteComeAndGo() throws Exception {
        GenericGame game = _start();
        GoogleMap map = game.GetMapView().GetMap();
        ViewGroup overlay = game.GetMapView().GetOverlayFrame(), animation = game.findViewById(R.id.animationFrame);
        int markers = map.getMarkers().size();
        // SoundManager.TheInstance keeps its SoundPool in a private field read by reflection.
        // Clearing the shadow's playback history keeps earlier sounds out of the volume checks.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.TheInstance, "soundPool");
        shadowOf(pool).clearPlayed();
        // The markers, the one animation-frame child, the sound overlay and the two playbacks
        // checked below all come from these six lines.
        _send("shot shot.png 59.3295 18.0688", "shot shot.png 59.3291 18.0684 s2 45",
                "explosion grenade.png 59.3297 18.069 none", "sound shot.wav 50", "sound shot.wav 80 150 30", "ant-bite");

        // The marker count taken before sending is the baseline, so the test does not depend on
        // how many markers the opening placed.
        _driver.RunUntil(() -> map.getMarkers().size() == markers + 3 && animation.getChildCount() == 1, T);
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(59.3295, 18.0688))));
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof SoundDirectionView);
        // The band from 120 to 180 degrees lies along the lower right edge and the bottom edge alone.
        View band = overlay.getChildAt(0);
        // The shadow canvas records drawn paths, which the test inspects instead of pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(band.getWidth(), band.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing is repeated inside the wait until at least one path has been recorded.
        _driver.RunUntil(() -> {
            band.draw(canvas);
            return shadowOf(canvas).hasDrawnPath();
        }, T);
        // Every point of every recorded path must lie below half the band view's height.
        for (int i = 0; i < shadowOf(canvas).getPathPaintHistoryCount(); i++)
            for (ShadowPath.Point point : shadowOf(shadowOf(canvas).getDrawnPath(i)).getPoints())
                assertTrue(point.toString(), point.getY() > band.getHeight() / 2f);
        // The lobby may have loaded the sound already; SoundManager's pool lasts as long as the process.
        SparseArray<String> loaded = ReflectionHelpers.getField(shadowOf(pool), "idToPaths");
        // Each poll marks every matching path as loaded and collects the left volumes of its
        // playbacks. Levels 50 and 80 in the sound lines are expected as 0.5 and 0.8.
        _driver.RunUntil(() -> {
            List<Float> volumes = new ArrayList<>();
            for (int i = 0; i < loaded.size(); i++)
                if (loaded.valueAt(i).endsWith("/resources/shot.wav")) { // fetched from the server's files
                    shadowOf(pool).notifyPathLoaded(loaded.valueAt(i), true); // as SoundPool reports a load
                    shadowOf(pool).getPathPlaybacks(loaded.valueAt(i)).forEach(p -> volumes.add(p.leftVolume));
                }
            return volumes.contains(0.5f) && volumes.contains(0.8f);
        }, T);

        // Shot markers, the sound band and the animation must all go away again, back to the
        // starting marker count.
        _driver.RunUntil(() -> map.getMarkers().size() == markers && overlay.getChildCount() == 0
                && animation.getChildCount() == 0, T);
    }

    @Test
    public void serverBuiltViewsAreBuiltChangedTappedAndRemoved() throws Exception {
        GenericGame game = _start();
        // bottom is the first child of bottom_section. The rows that the server's lines add or
        // change are looked up under it.
        ViewGroup bottom = (ViewGroup) ((ViewGroup) game.findViewById(R.id.bottom_section)).getChildAt(0);
        GoogleMap map = game.GetMapView().GetMap();
        // PostMessage turns underscores into spaces, so Hello_all is expected as the toast text
        // Hello all.
        _send("AddScrollingSubView side 40% RIGHT 1,2,3,4", "AddTextField side.note fit LEFT 2 12 Note",
                "AddNewLine", "AddNewLine", "AddButton go fit CENTER 2 14 Go", "AddButton off fit CENTER 2 14 Off",
                "DisableButton off", "AddImage flag fit LEFT 0 flag.png", "UpdateTextField score.kills 5",
                "SetBarValues bar 3 1", "HideView score.label",
                "AddAreaToMap zone 4294901760 59.3 18.0 59.4 18.0 59.4 18.1",
                "AddAreaToMap zone 4278190335 59.3 18.0 59.4 18.1 59.3 18.1", "PostMessage Hello_all");
        // The wait also requires Go's row to be a direct child of bottom, so the rows exist before
        // their positions are asserted.
        _driver.RunUntil(() -> _texts().containsAll(List.of("Note", "Go", "Off", "5")) && !_texts().contains("Kills:")
                && ((View) _find(bottom, "Go").getParent()).getParent() == bottom && "Hello all".equals(ShadowToast.getTextOfLatestToast()), T);

        // Go sits in the fourth row, and Note sits three levels under a HorizontalScrollView made
        // by AddScrollingSubView side.
        assertEquals(4, bottom.getChildCount());
        assertEquals(bottom.getChildAt(3), _find(bottom, "Go").getParent());
        assertTrue(_find(bottom, "Note").getParent().getParent().getParent() instanceof HorizontalScrollView);
        // The bar is the first child of the second row. SetBarValues bar 3 1 gives scores 3 and 1.
        TwoColorHorizontalBarView bar = (TwoColorHorizontalBarView) ((ViewGroup) bottom.getChildAt(1)).getChildAt(0);
        assertEquals(3.0, bar.GetScore1(), 0);
        assertEquals(1.0, bar.GetScore2(), 0);
        // The image is the third child of the Go row, after Go and Off.
        ImageView image = (ImageView) ((ViewGroup) bottom.getChildAt(3)).getChildAt(2);
        _driver.RunUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32, T); // flag.png, not the cross
        // Both AddAreaToMap lines use the tag zone, yet only one polygon remains. Its third point,
        // 59.3 18.1, is the second line's, so the later area replaced the earlier one.
        _driver.RunUntil(() -> map.getPolygons().size() == 1, T);
        assertEquals(0xFF0000FF, map.getPolygons().get(0).getFillColor());
        assertEquals(new LatLng(59.3, 18.1), map.getPolygons().get(0).getPoints().get(2));

        // Off was disabled by DisableButton, so tapping it must send nothing, while tapping Go
        // sends ClickButton go.
        assertFalse(_find(bottom, "Off").isEnabled());
        _tap(_find(bottom, "Off"));
        _tap(_find(bottom, "Go"));
        assertNotNull(_server.WaitFor("game: ClickButton go", T));
        // Off was tapped before Go, so a ClickButton off line would already be in Received by the
        // time Go's line arrived.
        assertFalse(_server.Received().contains("game: ClickButton off"));

        // ShowView brings Kills: back, RemoveImage flag leaves two children in the Go row, and
        // RemoveAllViews empties the scroller before Again is added to it.
        _send("ShowView score.label", "RemoveImage flag", "RemoveAllViews side", "AddTextField side.again fit LEFT 2 12 Again");
        _driver.RunUntil(() -> _texts().containsAll(List.of("Kills:", "Again")) && !_texts().contains("Note")
                && ((ViewGroup) bottom.getChildAt(3)).getChildCount() == 2, T);

        _send("HideView flag", "ShowView flag", "RemoveImage side"); // a tag gone, then the scroller goes
        _driver.RunUntil(() -> !_texts().contains("Again"), T);
        // Once the scroller is removed, the second row, which holds the bar, has two children
        // left.
        assertEquals(2, ((ViewGroup) bottom.getChildAt(1)).getChildCount());
    }

    @Test
    public void gameOverShowsTheScoresStopsTheGameAndReturnsToTheLobby() {
        GenericGame game = _start();
        // While a game runs, the lobby keeps the game server's address in storage. gameover must
        // clear it.
        assertEquals("127.0.0.1", Lobby.GetStoredString("ActiveGameServerAddress", null));
        // The final scores are sent out of order (Bob 3, Alice 7, Carol 5). The dialog must list
        // them highest first: Alice 7, Carol 5, Bob 3, followed by the end stats.
        _send("game-end-stats Kills 3", "game-end-stats Deaths 1", "SetFinalScore Bob 3", "SetFinalScore Alice 7",
                "SetFinalScore Carol 5", "SetWinnerText Alice_wins!", "gameover");
        // getLatestDialog is null until some dialog has been created, hence the null test.
        _driver.RunUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), T);
        Dialog dialog = ShadowDialog.getLatestDialog();
        _driver.Run(200);

        assertEquals(List.of("Alice wins!", "Final scores", "Alice: ", "7", "Carol: ", "5", "Bob: ", "3", "Kills:", "3",
                "Deaths:", "1", "Return to main screen"), LobbyDriver.VisibleTexts(dialog.getWindow().getDecorView()));
        // The dialog cannot be cancelled, so the return button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(Lobby.GetStoredString("ActiveGameServerAddress", null));
        // After gameover the weapon and lie-down buttons are disabled, and the countdown must read
        // the same after 1.5 s of looper time.
        assertFalse(game.GetWeaponButtons().GetButton1().IsEnabled());
        assertFalse(((ProgressBarButton) game.findViewById(R.id.liedown_button_fragment)).IsEnabled());
        TextView clock = game.findViewById(R.id.countdownview);
        String time = clock.getText().toString();
        _driver.Run(1500);
        assertEquals(time, clock.getText().toString());

        // The click starts the Lobby activity, read from the application shadow as the next
        // started activity.
        _find(dialog.getWindow().getDecorView(), "Return to main screen").performClick();
        assertEquals(Lobby.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void backAsksAndLeavingReturnsToTheLobby() throws Exception {
        _start();
        // The notice naming the player who left must show before back is pressed.
        _send("PlayerLeft Bob");
        _driver.RunUntil(() -> _texts().contains("Bob left the game."), T);

        // Back asks for confirmation before leaving.
        _driver.controller.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LobbyDriver.VisibleTexts(dialog.getWindow().getDecorView()).contains("Do you really want to leave the game?"));
        // Confirming sends LeaveGame, removes the game screen, shows the lobby with its notice and
        // clears the stored player id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        _driver.RunUntil(() -> GameStart.Game(_driver) == null && _texts().contains("New game")
                && _texts().contains("You left the game."), T);
        assertNull(Lobby.GetStoredString("ActiveGamePlayerID", null));
        assertTrue(_server.Received().contains("game: LeaveGame"));
    }

    /** Clicks the tutorial's Next until a window with the text shows. */
    private void _nextUntil(GenericGame game, String text) {
        // Each poll either finds the text or clicks Next once and returns false, so RunUntil runs
        // the looper and polls again. Steps that wait for an action rather than Next are passed by
        // the test's own taps.
        _driver.RunUntil(() -> {
            if (_texts().stream().anyMatch(t -> t.contains(text)))
                return true;
            TextView next = _find(game, "Next >>");
            if (next != null)
                next.performClick();
            return false;
        }, T);
    }

    @Test
    public void theGameTutorialFollowsThePlayerToItsEnd() throws Exception {
        _driver.Start("Alice");
        // Clicking how-to-play before the game starts is what makes the game run its tutorial.
        _driver.Root().findViewById(R.id.howToPlayButton).performClick();
        GenericGame game = GameStart.Run(_driver);
        _driver.RunUntil(() -> _texts().stream().anyMatch(t -> t.startsWith("The game is about to start!")), T);
        // The Java literal puts one backslash before the underscore in the sent line. pk is sent
        // at 100 so that tapping the map can take it later.
        _send("new-supply pk supply\\_package.png 59.3293 18.0686", "supply-status pk 100 true");

        _nextUntil(game, "tap your primary weapon to activate it");
        _tap(game.GetWeaponButtons().GetButton1().GetButton());
        assertNotNull(_server.WaitFor("game: draw-weapon primary", T));
        _nextUntil(game, "Tap this button to lie down.");
        _tap(((ProgressBarButton) game.findViewById(R.id.liedown_button_fragment)).GetButton());
        assertNotNull(_server.WaitFor("game: lie-down", T));
        _nextUntil(game, "There's an ammo supply ready to be picked up!");
        _tap(game.GetWeaponButtons().GetButton3().GetButton()); // the weapon away, as the window says
        assertNotNull(_server.WaitFor("game: holster-weapon", T));
        _driver.Run(300);
        // The tutorial window is the parent of its text view. The drag below starts 20 px inside
        // its top-left corner and moves 150 px down.
        View window = (View) _find(game, "There's an ammo supply").getParent();
        int[] at = new int[2];
        window.getLocationInWindow(at);
        _touch(at[0] + 20, at[1] + 20, 0, 150); // the window dragged away from the supply
        // The tap goes to the middle of the map view, and the client must answer with take pk.
        _tap(game.GetMapView().findViewById(R.id.map));
        assertNotNull(_server.WaitFor("game: take pk", T));
        _nextUntil(game, "have one of your fellow players shoot at you");
        // Health 0 kills the player, respawn-time 0 adds no wait, and the respawn area is a 50 m
        // circle around the supply's point.
        _send("health 0", "respawn-time 0", "respawn-area circle 59.3293 18.0686 50");
        _nextUntil(game, "You can not take any action");
        View respawn = game.findViewById(R.id.respawn_button);
        // The wait polls isShown because the button appears only after the tutorial has moved on
        // to the death step.
        _driver.RunUntil(() -> respawn.isShown(), T);
        _tap(respawn);
        assertNotNull(_server.WaitFor("game: respawn", T));
        _driver.RunUntil(() -> _texts().stream().anyMatch(t -> t.startsWith("The countdown at the top")), T);
        _nextUntil(game, "You have now mastered the basics");
    }

    /** A fix, at least a metre away, with a bearing; the driver's own fixes stay there. */
    private void _fixWithBearing(LatLng at, float bearing) {
        // The GPS provider name and an accuracy of 5 m make the location pass as a real GPS
        // reading.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(5f);
        location.setBearing(bearing);
        // Both timestamps are taken from the current clocks, as a live location would carry them.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        _driver.MoveTo(at.latitude, at.longitude);
    }

    /** A rotation-vector event for the heading, in degrees clockwise from north. */
    private static void _heading(SensorManager sensors, Sensor sensor, double degrees) {
        // A turn about the z axis by angle a has the rotation vector (0, 0, sin(a/2), cos(a/2)).
        // The minus sign turns a clockwise heading into that counter-clockwise angle. For 90
        // degrees, half is −π/4, giving 0, 0, −0.707, 0.707, which CompassManager turns back into
        // an azimuth of 90.
        double half = -Math.toRadians(degrees) / 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {0, 0, (float) Math.sin(half), (float) Math.cos(half)})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    @Test
    public void mapControlsFollowThePlayerTheBearingTheCompassOrNothing() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor must be added before the game starts, because CompassManager picks and
        // registers its sensor in its constructor.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(compass);
        GenericGame game = _start();
        GoogleMap map = game.GetMapView().GetMap();
        AnimatedMultiButtonView position = game.GetMapView().GetPositionAndRotationButtons();
        AnimatedMultiButtonView types = game.findViewById(R.id.mapTypeButtons);
        LatLng player = new LatLng(59.3294, 18.0687);
        // A bearing of 90 turns the arrow marker to 90, while the camera bearing stays 0 in the
        // starting mode.
        _fixWithBearing(player, 90);
        // The player's arrow is taken to be the first flat marker on the map.
        Marker arrow = map.getMarkers().stream().filter(Marker::isFlat).findFirst().get();
        _driver.RunUntil(() -> arrow.isVisible() && arrow.getRotation() == 90 && _near(map.getCameraPosition().target, player), T);
        assertEquals(0, map.getCameraPosition().bearing, 0);

        // Clicking the current button first opens the set of buttons, and the second click picks
        // one by its index in GetAllButtons.
        position.GetCurrentButton().performClick();
        position.GetAllButtons().toArray(new View[0])[1].performClick(); // follow the bearing
        _driver.RunUntil(() -> map.getCameraPosition().bearing == 90, T);

        // The heading is sent before compass mode is chosen, and by then the compass button must
        // be visible.
        _heading(sensors, compass, 45);
        position.GetCurrentButton().performClick();
        View compassButton = position.GetAllButtons().toArray(new View[0])[2];
        assertEquals(View.VISIBLE, compassButton.getVisibility());
        compassButton.performClick(); // follow the compass
        // In compass mode the camera bearing follows the sensor's 135, while the arrow keeps the
        // location's bearing of 90.
        _heading(sensors, compass, 135);
        assertEquals(135, map.getCameraPosition().bearing, 0.01);
        assertEquals(90, arrow.getRotation(), 0);
        assertTrue(arrow.isFlat()); // it turns with the map

        int[] at = new int[2];
        View mapView = game.GetMapView().findViewById(R.id.map);
        mapView.getLocationInWindow(at);
        // A drag of 150 by 100 px from a third of the way into the map pans it and falls back to
        // the default button.
        _touch(at[0] + mapView.getWidth() / 3f, at[1] + mapView.getHeight() / 3f, 150, 100); // free
        assertEquals(position.GetDefaultButton(), position.GetCurrentButton());
        LatLng panned = map.getCameraPosition().target;
        assertFalse(_near(panned, player));
        // In free mode neither a new heading of 200 nor 1.5 s of looper time may move the panned
        // target or change the bearing.
        _heading(sensors, compass, 200);
        _driver.Run(1500);
        assertEquals(panned, map.getCameraPosition().target);
        assertEquals(135, map.getCameraPosition().bearing, 0.01);

        position.GetCurrentButton().performClick();
        // The first button recentres the camera on the player.
        position.GetAllButtons().toArray(new View[0])[0].performClick(); // follow the player
        _driver.RunUntil(() -> _near(map.getCameraPosition().target, player), T);

        // Each click on the map-type button switches between normal and hybrid, and hybrid is
        // stored as ShowSat.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        types.GetCurrentButton().performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertTrue(Lobby.GetStoredBoolean("ShowSat", false));
        types.GetCurrentButton().performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    /**
     * Both coordinates must agree within 1e-6 degrees, about 0.11 m of latitude.
     */
    private static boolean _near(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }
}
