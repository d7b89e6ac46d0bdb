/*
 * A single callback that takes a game option field name and its value tokens.
 */
package store.shootout.shootoutapp.net;

public interface IGameOptionsListener {
    void SetGameOptions(String option, String[] values);
}
