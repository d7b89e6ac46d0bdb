/*
 * Builds the lobby's player panel: one or two team columns, each a list of players, then a hint
 * line and, for an admin, a column of kick, make-admin and shuffle buttons beside the teams.
 * SetPlayerList registers this view with the NewPlayerList, and every NotifyCollectionChanged
 * leads to ResetView, which tears down and rebuilds the whole panel on the main thread. A tap on a
 * player row reaches _onClickPlayer, which checks which toggle is armed and sends the matching
 * request through the LobbyClient. The client must be set before a rebuild runs, because team
 * headers ask it for the local player's name and each list adapter receives it.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Utilities;

public class NewPlayerListView extends LinearLayout implements NewPlayerList.Listener
{
	private LobbyClient _client;
	/**
	 * Created only by _makeAdminButtons, so they stay null for a non-admin, and a new pair
	 * replaces them on each rebuild.
	 */
	private ToggleButton _kickPlayerButton;
	private ToggleButton _makeAdminButton;
	private NewPlayerList _playerList;
	/**
	 * Both hints are recreated on every rebuild; the toggle listeners switch them so that at most
	 * one is visible.
	 */
	private TextView _hintTextKick;
	private TextView _hintTextSetAdmin;
	
	
	public void SetClient(LobbyClient client)
	{
		_client = client;

	}
	public void SetPlayerList(NewPlayerList playerList)
	{
		_playerList = playerList;
		// Registering here is what makes later list changes call NotifyCollectionChanged and so
		// rebuild the panel.
		playerList.RegisterListener(this);
		ResetView();
	}

	public NewPlayerListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public NewPlayerListView(Context context)
	{
		super(context);
		
	}
	
	public NewPlayerListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public NewPlayerListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void NotifyCollectionChanged()
	{
		ResetView();
	}

	public void ResetView()
	{
		// Posting to the main looper runs the rebuild on the UI thread whichever thread calls in,
		// and runs it later rather than inline.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() ->
		{
			setOrientation(LinearLayout.VERTICAL);
			// Everything is rebuilt from scratch, so an armed kick or admin toggle is reset to
			// unchecked after any list change.
			removeAllViews();
			
			LinearLayout teamLayout=null; 
			
			// Team reads are done while holding the list's own monitor; any team count other than
			// 1 or 2 leaves teamLayout null, so only the hint texts are shown and no admin buttons
			// are built.
			synchronized (_playerList)
			{
				if (_playerList.GetTeams().size() == 1)
					 teamLayout = _createSingleTeamView(_playerList.GetTeams().get(0).GetServerCode(), _playerList.GetTeams().get(0).GetDescription(), _playerList.GetTeams().get(0).GetColor());
				
				else if (_playerList.GetTeams().size() == 2)
					teamLayout =  _createTwoTeamsView();

			}
			// A FrameLayout stacks both hints in the same place, and only the visible one shows.
			FrameLayout textLayout = new FrameLayout(getContext());
			addView(textLayout);
			_hintTextKick = new TextView(getContext());
			_hintTextKick.setText("Select player to kick");
			_hintTextKick.setVisibility(View.INVISIBLE);
			_hintTextKick.setTextColor(Utilities.GetColor(getContext(), R.attr.LobbyHintText));
			textLayout.addView(_hintTextKick);

			_hintTextSetAdmin = new TextView(getContext());
			_hintTextSetAdmin.setText("Select new admin player");
			_hintTextSetAdmin.setVisibility(View.INVISIBLE);
			_hintTextSetAdmin.setTextColor(Utilities.GetColor(getContext(), R.attr.LobbyHintText));
			textLayout.addView(_hintTextSetAdmin);
			// The admin buttons go into the team row, after the team columns, so they sit to the
			// right of the lists.
			if (teamLayout!=null) {
				if (_playerList.IsAdmin())
					_makeAdminButtons(teamLayout);
			}

			requestLayout();
		});
	}

	private void _makeAdminButtons(LinearLayout teamLayout)
	{
		// scale is pixels per dp, and the cast truncates it; at a density of 2.625, dpi becomes 2,
		// so buttonh is 80 px rather than 105.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getContext().getResources().getDisplayMetrics());
		int dpi = (int) scale;
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setTag("PLAYERLISTBUTTONS");
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int buttonh = 40 * dpi;
		buttons.setLayoutParams(buttonsParams);
		buttons.setOrientation(LinearLayout.VERTICAL);
		teamLayout.addView(buttons);		

		_kickPlayerButton = new ToggleButton(this.getContext());
		// Integer arithmetic: with buttonh 80 the height is 80*922/1319 = 55 px. The margins below
		// are raw pixels, not scaled by dpi.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonh, buttonh * 922 / 1319);
		params.topMargin = 40;
		params.bottomMargin = 20;
		_kickPlayerButton.setLayoutParams(params);
		_kickPlayerButton.setBackgroundResource(R.drawable.boot_kick);
		_kickPlayerButton.getBackground().setColorFilter(Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor), PorterDuff.Mode.SRC_ATOP);
		_kickPlayerButton.setText("");
		_kickPlayerButton.setTextOn("");
		_kickPlayerButton.setTextOff("");
		_kickPlayerButton.setChecked(false);
		buttons.addView(_kickPlayerButton);

		_makeAdminButton = new ToggleButton(this.getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(buttonh, buttonh);
		params1.bottomMargin = 20;
		_makeAdminButton.setLayoutParams(params1);
		_makeAdminButton.setBackgroundResource(R.drawable.baseline_star_rate_24);
		_makeAdminButton.getBackground().setColorFilter(Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor),PorterDuff.Mode.SRC_ATOP);
		_makeAdminButton.setText("");
		_makeAdminButton.setTextOn("");
		_makeAdminButton.setTextOff("");
		_makeAdminButton.setChecked(false);
		buttons.addView(_makeAdminButton);

		// Checking kick unchecks the admin toggle, whose own listener then hides its hint and
		// restores its tint, so the two act as a mutually exclusive pair. A red tint marks the
		// armed button.
		_kickPlayerButton.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				_hintTextKick.setVisibility(View.VISIBLE);
				_hintTextSetAdmin.setVisibility(View.INVISIBLE);
				_makeAdminButton.setChecked(false);
				_kickPlayerButton.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
			} else {
				_kickPlayerButton.getBackground().setColorFilter(Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor), PorterDuff.Mode.SRC_ATOP);
				_hintTextKick.setVisibility(View.INVISIBLE);
					}
				});

		// Mirror of the kick listener: arming admin disarms kick and shows only the admin hint.
		_makeAdminButton.setOnCheckedChangeListener((button, isChecked)->
		{
			if (isChecked) {
				_hintTextKick.setVisibility(View.INVISIBLE);
				_hintTextSetAdmin.setVisibility(View.VISIBLE);
				_kickPlayerButton.setChecked(false);
				_makeAdminButton.getBackground().setColorFilter(Color.RED , PorterDuff.Mode.SRC_ATOP);
				}
			else {
				_makeAdminButton.getBackground().setColorFilter(Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor), PorterDuff.Mode.SRC_ATOP);				_hintTextSetAdmin.setVisibility(View.INVISIBLE);
				}
			});

		// Shuffle is offered only with more than one team; ResetView calls this with one or two
		// teams, so here that means two.
		if (_playerList.GetTeams().size()>1)
			{
			ImageButton shuffleButton = new ImageButton(getContext());
			shuffleButton.setBackgroundColor(Color.TRANSPARENT);
			shuffleButton.setImageResource(R.drawable.shuffle);
			shuffleButton.setColorFilter(Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor),PorterDuff.Mode.SRC_ATOP);
			shuffleButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int margin = 0 * dpi / 2;
			shuffleButton.setPadding(margin, margin, margin, margin);
			buttons.addView(shuffleButton);

			shuffleButton.setLayoutParams(new LinearLayout.LayoutParams(buttonh, buttonh));

			// Shuffling is a server option request; the new team split comes back as a list change
			// and triggers a rebuild.
			shuffleButton.setOnClickListener((e)->_client.SetOption("RandomTeams", true));
		}		

		// Built but never attached to the buttons
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				if (isChecked){
					if (button == _kickPlayerButton){
						_makeAdminButton.setChecked(false);
						_kickPlayerButton.getBackground().setColorFilter(Color.RED , PorterDuff.Mode.SRC_ATOP);
				}
					if (button == _makeAdminButton){
						_kickPlayerButton.setChecked(false);
						_kickPlayerButton.getBackground().clearColorFilter();
						}
					}
				}
			};
		}

	/**
	 * Called by the list adapter when a player row is tapped. The null checks cover the non-admin
	 * case, where the toggles are never created. Unchecking first fires the toggle's listener,
	 * which hides the hint and restores the tint before the request is sent. A tap with neither
	 * toggle armed does nothing.
	 */
	private void _onClickPlayer(String playerName)
	{
		if (_kickPlayerButton != null && _kickPlayerButton.isChecked())
		{
			_kickPlayerButton.setChecked(false);
			_client.KickPlayer(playerName);
		}
		else if (_makeAdminButton != null && _makeAdminButton.isChecked())
		{
			_makeAdminButton.setChecked(false);
			_client.SetPlayerAsAdmin(playerName);
		}
	}

	/**
	 * Builds one team column inside parent: an optional header line made of a short color line,
	 * the description, a stretching color line and possibly a Join button, then a bordered area
	 * and a ListView. The ListView's NewPlayerListAdapter is given teamName and routes row taps to
	 * _onClickPlayer. Returns the ListView.
	 */
	private View _addTeamView(LinearLayout parent, String teamName, String description, int teamColor)
	{
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getContext().getResources().getDisplayMetrics());
		int dpi = (int) scale;

		RelativeLayout teamLayout = new RelativeLayout(getContext());
		parent.addView(teamLayout);
		LinearLayout.LayoutParams linearTeamParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		teamLayout.setPadding(0, 0, 10 * dpi, 0);
		teamLayout.setLayoutParams(linearTeamParams);

		// The header, and the tinted border further down, appear only for a non-empty description.
		if (description != null && !description.equals("")) {
			LinearLayout titleLayout = new LinearLayout(getContext());
			teamLayout.addView(titleLayout);
			RelativeLayout.LayoutParams linearLabelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 25 * dpi);
			titleLayout.setLayoutParams(linearLabelParams);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			titleLayout.setWeightSum(1.0f);

			View colorLine = new View(getContext());
			LinearLayout.LayoutParams colorLineParams = new LinearLayout.LayoutParams(20 * dpi, 2 * dpi);
			colorLine.setLayoutParams(colorLineParams);
			colorLine.setBackgroundColor(teamColor);

			titleLayout.addView(colorLine);

			TextView label = new TextView(getContext());
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(labelParams);
			label.setGravity(Gravity.BOTTOM);
			label.setTextSize(14);
			label.setText(description);
			label.setTextColor(teamColor);
			titleLayout.addView(label);

			View colorLine2 = new View(getContext());
			LinearLayout.LayoutParams colorLineParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2 * dpi);
			colorLineParams2.weight = 1;
			colorLine2.setLayoutParams(colorLineParams2);
			colorLine2.setBackgroundColor(teamColor);

			titleLayout.addView(colorLine2);

			// Join is shown only when the local player's team code differs from this one and the
			// list allows joining it; tapping it asks the server to set AssignedTeam to this
			// team's code.
			if (!teamName.equals(_playerList.GetTeam(_client.GetPlayerName())) && _playerList.AllowedToJoin(teamName))
			{

				TextView join = new TextView(getContext());
				LinearLayout.LayoutParams joinParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				join.setLayoutParams(joinParams);
				join.setPadding(10, 2, 10, 2); //pads the text inside button
				join.setGravity(Gravity.BOTTOM);
				join.setTextSize(14);
				join.setText("Join");
				titleLayout.addView(join);
				join.setClickable(true);
				join.setOnClickListener((v) -> _client.SetOption("AssignedTeam", teamName));
				join.setBackgroundResource(R.drawable.custom_buttom_small);
				join.setTextColor(Utilities.GetColor(parent.getContext(), R.attr.ButtonForegroundColor));


				View colorLine3 = new View(getContext());
				LinearLayout.LayoutParams colorLineParams3 = new LinearLayout.LayoutParams(20 * dpi, 2 * dpi);
				colorLine3.setLayoutParams(colorLineParams3);
				colorLine3.setBackgroundColor(teamColor);

				titleLayout.addView(colorLine3);
			}
		}
		NewPlayerListAdapter adapter = new NewPlayerListAdapter(getContext(), _client, name -> _onClickPlayer(name), _playerList, teamName);

		// The list is sized to 7.5 rows; with an item height of 100 px, h is 750 px, so seven full
		// rows and half of the next are visible.
		int h = (int) (adapter.GetItemHeight() * 7.5);

		View border = new View(getContext());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		int y = 25 * dpi;

		// Above API level M, the border gets a 12 dp top margin and its top padding drops to 0;
		// otherwise the padding keeps a 25 dp gap for the header.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			linearParams.setMargins(0, 12 * dpi, 0, 0);
			y = 0 * dpi;
		}
		border.setLayoutParams(linearParams);
		

		if (description != null && !description.equals(""))
		{
			border.setPadding(5 * dpi, y, 5 * dpi, 0 * dpi);
			border.setBackgroundResource(R.drawable.topless_border);
			border.getBackground().setColorFilter(teamColor, PorterDuff.Mode.SRC_ATOP);
		}
		else
		{
			border.setPadding(5 * dpi, y,5 * dpi, 0);
		}

		teamLayout.addView(border);

		ListView playerListView = new ListView(getContext());
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			listParams.setMargins(0, 25 * dpi, 0, 0);
		}
		playerListView.setLayoutParams(listParams);
		
		if (description != null && !description.equals(""))
			playerListView.setPadding(5 * dpi, y, 5 * dpi, 0 * dpi);
		else
			playerListView.setPadding(5 * dpi, y, 5 * dpi, 0 * dpi);
		
		playerListView.setDividerHeight(0);
		
		playerListView.setAdapter(adapter);
		
		teamLayout.addView(playerListView);
		
		// These params replace those set at the top: zero width with weight 1 makes two team
		// columns share the row width equally, both h tall.
		LinearLayout.LayoutParams playerListParams;
		playerListParams = new LinearLayout.LayoutParams(0, h);
		playerListParams.weight=1;
		playerListParams.setMargins(0, 0, 0, 0);
		teamLayout.setLayoutParams(playerListParams);

		return playerListView;
	}
	
	private LinearLayout _createSingleTeamView(String teamName, String description, int teamColor)
	{
		LinearLayout teams = new LinearLayout(getContext());
		teams.setOrientation(LinearLayout.HORIZONTAL);
		// The team row is added to this view before ResetView adds the hint layout, so teams
		// appear above the hints.
		addView(teams);
		
		_addTeamView(teams, teamName, description, teamColor);
		
		return teams;
	}
	
	private LinearLayout _createTwoTeamsView()
	{
		List<Team> teams = _playerList.GetTeams();
		Team firstTeam = teams.get(0);
		Team secondTeam = teams.get(1);
		
		LinearLayout teamsLayout = new LinearLayout(getContext());
		teamsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(teamsLayout);
		
		_addTeamView(teamsLayout, firstTeam.GetServerCode(), firstTeam.GetDescription(), firstTeam.GetColor());
		_addTeamView(teamsLayout, secondTeam.GetServerCode(), secondTeam.GetDescription(), secondTeam.GetColor());
		
		return teamsLayout;
	}
}
