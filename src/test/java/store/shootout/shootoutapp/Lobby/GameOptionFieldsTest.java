/*
 * Drives the game-options frame with a field list set directly on the LobbyLayout and checks that
 * each kind of field becomes the right widget and that a numeric field's limits decide what is
 * sent. _enter opens a field's number pad, checks the limit text, types a value and presses Ok,
 * then reports whether the pad closed. After each accepted value the test waits for the matching
 * SetGameOptions line on _server. At the end it checks that no refused value was ever sent.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Await;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Dialog;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Find;
import static store.shootout.shootoutapp.Lobby.LobbyViews.Text;
import static store.shootout.shootoutapp.Lobby.LobbyViews.TIMEOUT;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

/** The kinds of option field a server names, and the limits a numeric field keeps. */
public class GameOptionFieldsTest extends WithStandIn {
    /**
     * Pad button ids in digit order, so DIGITS[c - '0'] turns a typed '0'..'9' into its button;
     * '.' goes to button_extra instead.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /** Opens the field's pad, checks its limit text, types the value and presses Ok; true if it was taken. */
    private boolean _enter(String title, String limits, String value) {
        ((ViewGroup) Text(_driver.Root(), title).getParent()).getChildAt(1).performClick();
        View pad = Dialog(_driver);
        // The limit text is " (min - max)", " (max n)" or empty for an unbounded field; joining
        // title and limits in the message names the field if it is missing.
        assertNotNull(title + limits, Text(pad, limits));
        for (char c : value.toCharArray())
            pad.findViewById(c == '.' ? R.id.button_extra : DIGITS[c - '0']).performClick();
        AlertDialog dialog = (AlertDialog) LobbyViews.LatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An out-of-range value leaves the pad open after Ok, so a closed dialog means the value
        // was taken.
        boolean taken = !dialog.isShowing();
        // Dismissing also closes a refused pad, so the next call's LatestDialog is the next
        // field's pad and not this one.
        dialog.dismiss();
        return taken;
    }

    @Test
    public void fieldsFollowTheirKindAndKeepTheirLimits() {
        Lobby lobby = _driver.Start("Alice");
        Await(_driver, _server, "lobby: NewUser Alice");
        lobby.findViewById(R.id.CreateGameButton).performClick();
        _driver.RunUntil(() -> Text(_driver.Root(), "Kills to win:") != null, TIMEOUT);
        LobbyLayout layout = (LobbyLayout) ((ViewGroup) lobby.findViewById(R.id.main_root)).getChildAt(0);
        // Semicolon-separated triples of title, key and kind; a kind may carry (min,max), and
        // int(,5) leaves only a maximum.
        layout.SetGameOptionsFields("Small;a;int(1,5);Ratio;b;double(0.5,2);Any;c;int;Capped;d;int(,5);"
                + "Flag;e;bool;Odd;f;float(1,2)");
        // Flag is the last shown field, so waiting for it means the new list has replaced the old
        // one.
        _driver.RunUntil(() -> Text(_driver.Root(), "Flag:") != null, TIMEOUT);
        // The default "Kills to win:" row is gone, and the float kind makes no row at all.
        assertNull(Text(_driver.Root(), "Kills to win:"));
        assertNull(Text(_driver.Root(), "Odd:"));

        // 0 and 6 lie on either side of 1..5 and are refused, while 5 is taken, so the bounds are
        // inclusive.
        assertFalse(_enter("Small:", " (1 - 5)", "0"));
        assertFalse(_enter("Small:", " (1 - 5)", "6"));
        _enter("Small:", " (1 - 5)", "5");
        Await(_driver, _server, "lobby: SetGameOptions a 5");
        // 0.4 and 2.1 fall outside 0.5..2, and the decimal point is typed with the extra key.
        assertFalse(_enter("Ratio:", " (0.5 - 2)", "0.4"));
        assertFalse(_enter("Ratio:", " (0.5 - 2)", "2.1"));
        _enter("Ratio:", " (0.5 - 2)", "0.5");
        Await(_driver, _server, "lobby: SetGameOptions b 0.5");
        // A limitless int shows no limit text and takes 99999.
        _enter("Any:", "", "99999");
        Await(_driver, _server, "lobby: SetGameOptions c 99999");
        // With only a maximum the pad shows " (max 5)"; 6 is refused and 5 is taken.
        assertFalse(_enter("Capped:", " (max 5)", "6"));
        _enter("Capped:", " (max 5)", "5");
        Await(_driver, _server, "lobby: SetGameOptions d 5");
        // A bool field is a CheckBox in its title's row, and one click sends true.
        Find((View) Text(_driver.Root(), "Flag:").getParent(), CheckBox.class, v -> true).performClick();
        Await(_driver, _server, "lobby: SetGameOptions e true");
        // Every received line is matched against the refused values (a 0 or 6, b 0.4 or 2.1, d 6);
        // an empty list shows that no refused entry reached the server.
        assertEquals("[]", _server.Received().stream().filter(line -> line.matches(
                "lobby: SetGameOptions (a [06]|b (0.4|2.1)|d 6)")).toList().toString());
    }
}
