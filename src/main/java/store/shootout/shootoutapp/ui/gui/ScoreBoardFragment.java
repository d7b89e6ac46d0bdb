package store.shootout.shootoutapp.ui.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import store.shootout.shootoutapp.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScoreBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScoreBoardFragment extends Fragment {
    private MapEntryListAdapter mMapEntryListAdapter;
    /**
     * A LinkedHashMap keeps first-insertion order. Because the sort is stable, players with equal
     * scores stay in the order they first appeared.
     */
    private HashMap<String, Integer> mMapItems = new LinkedHashMap<>();
    private List<Map.Entry<String, Integer>> mListOfMapEntries;
    private String _playerName = null;

    public ScoreBoardFragment() {
        // Required empty public constructor
        mMapItems = new LinkedHashMap<String, Integer>();
        // The adapter holds this same list. It is only ever refilled in place, never replaced, so
        // the adapter sees updates.
        mListOfMapEntries = new ArrayList<>(mMapItems.entrySet());
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ScoreBoardFragment.
     */
    public static ScoreBoardFragment newInstance() {
        ScoreBoardFragment fragment = new ScoreBoardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Returns the live map. Edits made through it are not sorted into the displayed list.
     */
    public HashMap<String, Integer> GetScores() {
        return this.mMapItems;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_score_board, container, false);

        mMapEntryListAdapter = new MapEntryListAdapter(getContext(), mListOfMapEntries, _playerName);
        ((ListView) view.findViewById(R.id.ScoreListView)).setAdapter(mMapEntryListAdapter);

        return view;
    }

    public void SetPlayerName(String playerName) {
        // Kept for an adapter created later in onCreateView.
        _playerName = playerName;
        if (this.mMapEntryListAdapter != null) {
            this.mMapEntryListAdapter.SetCurrentPlayerName(playerName);
        }
    }

    /**
     * Needs onCreateView to have run and the fragment to be attached. The map is changed on the
     * caller's thread, the adapter's list and its refresh on the UI thread, where the list view
     * reads them.
     */
    public void UpdateScore(String playerName, int score) {
        this.mMapItems.put(playerName, score);
        List<Map.Entry<String, Integer>> mapEntries = new ArrayList<>(this.mMapItems.entrySet());
        Collections.sort(mapEntries, valueComparator);
        this.getActivity().runOnUiThread(() -> {
            mListOfMapEntries.clear();
            mListOfMapEntries.addAll(mapEntries);
            mMapEntryListAdapter.notifyDataSetChanged();
        });

    }


    // Sorts entries by descending score
    Comparator<Map.Entry<String, Integer>> valueComparator = new Comparator<Map.Entry<String, Integer>>() {

        @Override
        public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
            // Negated for descending order, so a score of 30 sorts before 10.
            return -e1.getValue().compareTo(e2.getValue());
        }
    };
}
