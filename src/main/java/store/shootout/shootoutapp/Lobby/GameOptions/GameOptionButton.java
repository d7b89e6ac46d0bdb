/*
 * Lobby option shown as a plain button. It holds no value (Void, always null), so each click or
 * incoming string counts as a change: the key is sent to the server and the listener runs every
 * time.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.net.LobbyClient;

public class GameOptionButton extends GameOption<Void>
{
    private Button _button = null;

    public GameOptionButton(GameOptions gameOptions, LobbyClient client, String key)
    {
        super(gameOptions, client, key, null);
    }

    /**
     * There is nothing to store, because a button keeps no state from incoming values.
     */
    @Override
    public void SetValueLocally(String value)
    {
    }

    @Override
    public void SetValueAndUpdateServerWithString(String value)
    {
        // The string is ignored, and the call acts as one press.
        SetValueAndUpdateServer(null);
    }

    @Override
    protected View CreateViewImpl(ViewGroup viewGroup, final String text)
    {
        LinearLayout row = new LinearLayout(viewGroup.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _button = new Button(viewGroup.getContext());
        _button.setText(text);
        _button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetValueAndUpdateServer(null);
            }
        });
        _button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        row.addView(_button);
        viewGroup.addView(row);
        SetTouchListener(_button);

        // Returns the wrapping row rather than the button, so a centered title sizes the whole
        // row.
        return row;
    }

}
