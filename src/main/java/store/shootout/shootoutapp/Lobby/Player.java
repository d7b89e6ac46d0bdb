/*
 * A lobby player, holding a name and an optional extra value, that can build its own row view. The
 * row shows the name, with the extra value in parentheses, and adds Kick and Make admin buttons
 * that call the LobbyClient directly.
 */
package store.shootout.shootoutapp.Lobby;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.net.LobbyClient;

public class Player
{
	public String Name;
	public Object AdditionalInformation;
	
	public Player(String name)
	{
		Name = name;
	}
	
	public View CreateView(ViewGroup parent, boolean allowedToManagePlayers, LobbyClient client)
	{
		LinearLayout playerData = new LinearLayout(parent.getContext());
		playerData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		playerData.setGravity(Gravity.CENTER_VERTICAL);
		// Minimum height is in raw pixels, 120 px, not dp.
		playerData.setMinimumHeight(120);
		
		TextView name = new TextView(parent.getContext());
		name.setText(Name);
		name.setTextSize(20);
		// The extra value is shown through its string form, so Name "P1" with value 3 displays as
		// "P1 (3)".
		if (AdditionalInformation != null)
			name.setText(Name + " (" + AdditionalInformation + ")");
		name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		playerData.addView(name);
		
		// Management buttons are left off the local player's own row, so a manager cannot kick
		// themselves or make themselves admin.
		if (allowedToManagePlayers && !Name.equals(client.GetPlayerName()))
		{
			Button kick = new Button(parent.getContext());
			kick.setText("Kick");
			kick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			kick.setOnClickListener((e)->{client.KickPlayer(Name);});
			playerData.addView(kick);
			
			Button makeAdmin = new Button(parent.getContext());
			makeAdmin.setText("Make admin");
			makeAdmin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			makeAdmin.setOnClickListener((e)->{client.SetPlayerAsAdmin(Name);});
			playerData.addView(makeAdmin);
		}
		
		return playerData;
	}
}
