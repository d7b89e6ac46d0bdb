/*
 * A horizontal strip of team columns, built from a single-column layout and a players adapter. Set
 * the adapter with SetAdapter; after that, each data-change notification from the adapter runs
 * UpdateTeams. UpdateTeams adds one column for each team key it has not seen before. A column is a
 * vertical layout holding a title and a ListView. Nothing here removes a column once it has been
 * added.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import store.shootout.shootoutapp.Lobby.JoinedPlayersAdapter;
import store.shootout.shootoutapp.Lobby.Player;
import store.shootout.shootoutapp.R;

public class JoinedPlayersView extends LinearLayout {

    private JoinedPlayersAdapter _joinedPlayersAdapter;
    /**
     * Maps each team key to the ListView of its column. It is only checked to see whether a team
     * already has a column.
     */
    private HashMap<String, ListView> _teamLists = new HashMap<>();

    LinearLayout _rootLinearLayout;

    public JoinedPlayersView(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public JoinedPlayersView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public JoinedPlayersView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs,defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The styled attributes are obtained and recycled without any value being read from them.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JoinedPlayersView, defStyleAttr, 0);

        // The layout is inflated directly into this view, so the findViewById below can find the
        // inner layout.
        inflate(context, R.layout.layout_joined_players_view_single_column, this);

        a.recycle();

        _rootLinearLayout = findViewById(R.id.layoutJoinedPlayers);
    }

    public void SetAdapter(JoinedPlayersAdapter adapter)
    {
        _joinedPlayersAdapter = adapter;

        if(_joinedPlayersAdapter != null)
        {
            // A new observer is registered on every call. It turns each notifyDataSetChanged on
            // the adapter into an UpdateTeams call.
            _joinedPlayersAdapter.registerDataSetObserver(new Observer(this));
        }
    }

    private class Observer extends DataSetObserver{

        private JoinedPlayersView _joinedPlayerView;

        public Observer(JoinedPlayersView joinedPlayersView)
        {
            _joinedPlayerView = joinedPlayersView;
        }

        @Override
        public void onChanged() {
            _joinedPlayerView.UpdateTeams();
        }
    }

    public void UpdateTeams()
    {
        // Loops over a copy of the players, so the adapter's own collection is not iterated
        // directly. SetAdapter must have been called first, because the adapter is used without a
        // null check. Appending "" turns any value into a key, and null becomes "null". For
        // example, players whose values are 1, 1 and 2 give two columns, "1" and "2".
        for(Player player : new LinkedList<>(this._joinedPlayersAdapter.GetPlayers()))
        {
            if(!_teamLists.containsKey(player.AdditionalInformation + "")) this._addTeam(player.AdditionalInformation + "");
        }
    }

    private void _addTeam(String teamName)
    {
        LinearLayout layout = new LinearLayout(getContext());
        // A width of 0 with weight 1 makes every column take an equal share of the row.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.setMargins(10, 0, 10, 0);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(VERTICAL);

        // Add team name
        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(teamName);
        titleTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(titleTextView);

        // Add list view
        ListView listView = new ListView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _teamLists.put(teamName, listView);
        // Every column's ListView is backed by the same adapter instance.
        listView.setAdapter(_joinedPlayersAdapter);

        layout.addView(listView);

        // Columns go into the inflated inner layout, not straight into this view.
        _rootLinearLayout.addView(layout);
    }

}
