/*
 * Shows name-to-score entries as rows reading "name: score". Both texts take the colour of a theme
 * attribute. AddOrUpdate keeps one entry per name for entries added through it: it changes the
 * existing entry's score in place, or appends a new entry.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.Utilities;

public class MapEntryListAdapter extends ArrayAdapter<Map.Entry<String, Integer>> {

    private String currentPlayerName;

    public void SetCurrentPlayerName(String name)
    {
        currentPlayerName = name;
    }

    public MapEntryListAdapter(Context context, List<Map.Entry<String, Integer>> data, String currentPlayerName) {
        super(context, R.layout.score_table_item, data);
        this.currentPlayerName = currentPlayerName;
    }

    /**
     * A linear search by key, which throws if any entry has a null key. A match is changed through
     * setValue, which the ArrayAdapter does not see, so notifyDataSetChanged is called by hand.
     * Entries passed in through the constructor list must support setValue.
     */
    public void AddOrUpdate(String name, int score)
    {
        Map.Entry<String, Integer> entry;

        for(int i = 0; i < this.getCount(); i++)
        {
            entry = this.getItem(i);

            if(entry.getKey().equals(name)){
                entry.setValue(score);
                notifyDataSetChanged();
                return;
            }
        }

        // SimpleEntry is mutable, so a later AddOrUpdate can change this entry in place.
        // ArrayAdapter.add notifies listeners by default.
        this.add(new AbstractMap.SimpleEntry<>(name, score));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The colour is looked up on every call, from the theme of the parent's context.
        int color = Utilities.GetColor(parent.getContext(), R.attr.LobbyGameOptionField);

        // Reuses a recycled row view when there is one, and inflates a new row only when there is
        // none.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext())
                    .inflate(R.layout.score_table_item, parent, false);
        }

        Map.Entry<String, Integer> data = this.getItem(position);
        // The row layout must contain the standard text1 and text2 ids, or these lookups return
        // null.
        TextView key = convertView.findViewById(android.R.id.text1);
        TextView value = convertView.findViewById(android.R.id.text2);
        key.setText(data.getKey() + ": ");
        key.setTextColor(color);
        value.setText(data.getValue().toString());
        value.setTextColor(color);

        return convertView;
    }
}
