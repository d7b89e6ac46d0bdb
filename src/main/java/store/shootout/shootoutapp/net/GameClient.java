/*
 * Maps player actions to outgoing commands and decodes incoming game messages for an
 * IGameClientListener. Each action method sends a fixed command name, plus coordinates, damage or
 * a label where one is given. HandleGameMessagesFromServer matches c[0] against known keys, parses
 * the other fields by position into doubles, ints or booleans, and calls the matching listener
 * method. Any message it does not match goes to HandleGameSpecificMessagesFromServer. Fields are
 * read by fixed index, so each key needs at least as many fields as its branch reads.
 */
package store.shootout.shootoutapp.net;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

@SuppressWarnings({"unused", "unchecked"})
public abstract class GameClient extends BasicClient {
	private IGameClientListener _listener;
	
	// No player name is passed, so BasicClient.OnConnect makes a random one unless SetNameLocally
	// or SetName is called first.
	public GameClient(AppCompatActivity context, String host, int port, String playerID) {
		super(context, host, port, playerID, null);
	}
	
	public void SetListener(IGameClientListener listener) {
		super.SetListener(listener);
		_listener = listener;
	}
	
	public void DrawPrimaryWeapon() {
		Communicate("draw-weapon", "primary");
	}
	
	public void DrawSecondaryWeapon() {
		Communicate("draw-weapon", "secondary");
	}
	
	public void HolsterWeapon() {
		Communicate("holster-weapon");
	}
	
	public void LieDown() {
		Communicate("lie-down");
	}
	
	public void StandUp() {
		Communicate("stand-up");
	}
	
	public void Fire(double x, double y) {
		Communicate("fire", x, y);
	}
		
	public void StopFire() {
		Communicate("stopfire");
	}
	
	public void SetAim(double x, double y) {
		Communicate("aim", x, y);
	}
	
	public void DamageSelf(int damage) {
		Communicate("self-damage", damage);
	}
	
	public void TakePackage(String label) {
		Communicate("take", label);
	}
		
	public void Respawn() {
		Communicate("respawn");
	}
	
	public void LeaveGame() {
		Communicate("LeaveGame");
	}
	
		
	@Override
	protected void HandleGameMessagesFromServer(String[] c) {
		// This is a separate if, so a PlayerLeft message notifies the listener and then also
		// passes through the chain below. It matches none of those keys, so it reaches
		// HandleGameSpecificMessagesFromServer too.
		if(c[0].equals("PlayerLeft")) {
			_listener.OnPlayerLeftGame(c[1]);
		}
		if(c[0].equals("NoPrimaryWeapon")) {
			_listener.OnSetNoPrimaryWeapon();
		} else if(c[0].equals("NoSecondaryWeapon")) {
			_listener.OnSetNoSecondaryWeapon();
		} else if(c[0].equals("PrimaryWeapon")) {
			// Only the text true, in any letter case, counts as active. c[2] and c[3] are parsed
			// as doubles.
			boolean active = c[4].toLowerCase().equals("true");
			_listener.OnSetPrimaryWeapon(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), active);
		} else if(c[0].equals("SecondaryWeapon")) {
			boolean active = c[4].toLowerCase().equals("true");
			_listener.OnSetSecondaryWeapon(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), active);
		} else if(c[0].equals("player-team")) {
			_listener.OnPlayerTeam(c[1], c[2]);
		} else if(c[0].equals("number-of-players")) {
			_listener.OnNumberOfPlayers(Integer.parseInt(c[1]));
		} else if(c[0].equals("game-mode")) {
			_listener.SetGameMode(c[1]);
		} else if(c[0].equals("new-supply")) {
			String packageName = c[2];
			_listener.OnNewSupply(c[1], packageName, Double.parseDouble(c[3]), Double.parseDouble(c[4]));
		} else if(c[0].equals("supply-status")) {
			_listener.OnSupplyStatus(c[1], Double.parseDouble(c[2]), Boolean.parseBoolean(c[3]));
		} else if(c[0].equals("supply-moved")) {
			_listener.OnSupplyMoved(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("supply-gone")) {
			_listener.OnSupplyGone(c[1]);
		} else if(c[0].equals("health")) {
			_listener.OnUpdateHealth(Double.parseDouble(c[1]));
		} else if(c[0].equals("holstered")) {
			_listener.OnHolstered();
        } else if(c[0].equals("weapon-ready")) { 
        	// Integer.parseInt throws NumberFormatException on a decimal such as "2.5", unlike the
        	// double fields elsewhere.
        	_listener.OnWeaponReady(Integer.parseInt(c[1]));
        } else if(c[0].equals("lying-down")) {
			_listener.OnLyingDown();
		} else if(c[0].equals("standing-up")) {
			_listener.OnStandingUp();
		} else if(c[0].equals("ant-bite")) {
			_listener.OnAntAttack();		
		} else if(c[0].equals("ammo") && c[1].equals("primary")) {
			// A missing third field gives an empty ammo string, e.g. [ammo, primary] yields "".
			String ammo = ((c.length < 3) ? "" : c[2]);
			_listener.OnUpdateAmmoPrimary(ammo);
		} else if(c[0].equals("ammo") && c[1].equals("secondary")) {			
			String ammo = ((c.length < 3) ? "" : c[2]);			
			_listener.OnUpdateAmmoSecondary(ammo);
		} else if(c[0].equals("killed")) {
			_listener.OnKill(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("respawned")) {
			_listener.OnRespawned();
		} else if (c[0].equals("killedby")) {
			_listener.OnKilled(c[1], c[2], Double.parseDouble(c[3]), Double.parseDouble(c[4]));
		} else if(c[0].equals("dead-player")) {
			_listener.OnDeadPlayer(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("player-respawned")) {
			_listener.OnPlayerRespawned(c[1]);
		} else if(c[0].equals("hit-player")) {
			_listener.OnPlayerHit(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("respawn-area")) {
			// Passes every field after the key, so [respawn-area, a, b, c] gives {a, b, c}.
			// Reading that content is left to the listener.
			_listener.SetRespawnArea(Arrays.copyOfRange(c, 1, c.length));
		} else if(c[0].equals("respawn-time")) {
			_listener.SetRespawnTime(Double.parseDouble(c[1]));
		} else if(c[0].equals("inaccuracy")) {
			_listener.SetInaccuracy(Double.parseDouble(c[1]), Double.parseDouble(c[2]));
		} else if(c[0].equals("time-to-start")) {
			_listener.SetTimeToStart(Integer.parseInt(c[1]));
		} else if(c[0].equals("timeleft") && !c[1].equals("None")) {
			_listener.SetTimeLeft(Double.parseDouble(c[1]));
		} else if(c[0].equals("game-end-stats")) {
			_listener.OnSetGameEndStatistics(c[1], c[2]);
		} else if(c[0].equals("gameover")) {
			_listener.GameOver();
		} else if(c[0].equals("shot") && c.length == 4) {
			_listener.OnShotAtPosition(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("shot") && c.length == 6) {
			_listener.OnShotAtPosition(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), c[4], Double.parseDouble(c[5]));
		} else if(c[0].equals("explosion")) {
			_listener.OnExplosion(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), c[4]);
		} else if(c[0].equals("sound")) {
			// Missing trailing fields get defaults: [sound, gun, 10.5] calls
			// OnSoundInDirection("gun", 10.5, NaN, 0), and a fourth field replaces the NaN.
			if(c.length > 4) {
				_listener.OnSoundInDirection(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), Double.parseDouble(c[4]));
			} else if(c.length > 3) {
				_listener.OnSoundInDirection(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]), 0);
			} else {
				_listener.OnSoundInDirection(c[1], Double.parseDouble(c[2]), Double.NaN, 0);
			}
		} else {
			HandleGameSpecificMessagesFromServer(c);
		}
	}
	
	// Receives every message this class's chain did not match, with the array unchanged.
	protected abstract void HandleGameSpecificMessagesFromServer(String[]c);
	
}
