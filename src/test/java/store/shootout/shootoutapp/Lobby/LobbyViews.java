package store.shootout.shootoutapp.Lobby;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;
import store.shootout.shootoutapp.LobbyDriver;

/** What the lobby tests look for on the screen and in the stand-in's log. */
class LobbyViews {
    static final long TIMEOUT = 10000;

    /** The first shown view of the type in the tree that matches, or null. */
    static <T extends View> T Find(View view, Class<T> type, Predicate<T> match) {
        List<T> found = Screen.All(view, type, match);
        return found.isEmpty() ? null : found.get(0);
    }

    static TextView Text(View root, String text) {
        return Find(root, TextView.class, v -> text.equals(v.getText().toString()));
    }

    /** Waits until a view with that text shows, then clicks it as a user does. */
    static void Click(LobbyDriver driver, View root, String text) {
        driver.RunUntil(() -> Text(root, text) != null, TIMEOUT);
        Text(root, text).performClick();
        driver.Run(100);
    }

    /** The dialog shown last, once it shows, and its views. */
    static View Dialog(LobbyDriver driver) {
        driver.RunUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), TIMEOUT);
        driver.Run(100);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static Dialog LatestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the lobby until the stand-in has received a line starting with the prefix, and returns it. */
    static String Await(LobbyDriver driver, StandInServer server, String prefix) {
        String[] line = new String[1];
        try {
            driver.RunUntil(() -> {
                try {
                    return (line[0] = server.WaitFor(prefix, 0)) != null;
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }, TIMEOUT);
        } catch (AssertionError e) {
            throw new AssertionError("the stand-in got no " + prefix + " in " + server.Received(), e);
        }
        return line[0];
    }
}
