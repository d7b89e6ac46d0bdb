/*
 * Shows a map with two rows of selectable buttons for editing a lobby's game field, and turns map
 * touches, marker clicks and marker drags into "AddMarker", "RemoveMarker" and "MoveMarker"
 * options sent through the lobby client. The map fragment arrives later through
 * OnMapFragmentReady, so most methods check it for null, and SetPosition keeps the last location
 * so it can be applied once the fragment is ready. ClearButtons rebuilds the move and delete
 * buttons, and AddIconButton then appends marker buttons. One button at a time is drawn as
 * selected, and its tag decides what a map touch adds. The flags _canRemoveMarkers and
 * _canMoveMarkers decide what marker clicks and drags do.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;
import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.utilities.LocationManager2;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class LobbyGameFieldView extends FrameLayout {
    private LocationManager2 _locationManager;
    /**
     * The inflated map view, used here only to set bottom padding so the button rows do not cover
     * the map. All map operations go through _mapFragment instead.
     */
    GameMapView _mapView;
    /**
     * Set in OnMapFragmentReady. It stays null until then, which is why most methods guard against
     * null.
     */
    private GameMapView _mapFragment;

    /**
     * Last position given to SetPosition. OnMapFragmentReady applies it if it arrived before the
     * fragment did.
     */
    private LatLng _currentLocation;

    private LinearLayout _buttonArea;
    private LinearLayout _buttonAreaRight;
    private View _moveButton;
    private View _deleteButton;
    /**
     * Recreated by ClearButtons and filled by AddIconButton, so ClearButtons must run before the
     * first AddIconButton.
     */
    private Collection<View> _markerButtons;
    /**
     * The selected button. Its tag, which is null for the move and delete buttons, is the marker
     * code used when the map is touched.
     */
    private View _currentSelectedButton;

    /**
     * Every button layout made by _createButton. _buttonClickListener walks this list to repaint
     * the selection.
     */
    private LinkedList<LinearLayout> _allButtons = new LinkedList<>();

    private LobbyClient _client;

    /**
     * True only while the delete button is the chosen mode. Marker clicks then send
     * "RemoveMarker".
     */
    private boolean _canRemoveMarkers = false;
    private boolean _canMoveMarkers = true;

    public LobbyGameFieldView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LobbyGameFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LobbyGameFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        View v = inflate(context, R.layout.lobby_game_field_view, this);

        _mapView = v.findViewById(R.id.edit_game_field_fragment);

        _buttonArea = v.findViewById(R.id.game_field_button_area);
        _buttonAreaRight = v.findViewById(R.id.game_field_button_area_right);

        // Before the first layout pass getHeight returns 0. SetAdmin and each Add*Button call
        // recompute this padding once the rows have content.
        _mapView.SetBottomPadding(_buttonArea.getHeight());
    }

    public void OnMapFragmentReady(GameMapView mapFragment) {
        _mapFragment = mapFragment;
        if (_currentLocation != null)
            mapFragment.SetLocation(_currentLocation, 0.0f);
        // The player marker is created at latitude 0, longitude 0, and its symbol is set right
        // after.
        mapFragment.GetMapManager().AddPlayerMarker(new LatLng(0.0, 0.0));
        mapFragment.GetMapManager().SetPlayerMarkerSymbol("player_icon.png");

        // Returns true only when a removal request was sent. That requires delete mode and a
        // marker with a non-null ID.
        mapFragment.SetMarkerClickedListener(clickedMarker -> {
            if (_canRemoveMarkers) {
                String markerID = clickedMarker.GetID();
                if (markerID != null) {
                    _client.SetOption("RemoveMarker", markerID);
                    return true;
                }
            }
            return false;
        });

        // Builds the request from the selected button's tag. For example, tag "A" touched at (1.5,
        // 2.25) sends "A 1.5 2.25". Untagged buttons send nothing.
        mapFragment.SetTouchListener(position -> {
            String markerCode = (String) _currentSelectedButton.getTag();
            if (markerCode != null) {
                _client.SetOption("AddMarker", markerCode + " " + position.latitude + " " + position.longitude);
            }
        });

        // Sends the new position only, then dims the marker to half opacity. Markers without an ID
        // are left as they are.
        mapFragment.SetMarkerDraggedListener((marker, oldPos, newPos) -> {
            if (_canMoveMarkers) {
                String markerID = marker.GetID();
                if (markerID != null) {
                    _client.SetOption("MoveMarker", markerID + " " + newPos.latitude + " " + newPos.longitude);
                    marker.SetAlpha(0.5f);
                }
            }
        });

        // Touch placement starts off and is only switched on when a tagged marker button is
        // clicked.
        mapFragment.SetTouchReady(false);
        mapFragment.GetMapManager().SetCanMoveMarkers(_canMoveMarkers);
        mapFragment.OnResume();
    }

    public void SetClient(LobbyClient client) {
        _client = client;
    }

    public void OnResume() {
        if (_mapFragment != null)
            _mapFragment.OnResume();
    }

    public void OnPause() {
        if (_mapFragment != null)
            _mapFragment.OnPause();
    }

    public View GetMoveButton() {
        return _moveButton;
    }

    public View GetDeleteButton() {
        return _deleteButton;
    }

    public Collection<View> GetMarkerButtons() {
        return _markerButtons;
    }

    /**
     * Pairs a display name with a server code and icon. toString returns the name, so widgets that
     * render items by toString show it.
     */
    private class SpinnerCategory {
        public String Name, ServerCode;
        public String Icon;
        public SpinnerCategory(String name, String serverCode, String icon) {
            Name = name;
            ServerCode = serverCode;
            Icon = icon;
        }

        public String toString() {
            return Name;
        }
    }

    /**
     * The move button is created first, right after the selection is reset, so it becomes the
     * default selected button. Its click enables dragging and leaves delete mode, while the delete
     * button's click does the opposite. The canMoveMarkers argument is only applied if the
     * fragment already exists.
     */
    public void ClearButtons(boolean canMoveMarkers) {
        _buttonArea.removeAllViews();
        _buttonAreaRight.removeAllViews();
        _allButtons.clear();
        // Resetting this makes _createButton mark the next created button, the move button, as
        // selected.
        _currentSelectedButton = null;
        _markerButtons = new LinkedList<>();

        _moveButton = AddSpecialIconButton("move.png", null, clicked -> {
            _mapFragment.SetTouchReady(false);
            _canRemoveMarkers = false;
            _mapFragment.GetMapManager().SetCanMoveMarkers(true);
        });
        _deleteButton = AddSpecialIconButtonRight("delete.png", null, clicked -> {
            _mapFragment.SetTouchReady(false);
            _canRemoveMarkers = true;
            _mapFragment.GetMapManager().SetCanMoveMarkers(false);
        });

        _canRemoveMarkers = false;

        if (_mapFragment != null) {
            _mapFragment.SetTouchReady(false);
            _mapFragment.GetMapManager().SetCanMoveMarkers(canMoveMarkers);
        }
    }

    /**
     * The work is posted to the main looper, so callers on other threads can change visibility
     * safely. INVISIBLE hides the rows but keeps their space. Non-admins also lose marker
     * dragging.
     */
    public void SetAdmin(boolean isAdmin) {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        mainLooperHandler.post(() -> {
            if (!isAdmin) {
                _buttonArea.setVisibility(INVISIBLE);
                _buttonAreaRight.setVisibility(INVISIBLE);
            }
            else {
                _buttonArea.setVisibility(VISIBLE);
                _buttonAreaRight.setVisibility(VISIBLE);
            }

            // The padding follows the taller of the two rows, so neither row covers the map.
            _mapView.SetBottomPadding(Math.max(_buttonArea.getHeight(), _buttonAreaRight.getHeight()));

            if (_mapFragment != null)
                _mapFragment.GetMapManager().SetCanMoveMarkers(isAdmin);
        });
    }

    /**
     * Uses a default right margin of 20 pixels between buttons.
     */
    private View _createButton(String imgFile, String text, String tag) {
        return _createButton(imgFile, text, tag, 20);
    }

    /**
     * Builds a vertical button whose image has weight 1 and whose label has weight 0.72. A blank
     * spacer with weight 0.2 is used when there is no text. The default bitmap shows until the
     * asynchronous load finishes, and then the image is swapped on the main thread. The tag is
     * stored on the layout.
     */
    private View _createButton(String imgFile, String text, String tag, int rightMargin) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        _allButtons.add(layout);

        if (imgFile != null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(ResourceGetterBitmap.GetDefaultBitmap());
            ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(imgFile, graphic -> {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    image.setImageBitmap(graphic);
                });
            });
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            imageParams.topMargin = 10;
            image.setLayoutParams(imageParams);
            layout.addView(image);
        }

        if (text != null && !text.equals("")) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.72f);
            textParams.bottomMargin = 5;
            textView.setLayoutParams(textParams);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setPadding(5, 0, 5, 0);
            textView.setTextSize(12.0f);
            layout.addView(textView);
        } else {
            // Spacer taking the place of the missing label
            View textAdjust = new View(getContext());
            textAdjust.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f));
            textAdjust.setPadding(15, 0, 15, 5);
            layout.addView(textAdjust);
        }

        // Converts dp to pixels, and the int cast truncates. At density 2.0 the button is 160 px
        // tall and 120 px wide.
        int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams.rightMargin = rightMargin;
        layout.setLayoutParams(layoutParams);
        layout.setTag(tag);

        int unselectedTextColor = Utilities.GetColor(getContext(), R.attr.LobbyUnselectedButtonForegroundColor);
        int selectedTextColor = Utilities.GetColor(layout.getContext(), R.attr.ButtonForegroundColor);

        // The first button created after a reset becomes selected and disabled, so clicking it
        // does nothing until another button is chosen.
        if (_currentSelectedButton == null) {
            _currentSelectedButton = layout;
            layout.setBackgroundResource(R.drawable.custom_button_selected);
            layout.setEnabled(false);
            _setButtonTextColor(layout, selectedTextColor);
        }
        else {
            layout.setBackgroundResource(R.drawable.custom_button_unselected);
            layout.setEnabled(true);
            _setButtonTextColor(layout, unselectedTextColor);
        }

        return layout;
    }

    /**
     * Marker buttons carry the marker code as their tag. Clicking one leaves delete mode and,
     * through _buttonClickListener, turns on touch placement.
     */
    public void AddIconButton(String imgFile, String text, String tag) {
        View button = _createButton(imgFile, text, tag);
        button.setOnClickListener(clicked -> {
            _canRemoveMarkers = false;
            _buttonClickListener(button);
        });
        _buttonArea.addView(button);
        _mapView.SetBottomPadding(Math.max(_buttonArea.getHeight(), _buttonAreaRight.getHeight()));

        _markerButtons.add(button);
    }

    /**
     * The null tag means selecting this button turns off touch placement. The caller's callback
     * runs after the selection is repainted.
     */
    public View AddSpecialIconButton(String imgFile, String text, SingleParameterListener<View> onClickListener) {
        View button = _createButton(imgFile, text, null);
        button.setOnClickListener(clicked -> {
            _buttonClickListener(button);
            _mapFragment.SetTouchReady(false);
            onClickListener.OnInteract(button);
        });
        _buttonArea.addView(button);
        _mapView.SetBottomPadding(Math.max(_buttonArea.getHeight(), _buttonAreaRight.getHeight()));
        return button;
    }

    public View AddSpecialIconButtonRight(String imgFile, String text, SingleParameterListener<View> onClickListener) {
        // The right-row button has no right gap.
        View button = _createButton(imgFile, text, null, 0);
        // Same click order as the left-row special button: select, disable touch placement, then
        // run the callback.
        button.setOnClickListener(clicked -> {
            _buttonClickListener(button);
            _mapFragment.SetTouchReady(false);
            onClickListener.OnInteract(button);
        });
        _buttonAreaRight.addView(button);
        _mapView.SetBottomPadding(Math.max(_buttonArea.getHeight(), _buttonAreaRight.getHeight()));
        return button;
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed. It also
     * returns null when BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = getContext().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Only TextView children are recolored. The image is left unchanged.
     */
    private void _setButtonTextColor(LinearLayout layout, int color) {
        for (int i = 0; i < layout.getChildCount(); ++i) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView)
                ((TextView)child).setTextColor(color);
        }
    }

    /**
     * Draws the clicked button as selected and disables it, resets every other button to the
     * unselected look, and then records the new selection. Touch placement follows the tag: it is
     * on for marker buttons and off for the move and delete buttons.
     */
    private void _buttonClickListener(View imageButton) {
        int unselectedTextColor = Utilities.GetColor(imageButton.getContext(), R.attr.LobbyUnselectedButtonForegroundColor);
        int selectedTextColor = Utilities.GetColor(imageButton.getContext(), R.attr.ButtonForegroundColor);

        imageButton.setEnabled(false);
        imageButton.setBackgroundResource(R.drawable.custom_button_selected);
        // The loop runs over a copy of the list rather than _allButtons itself.
        for (LinearLayout button : new LinkedList<>(_allButtons)) {
            if (button != imageButton) {
                button.setBackgroundResource(R.drawable.custom_button_unselected);
                button.setEnabled(true);
                _setButtonTextColor(button, unselectedTextColor);
            }
            else
                _setButtonTextColor(button, selectedTextColor);
        }
        _currentSelectedButton = imageButton;

        // Only marker buttons carry a tag; those enable placing markers by touch
        if (_mapFragment != null) {
            if (imageButton.getTag() == null)
                _mapFragment.SetTouchReady(false);
            else
                _mapFragment.SetTouchReady(true);
        }
    }

    /**
     * Returns null instead of a proxy when the map fragment has not arrived yet.
     */
    public MarkerProxy AddMarker(String markerID, String iconPath, LatLng position, Object tag, boolean draggable, float zIndex, boolean flat) {
        if (_mapFragment != null)
            return _mapFragment.GetMapManager().AddMarker(markerID, iconPath, true, position, tag, draggable, zIndex, flat);
        else
            return null;
    }

    public GameMapView GetMapView() {
        return _mapFragment;
    }

    /**
     * Null until OnMapFragmentReady has run.
     */
    public MapManager GetMapManager() { return _mapFragment == null ? null : _mapFragment.GetMapManager(); }

    /**
     * The position is stored even when the fragment exists. If the fragment arrives later,
     * OnMapFragmentReady applies the stored position with zoom 0.0f, not with zoomValue.
     */
    public void SetPosition(LatLng position, Float zoomValue) {
        _currentLocation = position;
        if (_mapFragment != null)
            _mapFragment.SetLocation(position, zoomValue);
    }

    public void SetHeading(float direction) {
        if (_mapFragment != null)
            _mapFragment.SetHeading(direction);
    }

    public void SetRootLayout(MapFragmentRootLayout layout) {
    }
}
