/*
 * List adapter for the players in a joined game. Each player builds its own row view from the
 * current admin flag and the lobby client. Changing the admin flag posts a refresh so rows are
 * rebuilt with or without admin controls.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import store.shootout.shootoutapp.net.LobbyClient;

public class JoinedPlayersAdapter extends BaseAdapter {

    Context context;
    protected List<Player> _players;
    HashMap<String, String> _teams;
    LayoutInflater inflater;
    private LobbyClient _client;
    private boolean _isAdmin;

    public JoinedPlayersAdapter(Context context, LobbyClient client, List<Player> playerList) {
        this.context = context;
        _client = client;
        _players = playerList;
        _teams = new HashMap<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own backing list, so changes to it show up on the next refresh.
     */
    public Collection<Player> GetPlayers() {
        return _players;
    }

    @Override
    public int getCount() {
        return _players.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Rows are rebuilt by the Player on every call. The admin flag and client decide what that
        // row view offers.
        return _players.get(position).CreateView(parent, _isAdmin, _client);
    }

    public void SetAdmin(boolean isAdmin) {
        _isAdmin = isAdmin;
        // The refresh is posted to the main looper because notifyDataSetChanged has to run on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
    }
}
