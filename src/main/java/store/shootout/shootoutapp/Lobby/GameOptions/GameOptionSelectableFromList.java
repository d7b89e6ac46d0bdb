/*
 * Shows a string lobby option as a spinner over a list of entries. Each entry pairs a stored value
 * (Item1) with a label (Item2), and the label is what the spinner displays. A user selection sends
 * the chosen value to the server. SetValueLocally, AddValue, RemoveValue and SetValues rebuild the
 * adapter and reselect the stored value, posting the work to the main thread. A non-null tag on
 * the spinner marks a programmatic selection, so the item listener does not send it back to the
 * server. Entries may be edited before the view exists, and CreateViewImpl then applies them.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.Maybe;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class GameOptionSelectableFromList extends GameOption<String> {

    private Spinner _spinner;
    /**
     * AddValue keeps values unique, but SetValues does not check for duplicates. Lookups by value
     * use the first match.
     */
    private List<Entry> _elements = new LinkedList<>();
    private SingleParameterListener<View> _onTouchListener;

    public GameOptionSelectableFromList(GameOptions options, LobbyClient lc, String name) {
        // The stored option is taken as is. It may be null when the server has none, and
        // onItemSelected handles that case.
        super(options, lc, name, lc.GetOption(name));
    }

    @Override
    protected View CreateViewImpl(ViewGroup frame, String name) {
        _spinner = new Spinner(frame.getContext());

        // Queues a rebuild on the main looper. When it runs, it replaces the adapter set below
        // with one that uses the dropdown layout for the closed view as well.
        _updateList();

        final ArrayAdapter<Entry> arrayAdapter = new ArrayAdapter<Entry>(frame.getContext(), R.layout.spinner_text, _elements);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinner.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();

        final LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        _spinner.setLayoutParams(elementParams);
        _spinner.setPopupBackgroundResource(R.drawable.lobby_border);

        // border color
        _spinner.getBackground().setColorFilter(Utilities.GetColor(_spinner.getContext(), R.attr.LobbyGameOptionField), PorterDuff.Mode.SRC_ATOP);

        // Selects the entry whose value equals the stored option.
        _spinner.setSelection(CollectionUtilities.FindFirstIndex(_elements, e -> e.Item1.equals(GetValue())));

        _spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //change the text in the spinner to the proper color
                TextView selectedText = (TextView)_spinner.getChildAt(0);
                // The selected child view may not exist before layout, so its color is only set
                // when it does.
                if (selectedText != null)
                {
                    selectedText.setTextColor(Utilities.GetColor(frame.getContext(), R.attr.LobbyGameOptionField));
                }

                //if tag is null, then we are not manually forcing updates, otherwise we execute the following code
                if (_spinner.getTag() == null) {
                    Entry thisVal = (Entry) _spinner.getItemAtPosition(i);
                    // With no stored value, the first selection is only adopted locally and
                    // nothing is sent. A selection equal to the stored value sends nothing either.
                    if (GetValue() == null)
                        SetValueLocally(thisVal.Item1);
                    else if (!thisVal.Item1.equals(GetValue()))
                        SetValueAndUpdateServer(thisVal.Item1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A listener registered through SetSpinnerTouchListener replaces the default one and also
        // reloads the list.
        if (_onTouchListener != null)
        {
            SetTouchListener(_spinner, _onTouchListener);
        }
        else
        {
            SetTouchListener(_spinner);
        }

        _spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        frame.addView(_spinner);
        return _spinner;
    }

    // if you set this, your onTouch event is fired and then the list is reloaded
    public void SetSpinnerTouchListener(SingleParameterListener<View> onTouchListener)
    {
        // Wraps the caller's callback so the list is rebuilt after it runs. Entries the callback
        // adds or removes then appear in the spinner.
        _onTouchListener = (v) -> {
            onTouchListener.OnInteract(v);
            _updateList();
        };
    }

    public void AddValue(String val, String description)
    {
        // A value already in the list is ignored, and its label is not updated.
        if (!CollectionUtilities.Any(_elements, kv -> kv.Item1.equals(val)))
        {
            _elements.add(new Entry(val, description));
            _updateList();
        }
    }

    public void RemoveValue(String val)
    {
        // Only the list changes. The stored value stays as it was, even if it was the removed
        // entry.
        _elements.removeIf(e -> e.Item1.equals(val));
        _updateList();
    }

    public Pair<String,String> GetSelectedValue()
    {
        Maybe<Entry> val = CollectionUtilities.FindFirst(_elements, e -> e.Item1.equals(GetValue()));
        // Returns null when the stored value is not in the list.
        return val.isPresent() ? new Pair<>(val.get().Item1, val.get().Item2) : null;
    }

    public void SetValues(Collection<Pair<String,String>> values)
    {
        // A new list object replaces the old one. The adapter keeps the old list until the posted
        // _updateList gives it a new adapter.
        _elements = new LinkedList<>();

        for (Pair<String,String> val : values) {
            _elements.add(new Entry(val.Item1, val.Item2));
        }
        _updateList();
    }

    private void _updateList() {
        // A fresh adapter is built each time, because SetValues may have swapped the list object
        // the previous adapter wraps.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_spinner != null) {
                ArrayAdapter<Entry> arrayAdapter = new ArrayAdapter<Entry>(_spinner.getContext(), android.R.layout.simple_spinner_dropdown_item, _elements);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                _spinner.setAdapter(arrayAdapter);

                _spinner.setSelection(CollectionUtilities.FindFirstIndex(_elements, e -> e.Item1.equals(GetValue())));
            }
        });
    }

    @Override
    public void SetValueAndUpdateServerWithString(String val) {
        this.SetValueAndUpdateServer(val);
    }

    @Override
    public void SetValueLocally(String val) {
        this.SetValue(val);
        if (_spinner != null)
            _updateSpinner();
    }

    private void _updateSpinner() {
        new Handler(Looper.getMainLooper()).post(() -> {
                    _spinner.setTag("not_null"); //so the selection change below isn't treated as user input

                    _updateList();

                    // Runs while the tag is set, so the listener treats this selection as
                    // programmatic and sends nothing.
                    _spinner.setSelection(CollectionUtilities.FindFirstIndex(_elements, e -> e.Item1.equals(GetValue())));
                    _spinner.setTag(null); //allow updating the spinner externally
                }
        );
    }

    /**
     * toString returns the label, so the ArrayAdapter shows descriptions while selection logic
     * compares Item1 values.
     */
    private class Entry extends Pair<String, String> {
        public Entry(String item1, String item2) {
            super(item1, item2);
        }

        @Override
        public String toString()
        {
            return Item2;
        }
    }
}
