/*
 * Feeds the game client decoded server lines and compares the listener calls it makes, in order,
 * with the expected list. Lines that make no call do not appear in that list.
 */
package store.shootout.shootoutapp.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game client's reading of the game server's lines (tokens already decoded). */
@RunWith(RobolectricTestRunner.class)
public class GameClientTest {
    @Test
    public void weaponsAmmoAndClock() {
        assertEquals(List.of(
                "OnSetPrimaryWeapon [k47.png, 100.0, 2.0, true]",
                "OnSetSecondaryWeapon [clokk.png, 30.0, 1.5, false]",
                "OnSetNoSecondaryWeapon []",
                "OnWeaponReady [1]",
                "OnUpdateAmmoPrimary [30/90]",
                "OnUpdateAmmoSecondary []",
                "SetTimeLeft [95.0]",
                "SetTimeToStart [3]"),
                GameClientCalls.Read("PrimaryWeapon k47.png 100 2 TRUE", "SecondaryWeapon clokk.png 30 1.5 yes",
                        "NoSecondaryWeapon", "weapon-ready 1", "ammo primary 30/90", "ammo secondary",
                        "timeleft None", "timeleft 95", "time-to-start 3", "NewUserID 7 Bob"));
    }

    @Test
    public void deathsRespawnAndSupplies() {
        assertEquals(List.of(
                "OnKilled [Bob, Carol, 59.5, 18.5]",
                "OnKill [Dave, 59.1, 18.1]",
                "OnPlayerHit [Bob, 15.0, 40.0]",
                "OnDeadPlayer [Bob, 59.2, 18.2]",
                "SetRespawnArea [[circles, 59.3, 18.0, 20, 59.4, 18.1, 40]]",
                "SetRespawnTime [2.5]",
                "SetBlockRespawn [true]",
                "SetBlockRespawn [false]",
                "SetRespawnText [Wait]",
                "HideRespawnArea []",
                "OnNewSupply [s1, supply.png, 59.3, 18.0]",
                "OnSupplyStatus [s1, 50.0, true]",
                "OnSupplyMoved [s1, 59.4, 18.1]",
                "OnSupplyGone [s1]"),
                GameClientCalls.Read("killedby Bob Carol 59.5 18.5", "killed Dave 59.1 18.1", "hit-player Bob 15 40",
                        "dead-player Bob 59.2 18.2", "respawn-area circles 59.3 18.0 20 59.4 18.1 40",
                        "respawn-time 2.5", "BlockRespawn", "UnblockRespawn", "SetRespawnText Wait",
                        "HideRespawnArea", "new-supply s1 supply.png 59.3 18.0", "supply-status s1 50 true",
                        "supply-moved s1 59.4 18.1", "supply-gone s1"));
    }
}
