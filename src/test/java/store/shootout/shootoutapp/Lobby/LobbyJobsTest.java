/*
 * Runs the lobby's jobs the way a user does them over real connections to _server: connection and
 * GPS status, naming, creating and joining games, the players frame, option edits and equipment.
 * Small helpers read the view tree. _page gives the flipper's page (0 home, 1 the game being set
 * up, 2 the game list). _row, _star, _readyMark and _bold read a player's row, and _field finds an
 * option's value view. Other players are PlayerClient connections that send raw lobby commands and
 * wait for replies, and tearDown closes _bob. Most steps pair a user action with _await on the
 * exact line the server received and, when another player is joined, that player's echoed
 * GameOption line.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Await;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Click;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Dialog;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Find;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Text;
import static store.shootout.shootoutapp.Lobby.LobbyViews.TIMEOUT;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;

import standin.StandInServer;
import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.PlayerClient;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

/** The lobby's jobs as a user does them, against the stand-in server; Bob is a second player. */
public class LobbyJobsTest extends WithStandIn {
    /**
     * Set by each test when it starts the driver.
     */
    private Lobby _lobby;
    /**
     * Stays null unless a test calls _bobJoins, so tearDown closes only a connection that was
     * opened.
     */
    private PlayerClient _bob;

    @After
    public void tearDown() throws Exception {
        if (_bob != null)
            _bob.close();
    }

    private View _root() {
        return _driver.Root();
    }

    private List<String> _texts() {
        return LobbyDriver.VisibleTexts(_root());
    }

    /** Whether a shown text holds the part (alerts share one snackbar, a line each). */
    private boolean _shows(String part) {
        // Matched with contains rather than equals because one snackbar text can hold several
        // alert lines.
        return _texts().stream().anyMatch(text -> text.contains(part));
    }

    private String _await(String prefix) {
        return Await(_driver, _server, prefix);
    }

    private int _page() {
        // The index of the flipper's shown child, read as 0 home, 1 game setup and 2 game list by
        // these tests.
        return ((ViewFlipper) _lobby.findViewById(R.id.viewflipper)).getDisplayedChild();
    }

    private void _startAndCreateGame(String name) {
        _lobby = _driver.Start(name);
        _await("lobby: NewUser " + name);
        _lobby.findViewById(R.id.CreateGameButton).performClick();
        // Creating is done once the flipper shows the setup page and the creator's row exists.
        _driver.RunUntil(() -> _page() == 1 && _row(name) != null, TIMEOUT);
    }

    private void _bobJoins(String line) throws Exception {
        // The client must get NewUserID before it sends the game command, and JoinedGame answers
        // both CreateGame and JoinGame.
        _bob = new PlayerClient(_server.LobbyPort());
        _bob.Send("NewUser Bob");
        _bob.WaitFor("NewUserID", TIMEOUT);
        _bob.Send(line);
        _bob.WaitFor("JoinedGame", TIMEOUT);
    }

    /** A player's row in the players frame: the admin's star or the ready mark, then the name. */
    private ViewGroup _row(String name) {
        View players = _root().findViewWithTag("PLAYERS");
        // Off the setup page there is no PLAYERS view, so the helper returns null instead of
        // throwing.
        TextView text = players == null ? null : Text(players, name);
        return text == null ? null : (ViewGroup) text.getParent();
    }

    private static boolean _star(ViewGroup row) {
        // The admin's first child holds a bitmap star; _readyMark counts a visible first child
        // without that bitmap as the ready mark.
        return ((ImageView) row.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
    }

    private static boolean _readyMark(ViewGroup row) {
        return !_star(row) && row.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static boolean _bold(ViewGroup row) {
        TextView name = (TextView) row.getChildAt(1);
        // Bold may come from fake-bold paint or from the typeface's BOLD bit; the local player's
        // own row is bold.
        return name.getPaint().isFakeBoldText() || name.getTypeface() != null && (name.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** The texts of a team's column in the players frame. */
    private List<String> _team(String team) {
        View label = Text(_root().findViewWithTag("PLAYERS"), team);
        // The label's grandparent is the team column, so its texts hold the team label and its
        // members.
        return LobbyDriver.VisibleTexts((View) label.getParent().getParent());
    }

    /** The value view beside an option's title. */
    private TextView _field(String title) {
        // The value is the second child of the row that holds the title.
        return (TextView) ((ViewGroup) Text(_root(), title).getParent()).getChildAt(1);
    }

    private void _press(View pad, int... buttons) {
        for (int id : buttons)
            pad.findViewById(id).performClick();
    }

    private static void _ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void connectsIdentifiesAndShowsConnectionGpsAndPosition() throws Exception {
        _lobby = _driver.Start("Alice");
        _await("lobby: NewUser Alice");
        // The first position sent is the driver's starting point; after MoveTo the new coordinates
        // must reach the server too.
        _await("lobby: SetPosition 59.3293 18.0686");
        _driver.MoveTo(59.33, 18.07);
        _await("lobby: SetPosition 59.33 18.07");
        _await("lobby: SetPosition 59.33 18.07");

        // Both status icons start hidden while GPS and the connection are fine.
        View gps = _lobby.findViewById(R.id.gpsError), network = _lobby.findViewById(R.id.networkError);
        assertEquals(View.GONE, gps.getVisibility());
        // A horizontal dilution of 4.5 shows the GPS icon and a Weak GPS alert; dropping to 1.2
        // hides the icon again.
        _driver.hdop = 4.5;
        _driver.RunUntil(() -> gps.getVisibility() == View.VISIBLE && _shows("Weak GPS"), TIMEOUT);
        _driver.hdop = 1.2;
        _driver.RunUntil(() -> gps.getVisibility() == View.GONE, TIMEOUT);

        // The port is kept so the restarted server listens where the lobby reconnects.
        int port = _server.LobbyPort();
        _server.Stop();
        _driver.RunUntil(() -> network.getVisibility() == View.VISIBLE && _shows("No connection"), TIMEOUT);
        // The lobby reconnects to a fresh server on its own and hides the network icon without
        // user action.
        _server = StandInServer.Start(port, 0, 0);
        _driver.RunUntil(() -> network.getVisibility() == View.GONE, TIMEOUT);
        _await("lobby: SetUser 1 Alice"); // the id the server gave
    }

    @Test
    public void firstStartAsksForANameAndTheProfileButtonChangesIt() {
        // No stored name sends NewUser with "nameless" and opens the Welcome dialog.
        _lobby = _driver.Start(null);
        _await("lobby: NewUser nameless");
        View welcome = Dialog(_driver);
        assertNotNull(Text(welcome, "Welcome!"));
        AlertDialog dialog = (AlertDialog) LobbyViews.LatestDialog();
        EditText field = Find(welcome, EditText.class, v -> true);
        // Spaces alone leave Ok disabled, so a blank name counts as empty.
        field.setText("   ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field.setText("Bob");
        _ok(dialog);
        _await("lobby: SetName Bob");
        // An accepted name is stored in the PlayerName preference.
        assertEquals("Bob", LobbyDriver.Preferences().getString("PlayerName", null));

        _lobby.findViewById(R.id.CreateGameButton).performClick();
        _driver.RunUntil(() -> _page() == 1 && _row("Bob") != null, TIMEOUT);
        // Inside a game the name field sends SetGameOptions PlayerName instead of SetName, and
        // both the row and the field follow the reply.
        _driver.RunUntil(() -> "Bob".equals(_field("Your name:").getText().toString()), TIMEOUT);
        _field("Your name:").performClick();
        View nameDialog = Dialog(_driver);
        field = Find(nameDialog, EditText.class, v -> true);
        assertEquals("Bob", field.getText().toString());
        field.setText("Ben");
        _ok((AlertDialog) LobbyViews.LatestDialog());
        _await("lobby: SetGameOptions PlayerName Ben");
        _driver.RunUntil(() -> _row("Ben") != null && "Ben".equals(_field("Your name:").getText().toString()), TIMEOUT);
        assertEquals("Ben", LobbyDriver.Preferences().getString("PlayerName", null));

        // The profile button edits the same stored name through SetName; an empty field disables
        // Ok.
        _lobby.findViewById(R.id.profile_button).performClick();
        View profile = Dialog(_driver);
        dialog = (AlertDialog) LobbyViews.LatestDialog();
        field = Find(profile, EditText.class, v -> true);
        assertEquals("Ben", field.getText().toString());
        field.setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field.setText("Carol");
        _ok(dialog);
        _await("lobby: SetName Carol");
        _driver.RunUntil(() -> _row("Carol") != null && _row("Ben") == null, TIMEOUT); // NameChanged came back
        _driver.RunUntil(() -> "Carol".equals(_field("Your name:").getText().toString()), TIMEOUT);
        // The renamed row is still bold, marking it as the local player.
        assertTrue(_bold(_row("Carol")));
        assertEquals("Carol", LobbyDriver.Preferences().getString("PlayerName", null));
    }

    @Test
    public void createButtonOpensTheNewGameWithThisPlayerAsAdmin() {
        _startAndCreateGame("Alice");
        // The default title is the creator's name with "'s game", sent with underscores for
        // spaces, and the default type.
        _await("lobby: CreateGame Alice's_game default");
        // Friendly fire and the last equipment entry arrive late, so the check waits for both.
        _driver.RunUntil(() -> _texts().contains("Friendly fire:") && _texts().contains("Clokk"), TIMEOUT);
        List<String> texts = _texts();
        // The default options a new game shows, one by one.
        for (String text : new String[] {"Players", "Game mode:", "Deathmatch", "Game duration:", "0:30:00",
                "Kills to win:", "10", "Respawn time (s):", "Equipment:", "K47", "Start game"})
            assertTrue(text + " in " + texts, texts.contains(text));
        assertTrue(_star(_row("Alice")));
        assertTrue(_bold(_row("Alice")));
        // The creator is admin, so the ready button stays hidden.
        assertEquals(View.INVISIBLE, _lobby.findViewById(R.id.readyButton).getVisibility());
        assertNotNull(_root().findViewWithTag("EQUIPMENTBUTTON"));
    }

    @Test
    public void joinListsTheServersGamesAndJoinsOne() throws Exception {
        _lobby = _driver.Start("Alice");
        _await("lobby: NewUser Alice");
        _lobby.findViewById(R.id.JoinGameButton).performClick();
        // Join opens the game-list page, index 2.
        assertEquals(2, _page());
        Click(_driver, _root(), "Why can't I see any games here?");
        assertEquals(View.VISIBLE, _lobby.findViewById(R.id.no_games_hint).getVisibility());

        _bobJoins("CreateGame Bob's_game default");
        // The list refreshes when another player creates a game; its subtitle gives mode, player
        // count and host.
        _driver.RunUntil(() -> _texts().contains("Bob's game"), TIMEOUT); // the list refreshes
        assertTrue(_texts().contains("(Deathmatch, 1 player, hosted by Bob)"));
        assertEquals(View.GONE, _lobby.findViewById(R.id.empty_list_item).getVisibility());
        _root().findViewWithTag("JOINBUTTON").performClick();
        // The server numbered the second player's game 1.
        _await("lobby: JoinGame 1");
        _driver.RunUntil(() -> _page() == 1 && _row("Alice") != null && _row("Bob") != null, TIMEOUT);
        // The star stays with the host, while bold marks the local player.
        assertTrue(_star(_row("Bob")));
        assertFalse(_star(_row("Alice")));
        assertTrue(_bold(_row("Alice")));
        assertFalse(_bold(_row("Bob")));
        // A joined non-admin can mark ready but cannot start the game.
        assertEquals(View.VISIBLE, _lobby.findViewById(R.id.readyButton).getVisibility());
        assertEquals(View.INVISIBLE, _lobby.findViewById(R.id.startGameButton).getVisibility());
        _bob.WaitFor("UserJoined Alice", TIMEOUT);
        _field("Kills to win:").performClick(); // only the admin may change it
        // No dialog opened, so the field is read-only for a non-admin.
        assertNull(LobbyViews.LatestDialog());
        // The admin's change from the other client shows in this lobby's field.
        _bob.Send("SetGameOptions KillsToWin 20");
        _driver.RunUntil(() -> "20".equals(_field("Kills to win:").getText().toString()), TIMEOUT);

        // Back from setup returns home, and from the game list both the home button and back
        // return to page 0.
        _lobby.onBackPressed();
        _driver.RunUntil(() -> _page() == 0, TIMEOUT);
        _lobby.findViewById(R.id.JoinGameButton).performClick();
        _lobby.findViewById(R.id.goHomeButton).performClick();
        assertEquals(0, _page());
        _lobby.findViewById(R.id.JoinGameButton).performClick();
        _lobby.onBackPressed();
        assertEquals(0, _page());
    }

    @Test
    public void playersFrameShowsTeamsAdminAndReadyAndSendsTheAdminsActions() throws Exception {
        // With the stored default type set to flag, a new game has Red and Blue team columns.
        LobbyDriver.Preferences().edit().putString("DefaultGameType", "flag").commit();
        _startAndCreateGame("Alice");
        PlayerClient carol = new PlayerClient(_server.LobbyPort());
        carol.Send("NewUser Carol");
        carol.WaitFor("NewUserID", TIMEOUT);
        // The third player joins game 1 before _bob does.
        carol.Send("JoinGame 1");
        _bobJoins("JoinGame 1");
        // Waiting for the join alert as well as the rows means the snackbar has caught up.
        _driver.RunUntil(() -> _row("Bob") != null && _row("Carol") != null && _shows("Bob joined the game."), TIMEOUT);
        _bob.Send("SetReady true");
        // The ready mark shows for _bob while the admin's star stays put.
        _driver.RunUntil(() -> _readyMark(_row("Bob")), TIMEOUT);
        assertTrue(_star(_row("Alice")));

        // Picks whichever team the local player is not in, then presses that column's Join.
        String other = _team("Red").contains("Alice") ? "Blue" : "Red";
        Click(_driver, (View) Text(_root().findViewWithTag("PLAYERS"), other).getParent(), "Join");
        _await("lobby: SetGameOptions AssignedTeam " + other);
        _driver.RunUntil(() -> _team(other).contains("Alice"), TIMEOUT);

        // The frame's buttons are read by position: 2 turns on random teams, 0 kick mode and 1
        // make-admin mode; each is looked up again before use.
        ViewGroup buttons = _root().findViewWithTag("PLAYERLISTBUTTONS");
        buttons.getChildAt(2).performClick();
        _await("lobby: SetGameOptions RandomTeams true");

        buttons = _root().findViewWithTag("PLAYERLISTBUTTONS");
        // In kick mode, tapping a row sends KickPlayer for that name, and the kicked client
        // receives KickedOut.
        buttons.getChildAt(0).performClick();
        _row("Carol").performClick();
        _await("lobby: KickPlayer Carol");
        carol.WaitFor("KickedOut", TIMEOUT);
        carol.close();
        _driver.RunUntil(() -> _row("Carol") == null, TIMEOUT);

        buttons = _root().findViewWithTag("PLAYERLISTBUTTONS");
        // In make-admin mode, tapping a row hands the star over, and the local player then gets
        // the ready button.
        buttons.getChildAt(1).performClick();
        _row("Bob").performClick();
        _await("lobby: SetAdminPlayer Bob");
        _driver.RunUntil(() -> _star(_row("Bob")) && !_star(_row("Alice")), TIMEOUT);
        assertEquals(View.VISIBLE, _lobby.findViewById(R.id.readyButton).getVisibility());

        // The frame's invite view starts a send intent.
        _root().findViewWithTag("INVITE").performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Kicked by the new admin, the local player lands on the home page with the alert.
        _bob.Send("KickPlayer Alice");
        _driver.RunUntil(() -> _page() == 0 && _shows("You've been kicked out of the game!"), TIMEOUT);
    }

    @Test
    public void aRenamedPlayerKeepsTheTeamChosenWhenTheGameTypeComesBack() {
        LobbyDriver.Preferences().edit().putString("DefaultGameType", "flag").commit();
        _startAndCreateGame("Alice");
        // A new flag game puts the creator on Red first.
        _driver.RunUntil(() -> _team("Red").contains("Alice"), TIMEOUT); // the first team
        Click(_driver, (View) Text(_root().findViewWithTag("PLAYERS"), "Blue").getParent(), "Join");
        _driver.RunUntil(() -> _team("Blue").contains("Alice"), TIMEOUT);
        // The rename goes through the profile dialog after the team choice.
        _lobby.findViewById(R.id.profile_button).performClick();
        Find(Dialog(_driver), EditText.class, v -> true).setText("Ann");
        _ok((AlertDialog) LobbyViews.LatestDialog());
        _driver.RunUntil(() -> _row("Ann") != null, TIMEOUT);

        // Each pass taps the mode shown now and picks the other: item 0 is Deathmatch (Kills to
        // win), item 1 is capture the flag (Captures to win).
        for (String[] type : new String[][] {{"Capture the flag", "Kills to win:"}, {"Deathmatch", "Captures to win:"}}) {
            Click(_driver, _root(), type[0]);
            Dialog(_driver);
            ListView modes = ((AlertDialog) LobbyViews.LatestDialog()).getListView();
            int item = type[0].equals("Deathmatch") ? 1 : 0;
            // performItemClick needs a row view, so the adapter builds one for the position.
            modes.performItemClick(modes.getAdapter().getView(item, null, modes), item, item);
            _driver.RunUntil(() -> _texts().contains(type[1]), TIMEOUT);
        }
        // Once the team game is back, the renamed player is in Blue, the team chosen before the
        // rename.
        _driver.RunUntil(() -> Text(_root().findViewWithTag("PLAYERS"), "Blue") != null && _team("Blue").contains("Ann"), TIMEOUT);
    }

    @Test
    public void gameOptionsReachTheServerAndTheOtherPlayers() throws Exception {
        _startAndCreateGame("Alice");
        _bobJoins("JoinGame 1");
        _driver.RunUntil(() -> _texts().contains("Friendly fire:") && _row("Bob") != null, TIMEOUT);

        // Checking Friendly fire reaches both the server and the other player.
        Find((View) Text(_root(), "Friendly fire:").getParent(), CheckBox.class, v -> true).performClick();
        _await("lobby: SetGameOptions FriendlyFire true");
        _bob.WaitFor("GameOption FriendlyFire true", TIMEOUT);

        _field("Respawn time (s):").performClick();
        View pad = Dialog(_driver);
        AlertDialog dialog = (AlertDialog) LobbyViews.LatestDialog();
        // Respawn time is limited to 0 to 120.
        assertNotNull(Text(pad, " (0 - 120)"));
        // The keys type 121, one above the limit, so Ok leaves the pad open.
        _press(pad, R.id.button_1, R.id.button_2, R.id.button_1);
        _ok(dialog);
        assertTrue(dialog.isShowing()); // 121 is above the limit
        // Two deletes leave 1, then the extra key and 5 give 1.5.
        _press(pad, R.id.button_delete, R.id.button_delete, R.id.button_extra, R.id.button_5);
        assertNotNull(Text(pad, "1.5"));
        _ok(dialog);
        _await("lobby: SetGameOptions RespawnTime 1.5");
        _bob.WaitFor("GameOption RespawnTime 1.5", TIMEOUT);
        _driver.RunUntil(() -> "1.5".equals(_field("Respawn time (s):").getText().toString()), TIMEOUT);

        _field("Game duration:").performClick();
        pad = Dialog(_driver);
        // The keys 4, 5 and extra give 0h45m00s in the pad; the server gets seconds, 45 × 60 =
        // 2700, and the field shows 0:45:00.
        _press(pad, R.id.button_4, R.id.button_5, R.id.button_extra);
        assertNotNull(Text(pad, "0h45m00s"));
        _ok((AlertDialog) LobbyViews.LatestDialog());
        _await("lobby: SetGameOptions GameDuration 2700");
        _bob.WaitFor("GameOption GameDuration 2700", TIMEOUT);
        _driver.RunUntil(() -> "0:45:00".equals(_field("Game duration:").getText().toString()), TIMEOUT);

        // The MINIMIZE view sits on the settings frame's parent; after it is pressed, the title
        // inside the frame opens the title dialog.
        View settings = _root().findViewWithTag("GAMESETTINGS");
        ((View) settings.getParent()).findViewWithTag("MINIMIZE").performClick();
        Click(_driver, settings, "Alice's game");
        View titleDialog = Dialog(_driver);
        Find(titleDialog, EditText.class, v -> true).setText("Park");
        _ok((AlertDialog) LobbyViews.LatestDialog());
        _await("lobby: SetGameOptions GameName Park");
        _bob.WaitFor("GameOption GameName Park", TIMEOUT);
        // Spinner position 2 sends a MaxDistanceToJoin of 10000.
        Find(settings, Spinner.class, v -> true).setSelection(2);
        _await("lobby: SetGameOptions MaxDistanceToJoin 10000");
        _bob.WaitFor("GameOption MaxDistanceToJoin 10000", TIMEOUT);

        Click(_driver, _root(), "Deathmatch");
        Dialog(_driver);
        ListView modes = ((AlertDialog) LobbyViews.LatestDialog()).getListView();
        // Item 1 sends SetGameType flag, and the option rows change from Kills to win to Captures
        // to win.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        _await("lobby: SetGameType flag true");
        _bob.WaitFor("GameType flag", TIMEOUT);
        _driver.RunUntil(() -> _texts().contains("Captures to win:") && !_texts().contains("Kills to win:"), TIMEOUT);
        assertTrue(_texts().contains("Capture the flag"));
        _field("Captures to win:").performClick();
        pad = Dialog(_driver);
        _press(pad, R.id.button_7);
        _ok((AlertDialog) LobbyViews.LatestDialog());
        // The new type's own option is sent like the others.
        _await("lobby: SetGameOptions CapturesToWin 7");
        _bob.WaitFor("GameOption CapturesToWin 7", TIMEOUT);
    }

    @Test
    public void equipmentListShowsTheServersWeaponsAndAPickIsKept() throws Exception {
        _startAndCreateGame("Alice");
        // A new game sends the default primary weapon.
        _await("lobby: SetGameOptions Primary K47");
        Click(_driver, _root(), "K47");
        View list = Dialog(_driver);
        assertNotNull(Text(list, "Select equipment:"));
        // The list waits until the server's weapons are in it.
        _driver.RunUntil(() -> Text(list, "Sniper rifle") != null, TIMEOUT);
        ListView weapons = ((AlertDialog) LobbyViews.LatestDialog()).getListView();
        // The name's grandparent is the item row, which also holds the subtitle, image and info
        // button.
        View m4 = (View) Text(list, "M4").getParent().getParent();
        assertNotNull(Text(m4, "Carbine, 80 m"));
        // The weapon image loads later than the text, so the test waits for a drawable.
        _driver.RunUntil(() -> ((ImageView) m4.findViewById(R.id.weapon_image)).getDrawable() != null, TIMEOUT);

        // The info dialog is dismissed so that LatestDialog no longer returns it.
        m4.findViewById(R.id.weapon_more_info).performClick();
        View info = Dialog(_driver);
        assertNotNull(Text(info, "Light and accurate."));
        LobbyViews.LatestDialog().dismiss();

        // Picking row 1 sends Primary M4 and stores it as DefaultPrimary.
        weapons.performItemClick(m4, 1, 1);
        _await("lobby: SetGameOptions Primary M4");
        _driver.RunUntil(() -> Text(_root(), "M4") != null, TIMEOUT);
        assertEquals("M4", LobbyDriver.Preferences().getString("DefaultPrimary", null));
        // A new list from the server keeps the pick, not the weapon chosen before it.
        Screen.Lobby(_driver).SetAllowedWeapons("primary", new LinkedList<>(List.of(
                new WeaponInfo("K47", "K47", "k47.png", 30, "", ""), new WeaponInfo("M4", "M4", "m4.png", 30, "", ""))));

        // Leaving and creating again sends the stored pick, and the earlier weapon is no longer
        // shown.
        _lobby.findViewById(R.id.leaveGameButton).performClick();
        _lobby.findViewById(R.id.CreateGameButton).performClick();
        _await("lobby: CreateGame");
        _await("lobby: SetGameOptions Primary M4");
        _driver.RunUntil(() -> _page() == 1 && Text(_root(), "M4") != null, TIMEOUT);
        assertNull(Text(_root(), "K47"));
    }
}
