/*
 * Adapts a map of joinable games, keyed by server game ID, into list rows. Each row shows the game
 * title plus a details line, and each row has a join button that hands that game's ID to the
 * supplied join callback.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.Quadruple;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class AvailableGameListArrayAdapter extends BaseAdapter {

    Context context;
    Map<String, Quadruple<String, String, Integer, String>> _games; // <server id, <Game title, GameType name, number of players, host fullname>
    SingleParameterListener<String> _joinGame;
    LayoutInflater inflater;

    public AvailableGameListArrayAdapter(Context context, Map<String, Quadruple<String, String, Integer, String>> games,
                                         SingleParameterListener<String> joinGame) {
        this.context = context;
        _games = games;
        _joinGame = joinGame;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _games.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        int errorColor = Utilities.GetColor(context, R.attr.ErrorText);

        // A fresh row is inflated on every call, and the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.listviewtest, parent, false);
        TextView textViewID = view.findViewById(R.id.textViewID);
        TextView textViewGameDetails = view.findViewById(R.id.textViewGameDetails);
        View buttonJoin = view.findViewById(R.id.buttonJoin);
        buttonJoin.setTag("JOINBUTTON");
        // Finds the row's game by indexing the map's key set in its iteration order, so row order
        // follows the map implementation that was passed in.
        String gameID = _games.keySet().toArray()[position].toString();
        Quadruple<String, String, Integer, String> game = _games.get(gameID);
        textViewID.setText(game.Item1);
        // The details line singularizes "player" only for exactly one. For example, 3 players
        // gives "(TypeName, 3 players, hosted by Host)", and 1 player gives "1 player".
        textViewGameDetails.setText("(" + game.Item2 + ", " + game.Item3.toString() + " player"+ (game.Item3 == 1 ? "" : "s") + ", hosted by " + game.Item4 + ")");
        view.setTag(gameID);
        buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gameID captured here is the server ID key, not the displayed title in Item1.
                _joinGame.OnInteract(gameID);
            }
        });

        return view;
    }
}
