/*
 * Checks, through the recorded listener calls, how the game client reads shots, explosions,
 * sounds, areas, bars and the end of a game.
 */
package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How the game client reads the messages of shots, sounds, areas, bars and the game's end. */
@RunWith(RobolectricTestRunner.class)
public class GenericClientTest {
    @Test
    public void shotsExplosionsAndSoundsByTheirNumberOfFields() {
        assertEquals(List.of(
                "OnShotAtPosition [shot.png, 59.1, 18.2]",
                "OnShotAtPosition [shot.png, 59.1, 18.2, m1, 45.0]",
                "OnExplosion [boom.png, 59.1, 18.2, mine]",
                "OnSoundInDirection [shot.wav, 80.0, NaN, 0.0]",
                "OnSoundInDirection [shot.wav, 80.0, 90.0, 0.0]",
                "OnSoundInDirection [shot.wav, 80.0, 90.0, 30.0]",
                "OnAntAttack []"), GameClientCalls.Read(
                "shot shot.png 59.1 18.2", "shot shot.png 59.1 18.2 m1 45", "shot shot.png 59.1 18.2 m1",
                "explosion boom.png 59.1 18.2 mine", "sound shot.wav 80", "sound shot.wav 80 90", "sound shot.wav 80 90 30",
                "ant-bite"));
    }

    @Test
    public void areasBarsAndTheGameEndKeepTheirValues() {
        assertEquals(List.of(
                "AddAreaToMap [zone, -65536, [lat/lng: (59.1,18.2), lat/lng: (59.3,18.4)]]",
                "AddTwoColorHorizontalBar [bar, fill, CENTER, 4, -2133456, -11553024]",
                "SetBarValues [bar, 3.0, 1.5]",
                "OnPlayerLeftGame [Bob]",
                "OnSetGameEndStatistics [Kills, 3]",
                "SetFinalScore [Bob, -2]",
                "SetWinnerText [Bob]",
                "GameOver []"), GameClientCalls.Read(
                "AddAreaToMap zone 4294901760 59.1 18.2 59.3 18.4 59.5",
                "AddHorizontalBar bar fill CENTER 4 4292833840 4283414272",
                "SetBarValues bar 3 1.5", "PlayerLeft Bob", "game-end-stats Kills 3",
                "SetFinalScore Bob -2", "SetWinnerText Bob", "gameover"));
    }
}
