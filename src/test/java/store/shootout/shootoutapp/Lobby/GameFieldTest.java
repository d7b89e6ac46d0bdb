/*
 * Drives the lobby's game-field map with LobbyDriver as the admin Alice and a PlayerClient as Bob
 * on the lobby port. Map taps in the add, move and delete modes reach the server, and Bob's
 * GameOption lines show what every player receives. Each check compares those lines, the placed
 * markers and the single game-area polygon against the map's own projection of the tapped points.
 * A player who joins later sees the markers but not the edit buttons. The last test feeds Marker,
 * MarkerMoved and MarkerRemoved messages straight into GenericGameOptions.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;

import java.util.List;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.Lobby.GameOptions.GenericGameOptions;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.PlayerClient;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

public class GameFieldTest extends WithStandIn {

    @Test
    public void adminAddsMovesAndDeletesMarkersThatEveryPlayerSees() throws Exception {
        // Makes the game Alice creates a flag game, the same type Bob creates in the second test.
        LobbyDriver.Preferences().edit().putString("DefaultGameType", "flag").commit();
        _driver.Start("Alice");
        GameStart.Joined(_driver);
        try (PlayerClient bob = new PlayerClient(_server.LobbyPort())) {
            bob.Send("NewUser Bob");
            // Bob waits for JoinedGame before the map is used, so he receives every marker line
            // that follows.
            bob.Send("JoinGame 1");
            bob.WaitFor("JoinedGame", 10000);
            Screen.ShowTab(_driver, 1);
            Screen.DismissAlerts(_driver);
            GoogleMap map = Screen.Map(_driver);
            // c is treated as the map centre, and the three taps form a triangle 60 px around it:
            // two corners above, one below.
            Point c = Screen.MapPoint(_driver, 0, 0);

            // A game area of three corners: each tap adds one, the server echoes it to everyone.
            Screen.Tap(_driver, Screen.MarkerButton(_driver, "Game area"));
            Point[] taps = {new Point(c.x - 60, c.y - 60), new Point(c.x + 60, c.y - 60), new Point(c.x, c.y + 60)};
            for (Point tap : taps)
                Screen.Tap(_driver, tap);
            _driver.RunUntil(() -> Screen.Placed(_driver).size() == 3 && map.getPolygons().size() == 1, 10000);
            // Tokens: GameOption, Marker, id 3, GameArea, index 2 (the third corner, counted from
            // 0), then latitude at token 5 and longitude.
            String added = bob.WaitFor("GameOption Marker 3 GameArea 2 ", 10000);
            LatLng third = Screen.OnMap(_driver, taps[2]);
            assertEquals(third.latitude, Double.parseDouble(added.split(" ")[5]), 1e-9);
            Polygon area = map.getPolygons().get(0);
            assertEquals(0x4000B000, area.getFillColor());
            assertEquals(3, area.getPoints().size());

            // Move mode: the first corner is dragged down to the centre.
            Screen.Tap(_driver, Screen.Lobby(_driver).GetJoinedGameView()._gameFieldView.GetMoveButton());
            Screen.Drag(_driver, taps[0], new Point(taps[0].x, c.y));
            // Marker id 1 is the first corner, and token 3 is its new latitude.
            String moved = bob.WaitFor("GameOption MarkerMoved 1 ", 10000);
            LatLng to = Screen.OnMap(_driver, new Point(taps[0].x, c.y));
            assertEquals(to.latitude, Double.parseDouble(moved.split(" ")[3]), 1e-9);
            // The polygon's first point must equal the moved marker, so the area is redrawn from
            // the markers after the move.
            _driver.RunUntil(() -> map.getPolygons().size() == 1
                    && map.getPolygons().get(0).getPoints().get(0).equals(Screen.Placed(_driver).get(0)), 10000);

            // Delete mode: a tap on the second corner removes it.
            Screen.Tap(_driver, Screen.Lobby(_driver).GetJoinedGameView()._gameFieldView.GetDeleteButton());
            Screen.Tap(_driver, taps[1]);
            // Once id 2 is removed, the polygon keeps the other two corners.
            bob.WaitFor("GameOption MarkerRemoved 2", 10000);
            _driver.RunUntil(() -> Screen.Placed(_driver).size() == 2 && map.getPolygons().size() == 1
                    && map.getPolygons().get(0).getPoints().size() == 2, 10000);
        }
    }

    @Test
    public void aPlayerWhoJoinsSeesTheMarkersWithoutTheButtons() throws Exception {
        // Here Bob creates the game and is its admin, and both markers exist before Alice starts.
        try (PlayerClient bob = new PlayerClient(_server.LobbyPort())) {
            bob.Send("NewUser Bob");
            bob.Send("CreateGame Park flag");
            bob.Send("SetGameOptions AddMarker Flag_59.3296_18.0680");
            bob.Send("SetGameOptions AddMarker GameArea_59.3290_18.0690");
            bob.WaitFor("GameOption Marker 2", 10000);
            _driver.Start("Alice");
            GameStart.Click(_driver, R.id.JoinGameButton);
            _driver.RunUntil(() -> _driver.Root().findViewWithTag("JOINBUTTON") != null, 10000);
            Screen.Tap(_driver, _driver.Root().findViewWithTag("JOINBUTTON"));
            _driver.RunUntil(() -> Screen.Lobby(_driver).IsInGame(), 10000);
            Screen.ShowTab(_driver, 1);
            // A single GameArea marker still gives one polygon, next to the Flag marker.
            _driver.RunUntil(() -> Screen.Placed(_driver).size() == 2 && Screen.Map(_driver).getPolygons().size() == 1, 10000);
            assertTrue(Screen.Placed(_driver).contains(new LatLng(59.3296, 18.0680)));
            // Neither edit-button area shows for a player who is not the admin.
            assertEquals(View.INVISIBLE, _driver.Root().findViewById(R.id.game_field_button_area).getVisibility());
            assertEquals(View.INVISIBLE, _driver.Root().findViewById(R.id.game_field_button_area_right).getVisibility());

            // A marker the admin adds now shows too, and it does not move under Alice's finger.
            bob.Send("SetGameOptions AddMarker Flag_59.3293_18.0686");
            _driver.RunUntil(() -> Screen.Placed(_driver).size() == 3, 10000);
            Point at = Screen.OnScreen(_driver, new LatLng(59.3293, 18.0686));
            // Dragging 50 px down moves nothing, and no MoveMarker reaches the lobby.
            Screen.Drag(_driver, at, new Point(at.x, at.y + 50));
            assertTrue(Screen.Placed(_driver).contains(new LatLng(59.3293, 18.0686)));
            assertFalse(GameStart.Received(_driver, "lobby: SetGameOptions MoveMarker"));
        }
    }

    @Test
    public void markerMessagesPlaceByIndexSkipRepeatsAndUnknownTypesAndAreSavedInOrder() {
        LobbyDriver.Preferences().edit().putString("DefaultGameType", "flag").commit();
        _driver.Start("Alice");
        GameStart.Joined(_driver);
        GoogleMap map = Screen.Map(_driver);
        GenericGameOptions options = Screen.Lobby(_driver).GetJoinedGameView().GetGameOptionsView().GetGameOptions();
        // Fields: id, type, index within the type, latitude, longitude.
        options.SetGameOptions("Marker", new String[] {"11", "GameArea", "0", "59.31", "18.01"});
        // Index 0 again puts b ahead of a in the polygon, while the placed list keeps the order of
        // arrival.
        options.SetGameOptions("Marker", new String[] {"12", "GameArea", "0", "59.32", "18.02"}); // before 11
        options.SetGameOptions("Marker", new String[] {"11", "GameArea", "1", "59.33", "18.03"}); // a repeat
        options.SetGameOptions("Marker", new String[] {"13", "Nothing", "0", "59.34", "18.04"});  // no such type
        LatLng a = new LatLng(59.31, 18.01), b = new LatLng(59.32, 18.02);
        // The repeated id 11 and the unknown type both leave the map unchanged.
        _driver.RunUntil(() -> Screen.Placed(_driver).equals(List.of(a, b)) && map.getPolygons().size() == 1
                && map.getPolygons().get(0).getPoints().equals(List.of(b, a)), 10000);
        // The saved options list the markers in polygon order, one line each.
        assertTrue(options.GetGameOptionsString().contains("Marker:GameArea 59.32 18.02\nMarker:GameArea 59.31 18.01\n"));

        options.SetGameOptions("MarkerRemoved", new String[] {"12"});
        options.SetGameOptions("MarkerRemoved", new String[] {"12"});                  // again
        options.SetGameOptions("MarkerMoved", new String[] {"13", "59.35", "18.05"}); // never placed
        // Removing 12 twice and moving or removing the unknown 13 leave only a, both on the map
        // and as a one-point polygon.
        options.SetGameOptions("MarkerRemoved", new String[] {"13"});
        _driver.RunUntil(() -> Screen.Placed(_driver).equals(List.of(a)) && map.getPolygons().size() == 1
                && map.getPolygons().get(0).getPoints().equals(List.of(a)), 10000);
    }
}
