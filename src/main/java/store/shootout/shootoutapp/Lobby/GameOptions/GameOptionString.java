/*
 * Shows a free-text lobby option as a text view styled like an edit field. When the enabled mode
 * and admin state allow it, tapping the field opens a text input dialog prefilled with the current
 * value. Accepted input must be non-empty; it is sent to the server and then shown locally.
 * Updates from the server go through SetValueLocally, which posts the text change to the main
 * thread. UpdateIsAdmin removes the field background while editing is not allowed.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.Dialogs;
import store.shootout.shootoutapp.utilities.Utilities;

public class GameOptionString extends GameOption<String> {

    private String _description;
    private TextView _textView = null;
    private Drawable _textViewBackground = null;

    public GameOptionString(GameOptions gameOptions, LobbyClient lc, String name, String description) {
        // The initial value is the client's stored option, taken as is with no fallback.
        super(gameOptions, lc, name, lc.GetOption(name));
        _description = description;
    }

    @Override
    protected View CreateViewImpl(ViewGroup frame, String name) {
        //create the text view with text of current value
        _textView = new TextView(frame.getContext());
        _textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _textView.setText(GetValue());

        // Apply Android's default "EditText" style to the text view.
        final TypedValue value = new TypedValue();
        frame.getContext().getTheme().resolveAttribute(android.R.attr.editTextBackground, value, true);
        _textView.setBackgroundResource(value.resourceId);
        // Kept after the theme background is applied, so UpdateIsAdmin can restore it.
        _textViewBackground = _textView.getBackground();

        // "textAppearanceMedium".
        TypedValue textAppearance = new TypedValue();
        frame.getContext().getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, textAppearance, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _textView.setTextAppearance(textAppearance.resourceId);
        }

        _textView.setTextColor(Utilities.GetColor(frame.getContext(), R.attr.LobbyGameOptionField));
        // mutate() keeps the tint from affecting other views that share the themed drawable.
        _textView.getBackground().mutate().setColorFilter(Utilities.GetColor(frame.getContext(), R.attr.LobbyGameOptionLabel), PorterDuff.Mode.SRC_ATOP);

        _textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        _textView.setPadding(20, 0, 0, 20);

        _textView.setOnClickListener(v -> {
            // Permission is checked again on each click, because the admin state can change after
            // the view is built.
            boolean shouldBeEnabled = (_enabledMode == EnabledMode.EVERYONE || _enabledMode == EnabledMode.ADMIN && _isadmin);
            if (shouldBeEnabled)
                _openEntryWindow(v.getContext());
        });

        frame.addView(_textView);
        return _textView;
    }

    private void _openEntryWindow(Context context) {

        // open dialog textinput
        AlertDialog ad = Dialogs.showTextInputDialogAndDismiss(context, _description + ":", "", GetValue(), true, (s) ->
                {
                    // The value is sent to the server, then shown locally.
                    this.SetValueAndUpdateServer(s);
                    this.SetValueLocally(s);
                }, (x) ->
                {
                    // Rejects only the empty string; whitespace-only input is accepted.
                    if (x.length() > 0)
                        return true;
                    return false;
                }
        );

        // Registers the dialog with the owning GameOptions.
        _gameOptions.SetOpenDialog(ad);
    }

    @Override
    public void UpdateIsAdmin(boolean isAdmin)
    {
        super.UpdateIsAdmin(isAdmin);
        // Editing is allowed for EVERYONE, or for ADMIN when this client is admin. The flag is
        // computed before posting, so the runnable uses the state as of this call.
        boolean shouldBeEnabled = (_enabledMode == EnabledMode.EVERYONE || _enabledMode == EnabledMode.ADMIN && _isadmin);

        new Handler(Looper.getMainLooper()).post(() ->
        {
            // Null until CreateViewImpl has run.
            if (_textView != null)
                _textView.setBackground(shouldBeEnabled ? _textViewBackground : null);
        });
    }

    @Override
    public void SetValueAndUpdateServerWithString(String val) {
        this.SetValueAndUpdateServer(val);
    }

    @Override
    public void SetValueLocally(String val) {
        this.SetValue(val);
        if (_textView != null)
            _updateText(val);
    }

    private void _updateText(String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // skip the update if the text is already shown
            if (!text.equals(_textView.getText().toString()))
            {
                // The tag marks the change as programmatic while setText runs.
                _textView.setTag("not_null");
                _textView.setText(text);
                _textView.setTag(null);
            }

        });
    }
}
