/*
 * Lets a lobby player pick a weapon as a string-valued game option, shown either as an image
 * button or as a themed text field. CreateViewImpl builds the view and wires a click that, when
 * the player may edit, opens a dialog listing the available weapons. A pick stores the weapon key,
 * sends it to the server and refreshes the label and image. SetAllowedWeapons replaces the list
 * and, when the current weapon drops out, falls back to the first entry while remembering the old
 * key, so that it comes back once offered again. View changes are posted to the main looper.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.Lobby.WeaponListAdapter;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.Maybe;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class GameOptionWeapon extends GameOption<String>
{
    /**
     * Chooses between a Button (true) and a styled TextView (false) in CreateViewImpl; only the
     * TextView form has its background toggled by UpdateIsAdmin.
     */
    private boolean _showImages;
    private TextView _button;
    /**
     * Themed edit-text background saved when the TextView is built, so UpdateIsAdmin can put it
     * back after removing it.
     */
    private Drawable _textViewBackground = null;
    /**
     * Set at the start of CreateViewImpl, before _button exists, so _updateButton (which runs only
     * once _button is non-null) can rely on it for resources and colors.
     */
    Context _context = null;

    /**
     * Weapon key the player wants even while it is not offered; SetAllowedWeapons restores it once
     * it reappears in the list.
     */
    private String _preferredValue = null;
    private String _dialogHeader;

    /**
     * Starts empty, so _updateButton finds nothing and leaves the label unchanged until
     * SetAllowedWeapons supplies a list.
     */
    private List<WeaponInfo> _availableWeapons = new LinkedList<WeaponInfo>();

    private SingleParameterListener<View> _onTouchListener;

    //region Data
    private List<WeaponInfo> _getAllWeapons()
    {

        return _availableWeapons;
    }
    //endregion Data

    public GameOptionWeapon(GameOptions gameOptions, LobbyClient lobbyClient, String key, boolean showImages)
    {
        // The starting value is read from the lobby client under the same key.
        super(gameOptions, lobbyClient, key, lobbyClient.GetOption(key));

        _showImages = showImages;
    }

    @Override
    public void UpdateIsAdmin(boolean is_admin){
        super.UpdateIsAdmin(is_admin);

        // Editable when everyone may edit, or when only admins may edit and this player is one;
        // the result is computed here and captured by the posted task.
        boolean enabled = _enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin);

        // In text-field mode, the background is dropped when the field is locked and restored when
        // editable; image mode is left alone.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_button != null && !_showImages)
                _button.setBackground(enabled ? _textViewBackground : null);
        });
    }

    public void SetDialogHeader(String header){
        _dialogHeader = header;
    }

    @Override
    protected View CreateViewImpl(ViewGroup parent, String text)
    {
        // Kept for _updateButton, which builds drawables later from async callbacks.
        _context = parent.getContext();

        LinearLayout holder = new LinearLayout(parent.getContext());
        holder.setOrientation(LinearLayout.HORIZONTAL);
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(holder);

        if (_showImages)
        {
            _button = new Button(parent.getContext());
            _button.setTag("EQUIPMENTBUTTON");
        }
        else
        {
            _button = new TextView(parent.getContext());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _button.setLayoutParams(parms);
            TypedValue typedValueBackground = new TypedValue();
            // Resolves the theme's edit-text background so the weapon field looks like an input
            // box.
            parent.getContext().getTheme().resolveAttribute(android.R.attr.editTextBackground, typedValueBackground, true);
            _button.setBackgroundResource(typedValueBackground.resourceId);
            _textViewBackground = _button.getBackground();



            TypedValue typedValueAppearance = new TypedValue();
            parent.getContext().getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, typedValueAppearance, true);
            // setTextAppearance(int) exists only from API 23, so older devices keep the default
            // text style.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                _button.setTextAppearance(typedValueAppearance.resourceId);
            }

            // Set label colors
            {
                _button.setTextColor(Utilities.GetColor(parent.getContext(), R.attr.LobbyGameOptionField));
                // mutate() gives this view its own drawable state, so the color filter does not
                // tint other views that share the themed background.
                Drawable background = _button.getBackground().mutate();
                background.setColorFilter(Utilities.GetColor(parent.getContext(), R.attr.LobbyGameOptionLabel), PorterDuff.Mode.SRC_ATOP);
            }

            _button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            _button.setPadding(20, 0,0,20);

        }

        _button.setOnClickListener(v -> {
            boolean enabled = _enabledMode == EnabledMode.EVERYONE || (_enabledMode == EnabledMode.ADMIN && _isadmin);

            if (enabled) {
                List<WeaponInfo> equipment = _getAllWeapons();
                // With one entry, or only the "None" placeholder, there is nothing to choose, so
                // no dialog opens.
                if (equipment.size() <= 1)
                    return;

                int fieldColor = Utilities.GetColor(_button.getContext(), R.attr.LobbyGameOptionField);
                // The list has at least two entries here, so the maximum exists; the widest image
                // share is passed to the adapter so that all rows can use it.
                float imageWidthPercent = CollectionUtilities.Max(CollectionUtilities.Map(equipment, x -> x.GetImageWidthPercent())).get();
                final WeaponListAdapter adapter = new WeaponListAdapter(parent.getContext(), android.R.layout.select_dialog_singlechoice, equipment, _showImages, imageWidthPercent, _client.GetBaseURL());

                AlertDialog.Builder opt = new AlertDialog.Builder(parent.getContext());

                TextView titleView = new TextView(_button.getContext());
                titleView.setText(_dialogHeader);
                // As for the button: API 23 and later only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    titleView.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
                titleView.setTextColor(fieldColor);

                titleView.setPadding(50,40,20,20);
                opt.setCustomTitle(titleView);
                opt.setNegativeButton("cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                opt.setAdapter(adapter, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeaponInfo weapon = adapter.getItem(which);
                        // The user's pick replaces an older preferred choice, so a later list
                        // update keeps it.
                        _preferredValue = null;
                        SetValueAndUpdateServer(weapon.GetKey());
                        if (_button != null)
                            _updateButton(weapon.GetKey());
                    }
                });

                AlertDialog dialog = opt.show();
                _gameOptions.SetOpenDialog(dialog);
                adapter.SetMainDialog(dialog);
                // The list view and the negative button are styled only after show(), because
                // AlertDialog creates them then.
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
                dialog.getListView().setDividerHeight(1);
                dialog.getListView().setDivider(parent.getContext().getDrawable(R.drawable.black_horizontal_line));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(fieldColor);
            }
        });

        _button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        holder.addView(_button);
        // Shows the current value at once; if that key is not in the weapon list yet, the label
        // stays empty.
        _updateButton(GetValue());

        return holder;
    }

    public void SetSpinnerTouchListener(SingleParameterListener<View> onTouchListener)
    {
        // The stored listener calls the caller's listener first and then _updateList.
        _onTouchListener = v -> {
            onTouchListener.OnInteract(v);
            _updateList();
        };
    }

    private void _updateList()
    {

    }

    @Override
    public void SetValueAndUpdateServerWithString(String value)
    {
        // "None" is the placeholder key, so it is never kept as a preference; any real key is
        // remembered and survives later list changes.
        if (!"None".equals(value))
            _preferredValue = value;
        SetValueAndUpdateServer(value);
        if (_button != null)
            _updateButton(value);


    }

    @Override
    public void SetValueLocally(String value) {
        SetValue(value);
        if (_button != null)
            _updateButton(value);
    }

    private void _updateButton(String selectedWeaponKey)
    {
        // If the key is not in the list, nothing changes and the button keeps its previous text
        // and image.
        Maybe<WeaponInfo> weapon = CollectionUtilities.FindFirst(_getAllWeapons(), x -> x.GetKey().equals(selectedWeaponKey));
        if(weapon.isPresent()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                _button.setText(weapon.get().GetWeaponName());
                // The bitmap loads asynchronously, and its callback is posted back to the main
                // looper before the drawable touches the view.
                ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(weapon.get().GetWeaponImage(), bitmap -> new Handler(Looper.getMainLooper()).post(() -> {
                    Drawable weaponImageView = new BitmapDrawable(_context.getResources(), bitmap);
                    double MIN_OBJECT_PIXEL_HEIGHT = 70;
                    double fullWidth = weaponImageView.getIntrinsicWidth();
                    double fullHeight = weaponImageView.getIntrinsicHeight();
                    // The image is scaled to a fixed 70-pixel height while keeping its aspect
                    // ratio, e.g. 200×100 gives a ratio of 0.7, so the bounds become 140×70.
                    double desiredRatio = MIN_OBJECT_PIXEL_HEIGHT / fullHeight;
                    int desiredImageWidth = (int) (fullWidth * desiredRatio);
                    int desiredImageHeight = (int) (MIN_OBJECT_PIXEL_HEIGHT);
                    weaponImageView.setBounds(0, 0, desiredImageWidth, desiredImageHeight);

                    int imageColor = Utilities.GetColor(_context, R.attr.ButtonForegroundColor);
                    weaponImageView.setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
                    // The image sits above the text as the top compound drawable.
                    _button.setCompoundDrawables(null,weaponImageView , null, null);
                }));
            });

        }
    }

    public WeaponInfo GetSelectedValue()
    {
        // Returns null when the stored key matches no available weapon, for example before
        // SetAllowedWeapons runs.
        Maybe<WeaponInfo> selectedWeapon = CollectionUtilities.FindFirst(_getAllWeapons(), x -> x.GetKey().equals(GetValue()));
        if(selectedWeapon.isPresent())
            return selectedWeapon.get();
        else
            return null;
    }

    public void SetAllowedWeapons(List<WeaponInfo> allowedWeapons)
    {
        // The given list is kept as is, not copied, so the placeholder below is added to the
        // caller's list.
        _availableWeapons = allowedWeapons;

        if (_availableWeapons.size() == 0) {
            // The list is never left empty, so get(0) below has an entry and the label has
            // something to show.
            _availableWeapons.add(new WeaponInfo("None", "<Empty>", "empty.png", 0f, "", ""));
        }

        String currentWeapon = GetValue();
        // Example: the value is "rifle" and the new list is [pistol, shotgun], so "rifle" becomes
        // preferred and "pistol" is chosen and sent. A later list [pistol, rifle] skips this block
        // but passes the check below, so "rifle" is set again.
        if ( currentWeapon != null && !currentWeapon.equals("None")
                && !CollectionUtilities.Any(_availableWeapons, x -> x.GetKey().equals(currentWeapon)))
        {
            // Save what the current weapon is supposed to be
            _preferredValue = currentWeapon;

            // Save the new default (auto-picked) weapon
            SetValueAndUpdateServer(_availableWeapons.get(0).GetKey()); // Make the first one default by default
        }

        // _preferredValue is not cleared here, so each later list that contains it sets it again;
        // only a pick from the dialog clears it.
        if (_preferredValue != null && CollectionUtilities.Any(_availableWeapons, x -> x.GetKey().equals(_preferredValue)))
            SetValueAndUpdateServer(_preferredValue); // The equipment is now available again, reset the choice to your preferred equipment

        // Without a button yet, CreateViewImpl shows the value when it builds one.
        if (_button != null)
            _updateButton(GetValue());
    }
}
