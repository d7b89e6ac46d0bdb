/*
 * A LinearLayout for player options that keeps the LobbyClient handed to it through SetClient.
 * Each constructor passes straight to LinearLayout, and BuildView is the hook its caller invokes
 * to fill the view.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.net.LobbyClient;

public class PlayerOptionsView extends LinearLayout
{
	private LobbyClient _client;

	public PlayerOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	public PlayerOptionsView(Context context) {
		super(context);
	}

	public PlayerOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void SetClient(LobbyClient client)
	{
		_client = client;

	}
	public void BuildView()
	{


	}
}
