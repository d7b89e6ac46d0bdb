/*
 * Defines only a public log tag constant for the game package.
 */
package store.shootout.shootoutapp.Game;

public class GameActivity {
    public static final String TAG = "ShootOUTInfo";
}
