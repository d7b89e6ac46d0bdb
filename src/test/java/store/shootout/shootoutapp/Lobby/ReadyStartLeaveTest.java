/*
 * Plays Alice through the app alongside Bob, a PlayerClient connected straight to the lobby port,
 * to check joining, the ready toggle, the admin start, leaving, being kicked and server errors.
 * setUp connects and registers Bob before each test, and tearDown closes his connection. Bob's
 * WaitFor blocks until the server sends him a matching line. The assertions therefore cover both
 * what Alice's screen shows and what the server tells the other players.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.PlayerClient;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

public class ReadyStartLeaveTest extends WithStandIn {
    private PlayerClient _bob;

    @Before
    public void setUp() throws Exception {
        _bob = new PlayerClient(_server.LobbyPort());
        _bob.Send("NewUser Bob");
    }

    @After
    public void tearDown() throws Exception {
        _bob.close();
    }

    /** Alice (the app) opens the game list and joins Bob's game there. */
    private void _joinBobsGame() throws Exception {
        // Bob creates the game so Alice's list gets a row tagged JOINBUTTON. Screen.Tap sends real
        // touches at the view's middle, so it only reaches the button if nothing covers it.
        _bob.Send("CreateGame Park default");
        _bob.WaitFor("JoinedGame", 10000);
        GameStart.Click(_driver, R.id.JoinGameButton);
        _driver.RunUntil(() -> _driver.Root().findViewWithTag("JOINBUTTON") != null, 10000);
        Screen.Tap(_driver, _driver.Root().findViewWithTag("JOINBUTTON"));
        _driver.RunUntil(() -> Screen.Lobby(_driver).IsInGame(), 10000);
    }

    /** Whether the players frame shows the player's ready check beside the name (null while no row shows). */
    private Boolean _ready(String name) {
        // A name counts as a list row when its TextView's grandparent is a ListView; the row's
        // first child is the ready check. The result is a Boolean so that null (no row yet)
        // differs from false. Callers compare with == Boolean.TRUE, which works because autoboxing
        // goes through Boolean.valueOf and so yields the cached constants.
        List<TextView> names = Screen.All(_driver.Root(), TextView.class, v -> v.getText().toString().equals(name)
                && v.getParent().getParent() instanceof ListView);
        return names.isEmpty() ? null : ((ViewGroup) names.get(0).getParent()).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void readyTogglesAndEveryPlayerSeesIt() throws Exception {
        _driver.Start("Alice");
        _joinBobsGame();
        // The alert bar could lie over the ready button, and Tap hits whatever is on top.
        Screen.DismissAlerts(_driver);
        Screen.Tap(_driver, _driver.Root().findViewById(R.id.readyButton));
        // Each toggle is checked on both sides: first true, as Bob is told and as Alice's row
        // shows; then false.
        _bob.WaitFor("UserReady Alice true", 10000);
        _driver.RunUntil(() -> _ready("Alice") == Boolean.TRUE, 10000);
        Screen.Tap(_driver, _driver.Root().findViewById(R.id.readyButton));
        _driver.RunUntil(() -> _ready("Alice") == Boolean.FALSE, 10000);
        _bob.WaitFor("UserReady Alice false", 10000);
    }

    @Test
    public void adminStartsAfterAConfirmAndEveryScreenSwitchesToTheGame() throws Exception {
        _driver.Start("Alice");
        GameStart.Joined(_driver);
        // Bob joins game 1, the game Alice created through GameStart.Joined. Because Bob is not
        // ready, Start asks for a confirmation, and the positive button confirms it.
        _bob.Send("JoinGame 1");
        _driver.RunUntil(() -> LobbyDriver.VisibleTexts(_driver.Root()).contains("Bob"), 10000);
        GameStart.Click(_driver, R.id.startGameButton);
        assertTrue(Screen.Texts(Screen.Dialog()).contains("Some players are not ready."));
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        String started = _bob.WaitFor("GameStarted", 10000);
        // The started line carries the address, the server's game port and then a payload that
        // begins with a brace.
        assertTrue(started.startsWith("GameStarted 127.0.0.1 " + _server.GamePort() + " {"));
        assertNotNull(GameStart.Started(_driver));
        assertEquals(View.GONE, Screen.Lobby(_driver).getVisibility());
    }

    @Test
    public void leavingAndBeingKickedGoHomeAndAServerErrorShowsItsDialog() throws Exception {
        _driver.Start("Alice");
        _joinBobsGame();
        // What the client does on "error <text> 1": the dialog, over the tab it names.
        Screen.Lobby(_driver).OnError("Place a flag first.", 1);
        _driver.Run(300);
        assertTrue(Screen.Texts(Screen.Dialog()).contains("Place a flag first."));
        assertEquals(1, Screen.Lobby(_driver).GetJoinedGameView()._viewPager.getCurrentItem());
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);

        // Leaving takes effect on Alice's screen at once, and Bob is then told that she left.
        GameStart.Click(_driver, R.id.leaveGameButton);
        assertFalse(Screen.Lobby(_driver).IsInGame());
        _bob.WaitFor("UserLeft Alice", 10000);

        // Bob leaves his own game so that _joinBobsGame can create a fresh one. He then kicks
        // Alice as its creator.
        _bob.Send("LeaveGame");
        _bob.WaitFor("LeftGame", 10000);
        _joinBobsGame();
        _bob.Send("KickPlayer Alice");
        _driver.RunUntil(() -> !Screen.Lobby(_driver).IsInGame()
                && LobbyDriver.VisibleTexts(_driver.Root()).contains("You've been kicked out of the game!"), 10000);

        // The game is gone by the time Alice taps Join in her list: the server's error shows.
        _bob.Send("LeaveGame");
        _bob.WaitFor("LeftGame", 10000);
        _bob.Send("CreateGame Woods default");
        GameStart.Click(_driver, R.id.JoinGameButton);
        _driver.RunUntil(() -> _driver.Root().findViewWithTag("JOINBUTTON") != null, 10000);
        // Bob's game is removed only after the JOIN row has appeared, so the row is stale when it
        // is clicked. performClick bypasses touch hit-testing here.
        _bob.Send("LeaveGame");
        _bob.WaitFor("LeftGame", 10000);
        _driver.Root().findViewWithTag("JOINBUTTON").performClick();
        _driver.RunUntil(() -> android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertTrue(Screen.Texts(Screen.Dialog()).contains("No such game."));
    }
}
