/*
 * Shows name-to-text statistics as rows reading "name:" followed by the value. The item layout is
 * different from the score table's, but the colour comes from the same theme attribute. There is
 * no add-or-update method: callers add entries through ArrayAdapter's own methods and can first
 * check with ContainsStat to avoid duplicate names.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.Utilities;

public class MapEntryListAdapterStats extends ArrayAdapter<Map.Entry<String, String>> {

    private String currentPlayerName;

    public void SetCurrentPlayerName(String name)
    {
        currentPlayerName = name;
    }

    public MapEntryListAdapterStats(Context context, List<Map.Entry<String, String>> data, String currentPlayerName) {
        super(context, R.layout.stats_table_item, data);
        this.currentPlayerName = currentPlayerName;
    }

    /**
     * A linear scan comparing keys with equals. It is true at the first match, and it throws if an
     * entry's key is null.
     */
    public boolean ContainsStat(String statName)
    {
        Map.Entry<String, String> entry;

        for(int i = 0; i < this.getCount(); i++)
        {
            entry = this.getItem(i);

            if(entry.getKey().equals(statName)){
                return true;
            }
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The colour is read from the theme on every bind. Recycled row views are reused, and a
        // row is inflated only when convertView is null.
        int color = Utilities.GetColor(parent.getContext(), R.attr.LobbyGameOptionField);

        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext())
                    .inflate(R.layout.stats_table_item, parent, false);
        }

        Map.Entry<String, String> data = this.getItem(position);
        TextView key = convertView.findViewById(android.R.id.text1);
        TextView value = convertView.findViewById(android.R.id.text2);
        key.setText(data.getKey() + ":");
        key.setTextColor(color);
        value.setText(data.getValue());
        value.setTextColor(color);

        return convertView;
    }
}
