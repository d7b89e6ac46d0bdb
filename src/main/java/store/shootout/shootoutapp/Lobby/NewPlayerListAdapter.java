/*
 * Renders the players of one team from a shared NewPlayerList as rows of a list view. The count
 * and each row come from Count and Get with the same team value, so row i is the i-th roster
 * player on that team. Each row shows a star for an admin, or else a check mark that is visible
 * only when the player is ready. The name follows, in bold for the local player as reported by the
 * LobbyClient. Tapping a row passes that player's name to the click listener.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.BitmapUtilities;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class NewPlayerListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    SingleParameterListener<String> _clickOnPlayerListener;

    private LobbyClient _client;

    protected NewPlayerList _players;
    /**
     * Every lookup filters on this team value, and it must equal the players' team values exactly
     * for any rows to appear.
     */
    private String _team;

    public NewPlayerListAdapter(Context context, LobbyClient client, SingleParameterListener<String> clickListener, NewPlayerList players, String teamName) {
        this.context = context;
        _clickOnPlayerListener = clickListener;
        _players = players;
        this.notifyDataSetChanged();
        _team = teamName;
        inflater = LayoutInflater.from(context);
        _client = client;
    }

    @Override
    public int getCount() {
        return _players.Count(_team);
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed, because rows are built straight from the player list
        // in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Gives the height of one line of default text. Calling measure(0, 0) passes the unspecified
     * mode with size 0, so the view takes its natural size.
     */
    public int GetItemHeight() {
        TextView textView = new TextView(context);
        textView.setText("Name");

        textView.measure(0, 0);
        return textView.getMeasuredHeight();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        NewPlayer player = _players.Get(_team, i);
        if (player == null) {
            // The roster can shrink between getCount and getView, leaving no player at this index;
            // returning a blank view keeps the list from failing.
            return convertView != null ? convertView : new View(context);
        }
        String playerName = player.GetName();
        boolean isLocalPlayer = playerName.equals(_client.GetPlayerName());

        // A new row is built on every call, and the recycled convertView is replaced rather than
        // reused.
        convertView = new LinearLayout(context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(layoutParams);
        ((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout parentLinearLayout = (LinearLayout) convertView;

        if (player.IsAdmin()) {
            ImageView starrImage = new ImageView(context);
            starrImage.setImageResource(R.drawable.baseline_star_rate_24);
            BitmapUtilities.SetGradientTint(starrImage, Utilities.GetColor(starrImage.getContext(), R.attr.LobbySelectedButtonColorGradient1), Utilities.GetColor(starrImage.getContext(), R.attr.LobbySelectedButtonColorGradient2));

            // A fixed 60-pixel icon column gives the star and the check the same width.
            LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT);

            starLayoutParams.setMargins(0, 0, 0, 0);

            starrImage.setLayoutParams(starLayoutParams);

            starrImage.setPadding(0, 0, 0, 0);

            parentLinearLayout.addView(starrImage);
        } else {
            ImageView greenCheck = new ImageView(context);
            greenCheck.setImageResource(R.drawable.baseline_check_24);
            greenCheck.setColorFilter(Utilities.GetColor(greenCheck.getContext(), R.attr.ok_green), PorterDuff.Mode.SRC_ATOP);

            LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT);

            checkLayoutParams.setMargins(0, 0, 0, 0);

            greenCheck.setLayoutParams(checkLayoutParams);

            greenCheck.setPadding(0, 0, 0, 0);

            parentLinearLayout.addView(greenCheck);

            if (!player.IsReady()) {
                // INVISIBLE rather than GONE keeps the 60-pixel slot, so the names of ready and
                // unready players stay aligned.
                greenCheck.setVisibility(View.INVISIBLE);
            }
        }

        TextView playerNameTextView = new TextView(context);
        playerNameTextView.setText(playerName);
        if (isLocalPlayer) {
            playerNameTextView.setTypeface(playerNameTextView.getTypeface(), Typeface.BOLD);
        }
        ViewGroup.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerNameTextView.setLayoutParams(textLayoutParams);
        playerNameTextView.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionLabel));
        parentLinearLayout.addView(playerNameTextView);

        // The name is captured now, so a click reports the name shown in this row even if the
        // roster changes later.
        parentLinearLayout.setOnClickListener((iDontCare) -> {
            _clickOnPlayerListener.OnInteract(playerName);
        });

        return convertView;
    }
}
