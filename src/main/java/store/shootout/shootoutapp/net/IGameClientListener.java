package store.shootout.shootoutapp.net;

/**
 * Callbacks for in-game events. Implementers must handle both OnShotAtPosition overloads, because
 * either one may be called.
 */
public interface IGameClientListener extends IBasicClientListener {
    void OnUpdateHealth(double health);

    void OnUpdateAmmoPrimary(String ammo);

    void OnUpdateAmmoSecondary(String ammo);

    void GameOver();

    void OnHolstered();

    void OnSetNoPrimaryWeapon();

    void OnSetPrimaryWeapon(String weapon, double ammo, double reserve, boolean anySupply);

    void OnSetNoSecondaryWeapon();

    void OnSetSecondaryWeapon(String weapon, double ammo, double reserve, boolean anySupply);

    void OnKill(String image, double x, double y);

    void OnPlayerHit(String image, double x, double y);

    void OnPlayerTeam(String PlayerName, String team);

    void OnSoundInDirection(String sound, double pitch, double volume, double direction);

    void OnRespawned();

    void OnLyingDown();

    void OnStandingUp();

    void SetTimeLeft(double timeLeft);

    void SetRespawnTime(double respawnSeconds);

    void OnNewSupply(String name, String type, double x, double y);

    void OnSupplyMoved(String name, double x, double y);

    void SetRespawnArea(String[] respawnPointsData);

    void OnSupplyGone(String name);

    void OnKilled(String image, String name, double x, double y);

    void OnExplosion(String image, double x, double y, String sound);

    void OnPlayerRespawned(String name);

    void OnSupplyStatus(String type, double amount, boolean anySupplyNearby);

    void SetInaccuracy(double bulletStart, double bulletInc);

    void OnSetGameEndStatistics(String image, String statistics);

    void OnShotAtPosition(String image, double x, double y);

    /**
     * This overload also carries the weapon that fired and the shot distance. Treat it as a
     * separate callback, not a default for the shorter form.
     */
    void OnShotAtPosition(String image, double x, double y, String weaponWasShot, double shotDistance);

    void OnNumberOfPlayers(int numberOfPlayers);

    void OnDeadPlayer(String name, double x, double y);

    void OnWeaponReady(int phase);

    void OnAntAttack();

    void SetTimeToStart(int seconds);

    void OnPlayerLeftGame(String name);

    void SetGameMode(String type);
}
