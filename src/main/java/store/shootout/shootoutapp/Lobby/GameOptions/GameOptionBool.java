/*
 * Shows a boolean lobby option as a checkbox whose first state is read from the client's stored
 * option string. User clicks reach the server through the base class. SetValueLocally updates the
 * stored value and redraws the box on the main thread, tagging the box so its change listener does
 * not send the value back. UpdateIsAdmin applies the enabled state again as admin rights change.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.Utilities;

public class GameOptionBool extends GameOption<Boolean>
{
    private CheckBox _checkbox = null;

    public GameOptionBool(GameOptions gameOptions, LobbyClient client, String key)
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null, empty or any
        // other text gives false.
        super(gameOptions, client, key, Boolean.parseBoolean(client.GetOption(key)));
    }

    @Override
    public void SetValueLocally(String value)
    {
        SetValue(Boolean.parseBoolean(value));
        if (_checkbox != null)
            _updateValue();
    }

    @Override
    public void SetValueAndUpdateServerWithString(String value)
    {
        SetValueAndUpdateServer(Boolean.parseBoolean(value));
    }

    @Override
    protected View CreateViewImpl(ViewGroup viewGroup, final String text)
    {
        _checkbox = new CheckBox(viewGroup.getContext());
        _checkbox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The enabled state is fixed here from the current mode and admin flag, and only
        // UpdateIsAdmin refreshes it later. The touch listener reads both values at each touch.
        _checkbox.setChecked(GetValue());

        boolean isenabled = (_enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin));
        _checkbox.setEnabled(isenabled);

        // Both states share one colour, so the box keeps the same tint whether checked or not.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { } // default
        };
        int[] colors = new int[] {
                Utilities.GetColor(viewGroup.getContext(), R.attr.LobbyGameOptionField),
                Utilities.GetColor(viewGroup.getContext(), R.attr.LobbyGameOptionField)
        };
        _checkbox.setButtonTintList(new ColorStateList(states, colors));

        _checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // a non-null tag marks a programmatic update that must not be sent back
                    if (_checkbox.getTag() == null)
                        SetValueAndUpdateServer(_checkbox.isChecked());
                }
            });
        _checkbox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewGroup.addView(_checkbox);

        SetTouchListener(_checkbox);

        return _checkbox;
    }

    @Override
    public void UpdateIsAdmin(boolean isadmin)
    {
        super.UpdateIsAdmin(isadmin);

        // Computed on the calling thread from the flag just set, then applied on the main thread,
        // and skipped if the checkbox has not been built yet.
        boolean isenabled = (_enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin));
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (_checkbox != null)
            {
                _checkbox.setEnabled(isenabled);
            }
        });
    }


    private void _updateValue()
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            // The tag is set and cleared around setChecked within one main-thread task, so only
            // this programmatic change is skipped by the listener. Setting the state it already
            // has fires no callback.
            _checkbox.setTag("not_null");
            _checkbox.setChecked(GetValue());
            _checkbox.setTag(null);
        });
    }

}
