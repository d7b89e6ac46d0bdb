/*
 * Declares the callbacks through which an in-game client passes server events to whatever displays
 * the game. The events cover health and ammo, the weapon in each of two slots, kills, hits and
 * deaths, supplies, respawn areas and timers, sounds and explosions with positions, player counts
 * and end-of-game statistics. It extends IBasicClientListener, so an implementer must also handle
 * those callbacks. The interface holds no state, and nothing in it fixes the order in which the
 * methods are called.
 */
package store.shootout.shootoutapp.net;

public interface IGameClientListener extends IBasicClientListener {
    void OnUpdateHealth(double health);

    void OnUpdateAmmoPrimary(String ammo);

    void OnUpdateAmmoSecondary(String ammo);

    void GameOver();

    void OnHolstered();

    void OnSetNoPrimaryWeapon();

    void OnSetPrimaryWeapon(String weapon, double range, double rechargeDuration, boolean selectable);

    void OnSetNoSecondaryWeapon();

    void OnSetSecondaryWeapon(String weapon, double range, double rechargeDuration, boolean selectable);

    void OnKill(String victimName, double x, double y);

    void OnPlayerHit(String playerName, double damage, double victimHealth);

    void OnPlayerTeam(String PlayerName, String team);

    void OnSoundInDirection(String sound, double intensity, double direction, double distance);

    void OnRespawned();

    void OnLyingDown();

    void OnStandingUp();

    void SetTimeLeft(double timeLeft);

    void SetRespawnTime(double respawnSeconds);

    void OnNewSupply(String name, String type, double x, double y);

    void OnSupplyMoved(String name, double x, double y);

    void SetRespawnArea(String[] respawnPointsData);

    void OnSupplyGone(String name);

    void OnKilled(String killerName, String victimName, double x, double y);

    void OnExplosion(String image, double x, double y, String sound);

    void OnPlayerRespawned(String name);

    void OnSupplyStatus(String name, double amount, boolean anySupplyNearby);

    void SetInaccuracy(double bulletStart, double bulletInc);

    void OnSetGameEndStatistics(String key, String value);

    void OnShotAtPosition(String image, double x, double y);

    /**
     * This overload adds the weapon that fired and the shot distance to the image and position of
     * the short form, so an implementer must provide both forms.
     */
    void OnShotAtPosition(String image, double x, double y, String weaponWasShot, double shotDistance);

    void OnNumberOfPlayers(int numberOfPlayers);

    void OnDeadPlayer(String name, double x, double y);

    void OnWeaponReady(int weaponIndex);

    void OnAntAttack();

    void SetTimeToStart(int seconds);

    void OnPlayerLeftGame(String name);

    void SetGameMode(String type);
}
