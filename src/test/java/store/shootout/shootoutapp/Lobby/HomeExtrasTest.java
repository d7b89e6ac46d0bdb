/*
 * Covers the home page's extra buttons: the step-by-step tutorial, feedback, invite, the website
 * link and the theme chooser. Each test starts the lobby through _driver, waits until the server
 * has seen NewUser, then acts through the Screen and GameStart helpers. Each test then checks what
 * was shown, what the server received, or which intent was started. _shows and _next read the
 * visible texts under the root view, so a tutorial window is found by the opening of its text.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;
import store.shootout.shootoutapp.utilities.Utilities;

public class HomeExtrasTest extends WithStandIn {

    /**
     * Matches by prefix, so a long tutorial text can be named by its first words.
     */
    private boolean _shows(String start) {
        return LobbyDriver.VisibleTexts(_driver.Root()).stream().anyMatch(t -> t.startsWith(start));
    }

    /** Waits for the tutorial window whose text starts so, then taps its Next button. */
    private void _next(String start) {
        // Waits up to 10000 for the window to appear before looking for its button.
        _driver.RunUntil(() -> _shows(start), 10000);
        // The first TextView that opens with the text gives its parent as the window, so "Next >>"
        // is looked up only there and not in another open window.
        ViewGroup window = (ViewGroup) Screen.All(_driver.Root(), TextView.class,
                v -> v.getText().toString().startsWith(start)).get(0).getParent();
        Screen.Text(window, "Next >>").performClick();
        // The short run lets the following step come up before the next check.
        _driver.Run(200);
    }

    @Test
    public void tutorialWalksToTheButtonsItWaitsForAndGoesOnWhenAGameIsJoined() {
        _driver.Start("Alice");
        // With GPS and the server there, the tutorial has no windows about them.
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: NewUser")
                && !_driver.Root().findViewById(R.id.gpsError).isShown()
                && !_driver.Root().findViewById(R.id.networkError).isShown(), 10000);
        // The help button starts the tutorial from its first window.
        GameStart.Click(_driver, R.id.howToPlayButton);
        _next("Welcome to ShootOUT!");
        _next("This is the main starting screen.");
        // This step has no Next button (checked on the next line); it waits until the user taps
        // the button it points to.
        _driver.RunUntil(() -> _shows("ShootOUT is primarily a multiplayer game. Click this button"), 10000);
        assertFalse(_shows("Next >>"));
        // Tapping Join moves both the lobby and the tutorial on to the game list.
        Screen.Tap(_driver, _driver.Root().findViewById(R.id.JoinGameButton));
        assertTrue(Screen.Lobby(_driver).IsInGameList());
        assertEquals(1, _server.Received().stream().filter(line -> line.equals("lobby: GetGames")).count()); // one list, asked once
        _next("Here you will see a list of game you can join.");
        _next("ShootOUT differs from other online multiplayer games.");
        _next("Therefore, you will need to gather a few friends");
        _driver.RunUntil(() -> _shows("If you are just exploring the game by yourself"), 10000);
        // Going home is the action this step waits for before the step about creating a game.
        Screen.Tap(_driver, _driver.Root().findViewById(R.id.goHomeButton));
        _driver.RunUntil(() -> _shows("To create a new game, hit the \"New game\" button!"), 10000);
        // Being put into a game also moves the tutorial on, to the setup-screen step, without the
        // New game button.
        GameStart.Joined(_driver);
        _driver.RunUntil(() -> _shows("This is the game setup screen."), 10000);
    }

    @Test
    public void feedbackInviteWebsiteAndThemeFromTheHomePage() throws Exception {
        _driver.Start("Alice");
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: NewUser"), 10000);

        // Feedback: Ok stays off while the feedback is empty, then sends and thanks.
        GameStart.Click(_driver, R.id.giveFeedbackButton);
        // Field 0 takes the reply address and field 1 the feedback; Ok stays disabled until the
        // feedback is non-empty, whatever the address holds.
        AlertDialog feedback = Screen.Dialog();
        View ok = feedback.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        Screen.Type(feedback, 0, "alice@example.org");
        assertFalse(ok.isEnabled());
        Screen.Type(feedback, 1, "Great game");
        assertTrue(ok.isEnabled());
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        // The space in the feedback reaches the server as an underscore.
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: feedback alice@example.org Great_game"), 10000);
        // After sending, a second dialog thanks the user, and its Ok closes it.
        assertTrue(Screen.Texts(Screen.Dialog()).contains("Thank you!"));
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);

        // Invite opens the share dialog, the link opens the website.
        GameStart.Click(_driver, R.id.invite_button);
        // Robolectric keeps started activities in a queue, so the share intent is taken before the
        // link click adds the view intent.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play ShootOUT with me!"));
        GameStart.Click(_driver, R.id.linkOnStartPage);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.outdoorplay.example", web.getDataString());

        // Theme: five choices; the chosen one is stored and the recreated lobby wears it.
        Lobby before = _driver.controller.get();
        GameStart.Click(_driver, R.id.color_button);
        AlertDialog themes = Screen.Dialog();
        // The first six texts are the title and the five theme names in order.
        assertEquals(List.of("Choose theme:", "Army Green", "Classic Blue", "Desert Sands", "Black", "Pink Power"),
                Screen.Texts(themes).subList(0, 6));
        Screen.Text(themes.getWindow().getDecorView(), "Desert Sands").performClick();
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        // The controller holds a new Lobby once recreation is done.
        _driver.RunUntil(() -> _driver.controller.get() != before, 10000);
        // The "Theme" preference stores the chosen style's resource id, with 0 read when nothing
        // is stored.
        assertEquals(R.style.DesertSands, LobbyDriver.Preferences().getInt("Theme", 0));
        // The recreated activity resolves ButtonForegroundColor to the chosen theme's foreground
        // color.
        assertEquals(_driver.controller.get().getColor(R.color.desert_foreground),
                Utilities.GetColor(_driver.controller.get(), R.attr.ButtonForegroundColor));
    }
}
