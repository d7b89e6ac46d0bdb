/*
 * Sets who may change a game option: only the admin, everyone, or nobody.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

public enum EnabledMode
{
    ADMIN,
    EVERYONE,
    NONE
}
