/*
 * Checks the game setups saved under savedsetups/ in the app's external files directory. Save as
 * and Save write a setup's type, options and markers. The Load dialog lists the setups, deletes
 * one after a confirmation and loads another back into the game. A new game reuses the last setup.
 * The second test writes files by hand to show which files are listed and which lines loading
 * sends to the server. Both tests act through taps and dialogs, and judge by the screen, the files
 * and the server's received lines.
 */
package store.shootout.shootoutapp.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import store.shootout.shootoutapp.GameStart;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.WithStandIn;

public class SetupsTest extends WithStandIn {

    static File SetupFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "savedsetups/" + name);
    }

    @Test
    public void savedSetupsAreResetLoadedDeletedAndTheLastOneIsUsedAgain() throws Exception {
        _driver.Start("Alice");
        GameStart.Joined(_driver);
        // Opens the tab with the game field and clears the alert bar so the map taps land on the
        // map. Placed counts only markers that carry the server's ID, so waiting for one waits for
        // the server to confirm it.
        Screen.ShowTab(_driver, 1);
        Screen.DismissAlerts(_driver);
        Screen.Tap(_driver, Screen.MarkerButton(_driver, "Spawn point"));
        Screen.Tap(_driver, Screen.MapPoint(_driver, 40, -40));
        _driver.RunUntil(() -> Screen.Placed(_driver).size() == 1, 10000);
        LatLng spawn = Screen.Placed(_driver).get(0);

        // Save as "park": type, options and the marker go to the file.
        GameStart.Click(_driver, R.id.saveGameAsButton);
        AlertDialog dialog = Screen.Dialog();
        Screen.Type(dialog, 0, "park");
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The type and type name come first. Markers are written as "Marker:Type lat lon", using
        // the doubles' default text.
        List<String> lines = Files.readAllLines(SetupFile("park").toPath());
        assertEquals("GameType:default", lines.get(0));
        assertEquals("GameTypeName:Deathmatch", lines.get(1));
        assertTrue(lines.contains("GameName:Alice's game"));
        assertTrue(lines.contains("KillsToWin:10"));
        assertTrue(lines.contains("Marker:SpawnPoint " + spawn.latitude + " " + spawn.longitude));

        // A second spawn point, and Save writes the same file again.
        Screen.Tap(_driver, Screen.MapPoint(_driver, -40, 40));
        _driver.RunUntil(() -> Screen.Placed(_driver).size() == 2, 10000);
        List<LatLng> spawns = Screen.Placed(_driver);
        GameStart.Click(_driver, R.id.saveGameButton);
        assertEquals(2, Files.readAllLines(SetupFile("park").toPath()).stream().filter(l -> l.startsWith("Marker:")).count());
        // A file holding just the two type lines is enough to be listed.
        Files.write(SetupFile("old").toPath(), List.of("GameType:flag", "GameTypeName:Capture the flag"));

        // New setup, confirmed: the server resets and the markers go.
        GameStart.Click(_driver, R.id.newSetupButton);
        assertTrue(Screen.Texts(Screen.Dialog()).contains("Reset all setup?"));
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        _driver.RunUntil(() -> Screen.Placed(_driver).isEmpty(), 10000);
        // Confirming resets the setup: the markers go and the server receives Reset.
        assertTrue(GameStart.Received(_driver, "lobby: Reset"));

        // Load lists both, deletes "old" after a confirm and loads "park".
        GameStart.Click(_driver, R.id.loadGameButton);
        AlertDialog list = Screen.Dialog();
        ListView rows = list.getListView();
        _driver.Run(200);
        // Each row shows the setup's name and then its type name. subList(1, 5) skips the dialog's
        // first text.
        assertEquals(List.of("park", "Deathmatch", "old", "Capture the flag"), Screen.Texts(list).subList(1, 5));
        // Row 1 is "old". After its deletion is confirmed, row 0, "park", is loaded, and its two
        // markers come back at the same positions and in the same order.
        rows.getChildAt(1).findViewById(R.id.DeleteSetupButton).performClick();
        assertTrue(Screen.Texts(Screen.Dialog()).contains("Delete file \"old\"?"));
        Screen.Press(_driver, DialogInterface.BUTTON_POSITIVE);
        assertFalse(SetupFile("old").exists());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        _driver.RunUntil(() -> Screen.Placed(_driver).size() == 2, 10000);
        assertEquals(spawns, Screen.Placed(_driver));

        // Leave and create again: the last setup comes back with the new game.
        GameStart.Click(_driver, R.id.leaveGameButton);
        _driver.RunUntil(() -> !Screen.Lobby(_driver).IsInGame(), 10000);
        GameStart.Joined(_driver);
        _driver.RunUntil(() -> Screen.Placed(_driver).size() == 2, 10000);
        assertEquals(spawns, Screen.Placed(_driver));
    }

    @Test
    public void aSetupFileIsListedByItsFirstLinesAndLoadedLineByLine() throws Exception {
        _driver.Start("Alice");
        // Waits until the app has registered with the server before calling the layout's methods
        // directly.
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: NewUser"), 10000);
        SetupFile("a").getParentFile().mkdirs();
        // "a" mixes unrecognised lines and lines without a colon with real keys, and its GameName
        // value holds a colon. "b" is not listed, while "a", the only other file, is listed with
        // its type name.
        Files.write(SetupFile("a").toPath(), List.of("note", "GameType:flag", "skipped", "GameTypeName:Capture the flag",
                "GameName:Park: north", "no colon", "Marker:Flag 59.3 18.0", "CapturesToWin:5"));
        Files.write(SetupFile("b").toPath(), List.of("GameName:Park", "GameType:flag"));
        List<SavedSetupInfo> infos = Screen.Lobby(_driver).GetSavedSetupInfos();
        assertEquals(1, infos.size());
        assertEquals("Capture the flag", infos.get(0).GetGameTypeName());

        Screen.Lobby(_driver).LoadGame("a");
        _driver.RunUntil(() -> GameStart.Received(_driver, "lobby: SetGameOptions CapturesToWin 5"), 10000);
        List<String> sent = _server.Received();
        // Cuts the history at the type line and drops the SetPosition lines. The rest must follow
        // the file's order: lines without a known key send nothing, values have their spaces
        // replaced by underscores, and only the first colon splits a line.
        sent = sent.subList(sent.indexOf("lobby: SetGameType flag false"), sent.size());
        sent.removeIf(line -> line.startsWith("lobby: SetPosition"));
        assertEquals(List.of("lobby: SetGameType flag false", "lobby: ClearMarkers", "lobby: SetGameOptions GameName Park:_north",
                "lobby: SetGameOptions AddMarkerNoReorder Flag_59.3_18.0", "lobby: SetGameOptions CapturesToWin 5"), sent);
    }
}
