package store.shootout.shootoutapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import store.shootout.shootoutapp.GameTypes.GenericGame;

/**
 * Takes a started LobbyDriver from the home page into the running game screen as a user does:
 * New game, then Start (confirming if asked), until the game screen shows and is connected to the
 * stand-in's game port. Run does it all; Joined and Started are its two halves.
 */
public class GameStart {
    public static final long TIMEOUT = 10000;

    /** From the home page to the game screen, which it returns. */
    public static GenericGame Run(LobbyDriver driver) {
        Joined(driver);
        Click(driver, R.id.startGameButton);
        driver.Run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing())
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Started(driver);
    }

    /** Once connected, clicks New game and waits for the joined game's page with its Start button. */
    public static void Joined(LobbyDriver driver) {
        driver.RunUntil(() -> Received(driver, "lobby: NewUser ") || Received(driver, "lobby: SetUser "), TIMEOUT);
        Click(driver, R.id.CreateGameButton);
        driver.RunUntil(() -> ((ViewFlipper) driver.Root().findViewById(R.id.viewflipper)).getDisplayedChild() == 1
                && driver.Root().findViewById(R.id.startGameButton).getVisibility() == View.VISIBLE, TIMEOUT);
    }

    /**
     * Waits for the game screen and for the stand-in's game port to have its player since the
     * last StartGame (the game client names the player by the id the lobby stored for the game),
     * and returns the screen.
     */
    public static GenericGame Started(LobbyDriver driver) {
        driver.RunUntil(() -> {
            String id = LobbyDriver.Preferences().getString("ActiveGamePlayerID", null);
            String prefix = id == null ? "game: NewUser " : "game: SetUser " + id + " ";
            List<String> lines = driver.server.Received();
            return Game(driver) != null && lines.subList(lines.lastIndexOf("lobby: StartGame") + 1, lines.size())
                    .stream().anyMatch(line -> line.startsWith(prefix));
        }, TIMEOUT);
        return Game(driver);
    }

    public static void Click(LobbyDriver driver, int id) {
        driver.Root().findViewById(id).performClick();
        driver.Run(100);
    }

    /** The game screen, while it shows. */
    public static GenericGame Game(LobbyDriver driver) {
        ViewGroup root = driver.Root().findViewById(R.id.main_root);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof GenericGame && root.getChildAt(i).getVisibility() == View.VISIBLE)
                return (GenericGame) root.getChildAt(i);
        return null;
    }

    /** Whether the stand-in has received a line starting with the prefix ("lobby: ..." or "game: ..."). */
    public static boolean Received(LobbyDriver driver, String prefix) {
        return driver.server.Received().stream().anyMatch(line -> line.startsWith(prefix));
    }
}
