/*
 * Starts the lobby as a user would and checks both answers to the location permission request.
 * When location is granted, the home buttons show, the user's name reaches the server, and the
 * layout receives its player ID. When it is refused, a dialog offers to ask again or to open the
 * settings.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import store.shootout.shootoutapp.LobbyDriver;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

public class LobbyStartTest extends WithStandIn {

    @Test
    public void grantedLocationShowsTheHomePageAndConnects() throws Exception {
        Lobby lobby = _driver.Start("Alice");
        // Run(300) lets the work queued by the start settle before the buttons' visibility is
        // read.
        _driver.Run(300);

        assertEquals(View.VISIBLE, lobby.findViewById(R.id.CreateGameButton).getVisibility());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.JoinGameButton).getVisibility());
        assertTrue(LobbyDriver.VisibleTexts(_driver.Root()).contains("New game"));

        // WaitFor blocks for up to 5000 ms until the server has logged the line; it returns null
        // if the line never arrives, which fails the assertion.
        assertNotNull(_server.WaitFor("lobby: NewUser Alice", 5000));
        // _playerID is private, so it is read by reflection from the LobbyLayout, which is the
        // first child of main_root.
        java.lang.reflect.Field id = LobbyLayout.class.getDeclaredField("_playerID");
        id.setAccessible(true);
        LobbyLayout layout = (LobbyLayout) ((android.view.ViewGroup) lobby.findViewById(R.id.main_root)).getChildAt(0);
        // RunUntil keeps running the app until the ID the server assigned shows up as "1". The
        // checked reflection exception is wrapped because the lambda cannot throw it.
        _driver.RunUntil(() -> {
            try {
                return "1".equals(id.get(layout));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000);
    }

    @Test
    public void refusedLocationAsksToTryAgainOrOpenSettings() {
        // Builds the activity directly with Robolectric rather than through _driver, then feeds it
        // a denied result for request code 1. Idling the main looper lets the dialog post and
        // show.
        Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
        shadowOf(lobby).grantPermissions();
        lobby.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("requires your location"));
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
