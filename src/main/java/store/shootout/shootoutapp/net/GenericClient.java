/*
 * Completes the client chain with handlers for map areas, respawn control and a server-driven view
 * system of subviews, text fields, buttons, images and bars. HandleGameSpecificMessagesFromServer
 * receives the messages that BasicClient and GameClient left unmatched. It parses their fields by
 * position and calls the matching IGenericGameClientListener method. Unknown messages are only
 * logged. ClickButton is the one outgoing command added here.
 */
package store.shootout.shootoutapp.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

@SuppressWarnings({"unused", "unchecked"})
public class GenericClient extends GameClient {
	private IGenericGameClientListener _listener;
	
	
	public GenericClient(AppCompatActivity context, String host, int port, String playerID) {
		super(context, host, port, playerID);
	}
	
		
	public void SetListener(IGenericGameClientListener listener) {
		super.SetListener(listener);
		_listener = listener;
	}


	@Override
	protected void HandleGameSpecificMessagesFromServer(String[] c) {
		if(c[0].equals("AddAreaToMap")) {
			// Coordinates follow as latitude/longitude pairs starting at index 3
			LatLng[] coords = new LatLng[(c.length - 3)/2];
			// Integer division drops an unpaired trailing value. With 10 fields, (10-3)/2 = 3
			// pairs are read from indices 3 through 8, and c[9] is ignored.
			for(int k = 0; k < (c.length - 3)/2; k++) {
				coords[k] = new LatLng(Double.parseDouble(c[3 + 2*k]), Double.parseDouble(c[4 + 2*k]));
			}
			// parseUnsignedInt accepts values up to 4294967295 and wraps those above
			// Integer.MAX_VALUE to negative ints, e.g. "4294967295" becomes -1.
			_listener.AddAreaToMap(c[1], Integer.parseUnsignedInt(c[2]), coords);
		} else if(c[0].equals("HideRespawnArea")) {
			_listener.HideRespawnArea();
		} else if(c[0].equals("SetRespawnText")) {
			_listener.SetRespawnText(c[1]);
		} else if(c[0].equals("BlockRespawn")) {
			// BlockRespawn and UnblockRespawn share one listener call and differ only in the flag.
			_listener.SetBlockRespawn(true);
		} else if(c[0].equals("UnblockRespawn")) {
			_listener.SetBlockRespawn(false);
		} else if(c[0].equals("ClearViews")) {
			_listener.ClearViews();
		} else if(c[0].equals("AddSubView")) {
			_listener.AddSubView(c[1], c[2], c[3], c[4]);
		} else if(c[0].equals("AddScrollingSubView")) {
			_listener.AddScrollingSubView(c[1], c[2], c[3], c[4]);
		} else if(c[0].equals("HideView")) {
			_listener.HideView(c[1]);
		} else if(c[0].equals("ShowView")) {
			_listener.ShowView(c[1]);
		} else if(c[0].equals("AddNewLine")) {
			_listener.AddNewLine();
		} else if(c[0].equals("AddTextField")) {
			_listener.AddTextField(c[1], c[2], c[3], c[4], Integer.parseInt(c[5]), c[6]);
		} else if(c[0].equals("AddButton")) {
			_listener.AddButton(c[1], c[2], c[3], c[4], Integer.parseInt(c[5]), c[6]);
		} else if(c[0].equals("DisableButton")) {
			_listener.DisableButton(c[1]);
		} else if(c[0].equals("EnableButton")) {
			_listener.EnableButton(c[1]);
		} else if(c[0].equals("AddImage")) {
			_listener.AddImage(c[1], c[2], c[3], c[4], c[5]);
		} else if(c[0].equals("RemoveImage")) {
			_listener.RemoveImage(c[1]);
		} else if(c[0].equals("AddHorizontalBar")) {
			// Both trailing fields go through parseUnsignedInt, with the same wrap above
			// Integer.MAX_VALUE as in AddAreaToMap.
			_listener.AddTwoColorHorizontalBar(c[1], c[2], c[3], 
					c[4], Integer.parseUnsignedInt(c[5]), Integer.parseUnsignedInt(c[6]));
		} else if(c[0].equals("SetBarValues")) {
			_listener.SetBarValues(c[1], Double.parseDouble(c[2]), Double.parseDouble(c[3]));
		} else if(c[0].equals("RemoveAllViews")) { 
			_listener.RemoveAllViews(c[1]);
		} else if(c[0].equals("UpdateTextField")) { 
			_listener.UpdateTextField(c[1], c[2]);
		} else if(c[0].equals("PostMessage")) {
			_listener.PostMessage(c[1]);
		} else if(c[0].equals("SetFinalScore")) {
			_listener.SetFinalScore(c[1], Integer.parseInt(c[2]));
		} else if(c[0].equals("SetWinnerText")) {
			_listener.SetWinnerText(c[1]);
		} else {
			// This is the last stop for unmatched messages. They are logged as an error with all
			// fields joined by commas, and nothing else happens.
			Log.e("ShootOUTInfo", "c = " + TextUtils.join(", ", c));
		}
	}


	public void ClickButton(String buttonID) {
		Communicate("ClickButton", buttonID);		
	}


	
	
}
