/*
 * Holds one lobby setting of type T under a server key, draws its labelled row, and blocks touches
 * from users who may not edit it. A subclass builds the control in CreateViewImpl and turns
 * incoming strings into T, while this class wraps the control in a row and owns the stored value.
 * User edits go through SetValueAndUpdateServer, which sends the key and value through the
 * LobbyClient and then tells the change listener. In the subclasses shown, SetValueLocally stores
 * without sending. View work is posted to the main looper.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public abstract class GameOption<T>
{
    /**
     * The default rule lets only the admin edit, and _isadmin starts true, so a new option is
     * editable until UpdateIsAdmin(false) is called.
     */
    protected EnabledMode _enabledMode = EnabledMode.ADMIN;
    protected boolean _isadmin = true;

    protected GameOptions _gameOptions;
    protected LobbyClient _client;

    private SingleParameterListener<T> _listener = null;
    private T _value;
    private String _key;
    private View _view;
    /**
     * Remembered so that a SetVisible call made before any view exists still takes effect once one
     * of the CreateViewWithTitle methods builds the row.
     */
    private boolean _visible = true;


    public GameOption(GameOptions gameOptions, LobbyClient client, String key, T value)
    {
        _gameOptions = gameOptions;
        _client = client;
        _key = key;
        _value = value;

        // Registers itself with the owning collection during construction, before any subclass
        // constructor body has run.
        gameOptions.AddGameOption(this);
    }

    public void SetEnabledMode(EnabledMode enabledMode) { _enabledMode = enabledMode; }

    public void UpdateIsAdmin(boolean isadmin)
    {
        _isadmin = isadmin;
    }

    public void SetTouchListener(View view)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so the view never reacts. Touches pass
                    // only for EVERYONE, or for ADMIN when this client is admin, and NONE always
                    // blocks. Mode and admin flag are read at each touch, so later changes apply
                    // without registering the listener again.
                    return !(_enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin));
                }
            });
        });
    }

    public void SetTouchListener(View view, SingleParameterListener<View> onTouch)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean value = (_enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin));
                    // onTouch is told of every touch, including blocked ones.
                    onTouch.OnInteract(v);
                    return !value;
                }
            });
        });
    }

    public T GetValue()
    {
        return _value;
    }
    public String GetKey()
    {
        return _key;
    }
    public abstract void SetValueLocally(String value);
    public void SetValueAndUpdateServer(T value)
    {
        // The server and the listener are only contacted when the value changed, or for a null
        // value, such as a button's press. A null key keeps the change local.
        boolean was_updated = (value == null || !value.equals(_value));

        // The value is stored even when unchanged, and the server is told before the listener.
        _value = value;
        if (was_updated && _key != null)
            _client.SetOption(_key, value);

        if (was_updated && _listener != null)
            _listener.OnInteract(value);
    }

    public abstract void SetValueAndUpdateServerWithString(String value);

    /**
     * Stores the value without contacting the server or the listener.
     */
    protected void SetValue(T value)
    {
        _value = value;
    }

    /**
     * The new listener is called at once with the current value, so it must handle the initial
     * state. Only one listener is kept, and a new one replaces the old.
     */
    public void SetOnChangeListener(SingleParameterListener<T> listener)
    {
        _listener = listener;
        _listener.OnInteract(GetValue());
    }

    protected abstract View CreateViewImpl(ViewGroup viewGroup, final String text);
    public View CreateViewWithTitle(ViewGroup viewGroup, final String text)
    {
        LinearLayout row = new LinearLayout(viewGroup.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(viewGroup.getContext());
        label.setText(text);
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        row.addView(label);

        // _view must be set before CreateViewImpl and SetVisible so that visibility applies to the
        // whole row, label included.
        _view = row;
        CreateViewImpl(row, text);

        SetVisible(_visible);

        viewGroup.addView(row);

        return _view;
    }

    public View CreateViewWithTitleCentered(ViewGroup viewGroup, final String text)
    {
        LinearLayout row = new LinearLayout(viewGroup.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(viewGroup.getContext());
        label.setText(text);
        // The label and the control both get width 0 and weight 1, so they split the row in half.
        // The label is right-aligned with a 20 px gap before the control.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        label.setPadding(0, 0, 20, 0);
        label.setGravity(Gravity.RIGHT);
        label.setLayoutParams(lp);
        label.setTextColor(Utilities.GetColor(viewGroup.getContext(), R.attr.LobbyGameOptionLabel));

        row.addView(label);

        _view = row;
        // CreateViewImpl must return a non-null view here, because its layout params are replaced
        // on the next lines.
        View control = CreateViewImpl(row, text);
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        control.setLayoutParams(lp);

        SetVisible(_visible);

        viewGroup.addView(row);

        return _view;
    }

    public void SetVisible(boolean visible)
    {
        _visible = visible;

        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        if (_view != null)
            new Handler(Looper.getMainLooper()).post(() -> _view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
    }
}
