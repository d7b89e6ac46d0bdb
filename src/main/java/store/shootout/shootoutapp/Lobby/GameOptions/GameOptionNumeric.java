/*
 * Shows a numeric lobby game option as a text view styled like an edit field. When a permitted
 * user taps it, a dialog with a numeric pad opens. The typed digits are parsed by the numpad
 * converter, checked against optional inclusive limits, sent to the server, and then shown
 * locally. Values coming from the server instead go through SetValueLocally, which parses them
 * with the server converter and refreshes the text on the main thread. Subclasses supply the
 * converters and may set AllowsComma or Allows00 before the dialog opens. Until CreateViewImpl
 * runs, only the stored value changes.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.Dialogs;
import store.shootout.shootoutapp.ui.gui.NumericPad;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.Utilities;

public abstract class GameOptionNumeric<T extends Comparable<T>> extends GameOption<T> {
    /**
     * The numpad converter parses the raw string from the pad, and the server converter parses the
     * string form held by the lobby client. The short constructor uses one function for both.
     */
    private SingleParameterFunction<String, T> _converterFromNumpad, _converterFromServer;
    /**
     * _toString formats a value for the text view and for the limit text. _toStringFromServer
     * produces the server form that the OK handler passes back into SetValueLocally.
     */
    private SingleParameterFunction<T, String> _toString, _toStringFromServer;
    /**
     * Formats the raw pad digits for the preview line inside the dialog. The short constructor
     * uses the identity function.
     */
    private SingleParameterFunction<String, String> _formatStringWhenEditing;
    private String _description;
    /**
     * Either bound may be null, meaning no limit on that side. Both bounds are inclusive.
     */
    private Pair<T, T> _limits;

    private TextView _textView = null;
    /**
     * Keeps the themed background so that UpdateIsAdmin can remove it when editing is disabled and
     * restore it later.
     */
    private Drawable _textViewBackground = null;

    /**
     * Both flags are read each time the dialog opens. If both are set, AllowsComma wins and the
     * pad shows a comma key instead of 00.
     */
    protected boolean AllowsComma = false;
    protected boolean Allows00 = false;

    public GameOptionNumeric(GameOptions gameOptions, LobbyClient lc, String name, String description, Pair<T, T> limits, SingleParameterFunction<String, T> converterFromNumpad, SingleParameterFunction<T, String> toString) {
        // A missing server option falls back to "0", so the numpad converter must accept "0".
        super(gameOptions, lc, name, converterFromNumpad.Evaluate(lc.GetOption(name) == null ? "0" : lc.GetOption(name)));
        _converterFromNumpad = converterFromNumpad;
        _converterFromServer = converterFromNumpad;
        _toString = toString;
        _toStringFromServer = toString;
        _formatStringWhenEditing = (s -> s);
        _description = description;
        _limits = limits;
    }

    public GameOptionNumeric(GameOptions gameOptions, LobbyClient lc, String name, String description, Pair<T, T> limits, SingleParameterFunction<String, T> converterFromNumpad, SingleParameterFunction<String, T> converterFromServer, SingleParameterFunction<T, String> toStringFromServer, SingleParameterFunction<T, String> toString, SingleParameterFunction<String, String> formatStringWhenEditing) {
        // The client holds the server form of the value, so the server converter reads it.
        super(gameOptions, lc, name, converterFromServer.Evaluate(lc.GetOption(name) == null ? "0" : lc.GetOption(name)));
        _converterFromNumpad = converterFromNumpad;
        _converterFromServer = converterFromServer;
        _toString = toString;
        _toStringFromServer = toStringFromServer;
        _formatStringWhenEditing = formatStringWhenEditing;
        _description = description;
        _limits = limits;
    }

    @Override
    public void SetValueAndUpdateServerWithString(String val) {
        // Parses with the numpad converter, so callers must pass the pad form of the value, not
        // the server form.
        this.SetValueAndUpdateServer(_converterFromNumpad.Evaluate(val));
    }

    @Override
    public void SetValueLocally(String val) {
        // The server form is parsed here, then formatted with the display formatter for the text
        // view.
        T objectValue = _converterFromServer.Evaluate(val);
        this.SetValue(objectValue);
        if (_textView != null) {
            _updateText(_toString.Evaluate(objectValue));
        }
    }

    private void _updateText(String text) {
        // Posts to the main looper so the view is only touched on the UI thread, whatever thread
        // calls this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            // skip the update if the text is already shown
            if (!text.equals(_textView.getText()))
            {
                // A non-null tag marks the text change as programmatic while setText runs. It is
                // cleared right after.
                _textView.setTag("not_null");
                _textView.setText(text);
                _textView.setTag(null);
            }
        });
    }

    @Override
    public void UpdateIsAdmin(boolean isAdmin)
    {
        super.UpdateIsAdmin(isAdmin);
        // && binds tighter than ||, so editing is enabled for EVERYONE, or for ADMIN only when
        // this client is admin. The flag is computed before posting, so the runnable applies the
        // state as of this call.
        boolean shouldBeEnabled = (_enabledMode == EnabledMode.EVERYONE || _enabledMode == EnabledMode.ADMIN && _isadmin);

        new Handler(Looper.getMainLooper()).post(() ->
        {
            // UpdateIsAdmin can arrive before the view exists, hence the null check.
            if (_textView != null)
                _textView.setBackground(shouldBeEnabled ? _textViewBackground : null);
        });
    }

    @Override
    protected View CreateViewImpl(ViewGroup frame, String name) {
        //create the text view with text of current value
        _textView = new TextView(frame.getContext());
        // These params are replaced further down by MATCH_PARENT width ones.
        _textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _textView.setText(_toString.Evaluate(GetValue()));

        // Apply Android's default "EditText" style to the text view.
        final TypedValue value = new TypedValue();
        frame.getContext().getTheme().resolveAttribute(android.R.attr.editTextBackground, value, true);
        _textView.setBackgroundResource(value.resourceId);
        // Captured after the theme background is applied, so a disabled field (null background)
        // can get exactly this drawable back.
        _textViewBackground = _textView.getBackground();

        // "textAppearanceMedium".
        TypedValue textAppearance = new TypedValue();
        frame.getContext().getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, textAppearance, true);
        // setTextAppearance(int) exists only from API 23. Older devices keep the default text
        // appearance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _textView.setTextAppearance(textAppearance.resourceId);
        }

        _textView.setTextColor(Utilities.GetColor(frame.getContext(), R.attr.LobbyGameOptionField));
        // mutate() gives this view its own drawable state, so the tint does not leak into other
        // views that share the themed drawable.
        _textView.getBackground().mutate().setColorFilter(Utilities.GetColor(frame.getContext(), R.attr.LobbyGameOptionLabel), PorterDuff.Mode.SRC_ATOP);

        _textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Padding is in raw pixels, not dp.
        _textView.setPadding(20, 0, 0, 20);

        _textView.setOnClickListener(v -> {
            // Permission is checked again at click time, since the admin state may have changed
            // after the view was built.
            boolean shouldBeEnabled = (_enabledMode == EnabledMode.EVERYONE || _enabledMode == EnabledMode.ADMIN && _isadmin);
            if (shouldBeEnabled)
                _openEntryWindow(v.getContext());
        });

        frame.addView(_textView);
        return _textView;
    }

    /**
     * With limits (1, 10) and Integer formatting, this yields " (1 - 10)". With only a lower bound
     * of 1 it yields " (at least 1)". With no limits it yields an empty string.
     */
    private String _makeLimitText()
    {
        String limitStr = "";
        if (_limits.Item1 != null && _limits.Item2 != null)
            limitStr = " ("+_toString.Evaluate(_limits.Item1) + " - " + _toString.Evaluate(_limits.Item2)+")";
        else if (_limits.Item1 != null)
            limitStr = " (at least "+_toString.Evaluate(_limits.Item1)+")";
        else if (_limits.Item2 != null)
            limitStr = " (max "+_toString.Evaluate(_limits.Item2)+")";
        return limitStr;
    }

    /**
     * Both ends are inclusive. For limits (60, 3600), the value 3600 passes and 3601 fails.
     */
    private boolean _checkLimits(T val)
    {
        if (_limits.Item1 != null && _limits.Item2 != null)
            return val.compareTo(_limits.Item1) >= 0 && val.compareTo(_limits.Item2) <= 0;
        else if (_limits.Item1 != null)
            return val.compareTo(_limits.Item1) >= 0;
        else if (_limits.Item2 != null)
            return val.compareTo(_limits.Item2) <= 0;
        else
            return true;
    }

    /**
     * Builds the dialog from top to bottom: a wrapping row with the description, the limits and a
     * colon, then a right-aligned preview of the typed input, then the numeric pad.
     */
    private void _openEntryWindow(Context context) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(100,50,100,10);

        FlexboxLayout topRow = new FlexboxLayout(context);
        topRow.setFlexDirection(FlexDirection.ROW);
        topRow.setFlexWrap(FlexWrap.WRAP);
        topRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descriptionText = new TextView(context);
        descriptionText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionText.setTextSize(20);
        descriptionText.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionText.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
        descriptionText.setText(_description);
        topRow.addView(descriptionText);

        TextView limitText = new TextView(context);
        limitText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        limitText.setTextSize(20);
        limitText.setTypeface(Typeface.DEFAULT_BOLD);
        limitText.setText(_makeLimitText());
        limitText.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
        topRow.addView(limitText);

        TextView colon = new TextView(context);
        colon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colon.setTextSize(20);
        colon.setTypeface(Typeface.DEFAULT_BOLD);
        colon.setText(":");
        colon.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
        topRow.addView(colon);

        linearLayout.addView(topRow);

        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.RIGHT);
        text.setTextSize(20);
        text.setPadding(0,10,0,0);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));

        linearLayout.addView(text);

        final NumericPad pad = new NumericPad(context);
        // Only one extra key fits, so the comma is checked first and 00 second. Otherwise the key
        // is hidden.
        if (AllowsComma)
            pad.SetExtraButtonComma();
        else if (Allows00)
            pad.SetExtraButton00();
        else
            pad.SetExtraButtonGone();
        pad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pad.setPadding(0,20,0,10);
        linearLayout.addView(pad);

        AlertDialog.Builder alertSettings = new AlertDialog.Builder(context);
        alertSettings.setCancelable(true)
                .setView(linearLayout);
        alertSettings.setNegativeButton("Cancel", null);
        // The OK button gets a null listener here and is rewired once the dialog is shown. This
        // stops the default auto-dismiss, so invalid input leaves the dialog open.
        alertSettings.setPositiveButton("Ok", null);

        final AlertDialog dialog = alertSettings.create();
        // Dialog buttons only exist once the dialog is shown, so they are styled and wired in the
        // show listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
            Button okBttn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBttn.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
            okBttn.setOnClickListener((v)->{

                String val = pad.GetValue();
                // Empty input is ignored and the dialog stays open.
                if (val != null && !val.equals("")) {
                    T newVal = _converterFromNumpad.Evaluate(val);
                    if (_checkLimits(newVal)) {
                        // The value is sent first. Then it is passed through its server string
                        // form so SetValueLocally reparses it and refreshes the text view the same
                        // way a server update would.
                        this.SetValueAndUpdateServer(newVal);
                        this.SetValueLocally(_toStringFromServer.Evaluate(newVal));
                        dialog.dismiss();
                    }
                    else
                    {
                        // make limitText flash red briefly to indicate error
                        limitText.setTextColor(Color.RED);
                        // The alpha runs from 0 to 1 over 50 ms after a 50 ms offset. With REVERSE
                        // and a repeat count of 4 it plays five times, giving a quick blink on the
                        // red limit text.
                        Animation flashAnimation = new AlphaAnimation(0.0f, 1.0f);
                        flashAnimation.setDuration(50);
                        flashAnimation.setStartOffset(50);
                        flashAnimation.setRepeatMode(Animation.REVERSE);
                        flashAnimation.setRepeatCount(4);
                        limitText.startAnimation(flashAnimation);
                    }
                }
            });
        });

        // Registers the dialog with the owning GameOptions before showing it.
        _gameOptions.SetOpenDialog(dialog);
        dialog.show();

        // The window is styled after show(), once it has been set up.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
        Dialogs.SetDialogWidth(dialog);

        // On each pad change, the preview is reformatted and any red flash on the limit text is
        // cleared, so the error state lasts only until the next keystroke.
        pad.SetValueChangedListener((newValue)->
        {
            text.setText(_formatStringWhenEditing.Evaluate(newValue));
            limitText.clearAnimation();
            limitText.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
        });

        // Every entry starts from an empty pad rather than the current value. Pressing OK before
        // typing is ignored by the empty check.
        pad.SetValue("");
    }
}
