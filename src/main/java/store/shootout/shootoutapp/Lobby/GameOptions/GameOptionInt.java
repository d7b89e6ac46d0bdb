/*
 * Whole-number lobby option on GameOptionNumeric, parsed with Integer.parseInt and written with
 * toString, with the minimum and maximum pair passed through.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Pair;

public class GameOptionInt extends GameOptionNumeric<Integer>
{
    public GameOptionInt(GameOptions gameOptions, LobbyClient client, String key, String description, Pair<Integer, Integer> minMaxValue)
    {
        super(gameOptions, client, key, description, minMaxValue, Integer::parseInt, v -> v.toString());
    }
}
