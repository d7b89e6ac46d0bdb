/*
 * Adds player identity and shared server commands on top of NewClient. It keeps the player ID and
 * name, announces them when a connection opens, and sends name, position and exception reports.
 * HandleMessagesFromServer consumes the generic incoming messages and passes all others to
 * HandleGameMessagesFromServer. SetListener must be called before connecting, since OnConnect and
 * the NewUserID branch call the listener without a null check.
 */
package store.shootout.shootoutapp.net;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Random;

import store.shootout.shootoutapp.ui.gui.HelpDialogForNewbies;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.ResourceGetterSound;

@SuppressWarnings("unused")
public abstract class BasicClient extends NewClient {
	private AppCompatActivity _context;
	private String _playerID;
	private String _playerName;
	private String _urlPrefix;
	
	private IBasicClientListener _clientListener;
	
	protected BasicClient(AppCompatActivity context, String host, int port, String playerID, String playerName) {
		super(context, host, port);
		_context = context;
		_playerID = playerID;
		_playerName = playerName;
	}
	
	public void SetListener(IBasicClientListener listener) {
		super.SetListener(listener);
		_clientListener = listener;
	}
	
	
	@Override
	protected void HandleMessagesFromServer(String[] c) {
		// The BaseURL prefix is stored for GetBaseURL and also pushed to both resource getters, so
		// later sound and bitmap loads use it.
		if(c[0].equals("BaseURL")) {
			String prefix = c[1];
			_urlPrefix = c[1];
			ResourceGetterSound.SetBaseURL(prefix);
			ResourceGetterBitmap.SetBaseURL(prefix);			
		} else if (c[0].equals("ShowHelpMessage")) {
			String header = c[1];
			String text = c[2];
			String button = c[3];
			HelpDialogForNewbies.ShowHelpDialog(_context, header, text, button);
		} else if(_playerID == null && c.length == 3 && c[0].equals("NewUserID")) {
			_playerID = c[1];
			_playerName = c[2];
			_clientListener.ReceivePlayerIDAndName(_playerID, _playerName);
		} else {
			HandleGameMessagesFromServer(c);
		}
	}
	
	protected abstract void HandleGameMessagesFromServer(String[] c);
	
	@Override
	protected void OnConnect() {
		if(_playerName == null) {
			_playerName = _createRandomName();
		} 
		
		// Without an ID the server is asked to create a user. With an ID, the stored ID and name
		// are sent again.
		if(_playerID == null) {
			Communicate(Arrays.<Object>asList("NewUser", _playerName));
		} else {
			Communicate("SetUser", _playerID, _playerName);
		}
		
		_clientListener.OnConnectionReset();
	}
	
	
	/**
	 * nextInt can be negative, so names like "nameless-42" occur.
	 */
	private static String _createRandomName() {
		Random rng = new Random();
		return "nameless" + rng.nextInt();
	}
	
	public String GetPlayerName() {
		return _playerName;
	}
		
	/**
	 * Unlike SetName, this only updates the local field and sends nothing to the server.
	 */
	public void SetNameLocally(String name) {
		_playerName = name;
	}
	
	public void SetName(String name) {
		Communicate("SetName", name);
		_playerName = name;
	}
	
	public String GetBaseURL() {
		return _urlPrefix;
	}
	
	public void SetPosition(double x, double y) {
		Communicate("SetPosition", x, y);
	}

	public void SendExceptionToServer(Throwable e) {
		ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(stringStream);
		e.printStackTrace(printStream);
		printStream.close();
		String str = stringStream.toString();
		// Newlines become spaces, so the whole trace goes out as a single line of text.
		str = str.replace("\n", " ");
		Communicate("exception", str);
	}

}
