/*
 * Builds a vertical list of radio buttons, one per theme from ThemeDatabase.GetAllThemes(). Each
 * button is labelled with the theme's name, shows an icon drawn in that theme's style, and is
 * tagged with the style resource id. SetSelectedTheme and GetSelectedTheme translate between that
 * style id and the checked button by reading the tags. ShowThemeDialog wraps a new chooser in an
 * AlertDialog and preselects the style id stored under "Theme". On Ok it stores a changed choice
 * and recreates the activity.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.ThemeDatabase;
import store.shootout.shootoutapp.utilities.Utilities;

public class ThemeChooserView extends LinearLayout
{
	/**
	 * Holds the buttons added in _init; both selection methods work only on this group's children.
	 */
	private RadioGroup _radioGroup;

	public ThemeChooserView(Context context)
    {
        super(context);
		// Every constructor ends in _init, so a chooser built in code and one inflated from XML
		// get the same buttons.
		_init(context);
    }

	public ThemeChooserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
		_init(context);
    }

	public ThemeChooserView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
		_init(context);
    }

	private void _init(Context context)
    {
		_radioGroup = new RadioGroup(context);
		for (Pair<String, Integer> theme : ThemeDatabase.GetAllThemes())
		{
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText(theme.Item1);
			// Label and radio circle use the color the current theme gives LobbyGameOptionField,
			// not the colors of the theme the button stands for.
			radioButton.setTextColor(Utilities.GetColor(context, R.attr.LobbyGameOptionField));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			radioButton.setPadding(10, 15, 0, 15);
			radioButton.setButtonTintList(ColorStateList.valueOf(Utilities.GetColor(context, R.attr.LobbyGameOptionField)));
			// Creates a new theme with the given style applied, so the icon is drawn in that theme's colors
			Resources.Theme iconTheme = context.getResources().newTheme();
			iconTheme.applyStyle(theme.Item2, true); 
			Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.theme_icon, iconTheme);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first; here a 70 by 70 pixel square.
			icon.setBounds(0, 0, 70, 70);			
			radioButton.setCompoundDrawables(icon, null, null, null);
			radioButton.setCompoundDrawablePadding(24);		
			// The tag carries the style resource id. SetSelectedTheme compares against it and
			// GetSelectedTheme returns it.
			radioButton.setTag(theme.Item2);
			// RadioGroup gives each added child that has no id a generated one, which is the id
			// getCheckedRadioButtonId reports later.
			_radioGroup.addView(radioButton);
		}
		
		addView(_radioGroup);
    }

	public void SetSelectedTheme(int theme)
    {
		int numberOfRadioButtons = _radioGroup.getChildCount();
		for (int i = 0; i < numberOfRadioButtons; i++)
		{
			View view = _radioGroup.getChildAt(i);
			if (view instanceof RadioButton)
			{
				RadioButton radioButton = (RadioButton)view;
				// A button is checked only if its tag is an Integer equal to theme, and every
				// other button is cleared. An id that matches no theme therefore leaves no button
				// visibly checked.
				if (!(radioButton.getTag() instanceof Integer) || ((int)radioButton.getTag() != theme))
				{
					radioButton.setChecked(false);
				}
				else
				{
					radioButton.setChecked(true);
				}
			}
		}
    }

	public int GetSelectedTheme()
    {
		// Looks up, among this view's descendants, the id the group reports as checked.
		RadioButton radioButton = findViewById(_radioGroup.getCheckedRadioButtonId());
		// When no button is found, -1 is returned instead of a style id.
		if (radioButton == null) return -1;
		return (int)radioButton.getTag();
    }

	public static void ShowThemeDialog(AppCompatActivity context)
	{
		int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);
		
		// Create custom dialog view
		LinearLayout vertical = new LinearLayout(context);
		vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setPadding(50, 0, 50, 0);
		
		ThemeChooserView themeChooserView = new ThemeChooserView(context);
		// ArmyGreen is the fallback when nothing is stored yet, the same default the Ok handler
		// compares against.
		themeChooserView.SetSelectedTheme(Lobby.GetStoredInt("Theme", R.style.ArmyGreen));
		vertical.addView(themeChooserView);
		
		// Create dialog builder
		AlertDialog.Builder builder = 
		new AlertDialog.Builder(context)
        .setView(vertical)
		// Positive button
        .setPositiveButton("Ok", (dialog, _button) -> {
            int theme = themeChooserView.GetSelectedTheme();
			// Only a real change is written, so pressing Ok on the current theme does not rebuild
			// the activity with recreate().
			if (theme != Lobby.GetStoredInt("Theme", R.style.ArmyGreen))
			{
				Lobby.StoreInt("Theme", theme);
				context.recreate();
			}
        });
		// Negative button
        builder.setNegativeButton("Cancel", null);
        
		// Dialog header
		TextView title = new TextView(context);
		title.setText("Choose theme:");
		title.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
		title.setTextColor(textColor);
        title.setPadding(50, 40, 20, 20);
		builder.setCustomTitle(title);
        
		builder.setCancelable(true);
		// Create and show dialog
        final AlertDialog dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so their text color is set in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        });
        dialog.show();
		
		// Swaps the default dialog background for the same drawable the tutorial windows use, then
		// lets Dialogs adjust the width.
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
		Dialogs.SetDialogWidth(dialog);
	}
}
