/*
 * Hosts a Google MapView in a custom layout and adds overlay buttons for locking the camera to the
 * player's position or bearing and for switching between map and satellite views. Location updates
 * from SetLocation go to a PositionAnimator, whose per-step callback stores the animated location
 * and bearings and then recentres the camera according to the lock flags. Touches intercepted by
 * the root layout go to OnTouch, which either hit-tests markers or turns single-finger touches
 * into map coordinates for the registered listeners. The GoogleMap arrives asynchronously in
 * onMapReady, so camera operations check that it is non-null, and a camera gesture by the user
 * clears every lock.
 */
package store.shootout.shootoutapp.ui.gui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.PositionAnimator;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.ThreeParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

/**
 * Implements OnMapReadyCallback so the getMapAsync request made in _init delivers the map to
 * onMapReady; of the drag callbacks, only drag end does any work.
 */
public class GameMapView
        extends MapFragmentRootLayout
        implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener
{
    /***** Instance Properties *****/

    //Controlled Controls
    private MapFragmentRootLayout _rootLayout;
    private MapView _mapView;
    private FrameLayout _overlay;
    private View _controlSection;
    private AnimatedMultiButtonView _positionAndRotationButtons;
    private AnimatedMultiButtonView _mapTypeButtons;

    //Engines
    private final MapManager _mapManager = new MapManager(getContext());
    /**
     * Null until onMapReady runs; the camera methods check it or are only reached after such a
     * check.
     */
    private GoogleMap _map;

    //Map views
    private boolean _lockPosition = true;
    private boolean _lockGPSBearing = false;
    private boolean _lockCompassBearing = false;
    /**
     * Starts from the stored "ShowSat" preference, which the map-type buttons write back.
     */
    private boolean _showSat = Lobby.GetStoredBoolean("ShowSat", false);

    //Latest animated position and bearings
    private LatLng _currentLocation = new LatLng(0.0,0.0);
    private Float _GPSBearing = null;
    private Float _currentHeading = null;

    //Movement animation
    private PositionAnimator _positionAnimator =
        new PositionAnimator(
            2.0,
            50,
            (location, gpsBearing, heading)->
            {
                // Each animation step stores the interpolated position and both bearings, moves
                // the player marker and recentres the camera.
                _currentLocation = location;
                _GPSBearing = gpsBearing;
                _currentHeading = heading;
                _mapManager.SetLocation(location);
                CenterMapOnCurrentLocation();
            });

    //Event listeners
    private SingleParameterListener<LatLng> _touchListener = SingleParameterListener.Default();
    private SingleParameterListener<LatLng> _moveTouchListener = SingleParameterListener.Default();
    private ParameterLessListener _endTouchListener = ParameterLessListener.Default();
    /**
     * The default handler returns false, so with no handler set, _checkIfMarkerTouched never stops
     * early and offers the click to every hit marker.
     */
    private SingleParameterFunction<MarkerProxy,Boolean> _markerClicked = markerProxy->false;
    private ThreeParameterListener<MarkerProxy,LatLng,LatLng> _markerDragged = ThreeParameterListener.Default();

    //State
    private long _timeOfLastZoomClick = 0;
    /**
     * When true, single-finger touches are taken as map coordinates; when false, OnTouch only
     * hit-tests markers.
     */
    private boolean _touchReady = false;
    /**
     * True while a map control button is held, so OnTouch ignores the events.
     */
    private boolean _mapControlButtonTouch = false;
    /**
     * Set by button presses and multi-touch; it suppresses a down-touch callback still waiting in
     * its 100 ms delay.
     */
    private boolean _cancelMapTouch = false;
    private int _bottomPadding = 0;
    /**
     * Requests a bearing of 0 on later recentering until the camera reports 0.
     */
    private boolean _northClicked = false;
    private List<ParameterLessListener> _cameraMoveListeners = new LinkedList<>();

    //Configuration
    private int _initialZoomLevel = 16;
    private boolean _hasValidPosition = false;
    /**
     * Becomes true on the first SetHeading call and controls whether the compass lock button is
     * shown.
     */
    private boolean _compassAvailable = false;

    private OnCompleteListener mListener;

    /**
     * Every constructor ends in _init, so the layout and buttons exist whichever one the inflater
     * uses.
     */
    public GameMapView(Context context){ super(context); _init(); }

    public GameMapView(Context context, AttributeSet attributeSet){ super(context, attributeSet); _init(); }

    public GameMapView(Context context, AttributeSet attributeSet, int style){ super(context, attributeSet, style); _init(); }

    public GameMapView(Context context, AttributeSet attributeSet, int style, int res){ super(context, attributeSet, style, res); _init(); }

    /**
     * Rereads the stored preference, so a map-type change persisted elsewhere is picked up here.
     */
    public void SetMapTypeSameAsLast()
    {
        _showSat = Lobby.GetStoredBoolean("ShowSat", false);
        UpdateMapType();
    }

    /**
     * Persists the choice before applying it, so SetMapTypeSameAsLast and new instances see it.
     */
    private void _setMapTypeMap()
    {
        _showSat = false;
        Lobby.StoreBoolean("ShowSat", false);
        UpdateMapType();
    }

    private void _setMapTypeSat()
    {
        _showSat = true;
        Lobby.StoreBoolean("ShowSat", true);
        UpdateMapType();
    }

    public GoogleMap GetMap(){ return _map; }

    public MapManager GetMapManager(){ return _mapManager; }

    /**
     * The MapView resume is posted to the main looper, while the animator is started at once.
     */
    public void OnResume()
    {
        if(_mapView != null)
            new Handler(Looper.getMainLooper()).post(()->_mapView.onResume());

        _positionAnimator.Start();
    }

    public void OnPause()
    {
        if(_mapView != null)
            new Handler(Looper.getMainLooper()).post(()->_mapView.onPause());

        _positionAnimator.Pause();
    }

    public void Clear(){ _mapManager.Clear(); }

    public void SetTouchListener(SingleParameterListener<LatLng> touchListener){ _touchListener = touchListener; }

    public void SetMoveTouchListener(SingleParameterListener<LatLng> touchListener){ _moveTouchListener = touchListener; }

    public void SetEndTouchListener(ParameterLessListener endTouchListener){ _endTouchListener = endTouchListener; }

    public void SetMarkerClickedListener(SingleParameterFunction<MarkerProxy,Boolean> markerClicked){ _markerClicked = markerClicked; }

    public void SetMarkerDraggedListener(ThreeParameterListener<MarkerProxy,LatLng,LatLng> markerDragged){ _markerDragged = markerDragged; }

    /**
     * Inflates the layout, starts the MapView and requests the map asynchronously, wires touch
     * interception, builds both button groups, and finally reports to the hosting activity.
     */
    private void _init()
    {
        inflate(getContext(), R.layout.layout_game_map_view, this);

        //Controlled Controls
        _mapView = findViewById(R.id.map);
        _mapView.onCreate(null);
        _mapView.onStart();
        if (_mapView != null)
            _mapView.getMapAsync(this);

        _controlSection = findViewById(R.id.controlSection);
        _overlay = findViewById(R.id.overlayFrame);
        _rootLayout = findViewById(R.id.mapFragmentRootLayout);

        // Two intercept handlers: the first routes every touch to OnTouch, the second tells
        // camera-move listeners that the user is interacting.
        _rootLayout.AddOnInterceptTouchEvent(motionEvent->OnTouch(motionEvent));
        _rootLayout.AddOnInterceptTouchEvent(motionEvent->{
            for(ParameterLessListener ll : _cameraMoveListeners)
                ll.OnInteract();
        });

        //Buttons
        Activity activity = getActivity(getContext());
        _positionAndRotationButtons = findViewById(R.id.positionAndRotationButtons);
        // Buttons are added in index order: 0 locks position, 1 also locks to GPS bearing, 2 locks
        // to compass heading and appears only once _compassAvailable is true. Select(0) matches
        // the initial _lockPosition of true.
        _positionAndRotationButtons.SetDefaultButton(getBitmapFromAsset("unlock_position_icon.png"), 20);
        _positionAndRotationButtons.SetOpenListener(()->{
            CancelMapTouch();
            _positionAndRotationButtons.bringToFront();
        });
        _positionAndRotationButtons.AddButton(getBitmapFromAsset("lock_position_icon.png"), 20, ()->{
            CancelMapTouch();
            _lockPosition = true;
            _lockGPSBearing = false;
            _lockCompassBearing = false;
            CenterMapOnCurrentLocation();
        });
        _positionAndRotationButtons.AddButton(getBitmapFromAsset("lock_bearing_icon.png"), 20, ()->{
            CancelMapTouch();
            _lockPosition = true;
            _lockGPSBearing = true;
            _lockCompassBearing = false;
            CenterMapOnCurrentLocation();
        });
        _positionAndRotationButtons.AddConditionalButton(getBitmapFromAsset("lock_compass_icon.png"), 20, ()->_compassAvailable, ()->{
            CancelMapTouch();
            _lockPosition = true;
            _lockGPSBearing = false;
            _lockCompassBearing = true;
            CenterMapOnCurrentLocation();
        });
        _positionAndRotationButtons.RegisterFocusLossEnabler(activity);
        _positionAndRotationButtons.Select(0);

        // The listener returns false so the button group still handles the event, but it marks a
        // control touch so the map touch is ignored.
        _positionAndRotationButtons.SetOnTouchListener((view,motionEvent)->_mapControlButtonTouchEvent(motionEvent, false));
        _positionAndRotationButtons.bringToFront();
        // Icons are tinted only when the theme's button colour is not black.
        int color = Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor);
        if(color != Color.BLACK)
        {
            CollectionUtilities.ForEach(_positionAndRotationButtons.GetAllButtons(), imageView->imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            _positionAndRotationButtons.GetDefaultButton().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // Index 0 switches to the plain map and index 1 to satellite. UpdateMapType selects the
        // index opposite to the type being shown, and onMapReady calls it again later, which
        // replaces this initial Select(1).
        _mapTypeButtons = findViewById(R.id.mapTypeButtons);
        _mapTypeButtons.SetDefaultButton(getBitmapFromAsset("map_type_map_dark.png"), 10);
        _mapTypeButtons.SetOpenListener(()->CancelMapTouch());
        _mapTypeButtons.AddButton(getBitmapFromAsset("map_type_map_dark.png"), 10, ()->{
            CancelMapTouch();
            _setMapTypeMap();
        });
        _mapTypeButtons.AddButton(getBitmapFromAsset("map_type_satellite.png"), 10, ()->{
            CancelMapTouch();
            _setMapTypeSat();
        });
        _mapTypeButtons.SetOnTouchListener((view,motionEvent)->_mapControlButtonTouchEvent(motionEvent, false));
        _mapTypeButtons.RegisterFocusLossEnabler(activity);
        _mapTypeButtons.SetCycleMode(true);
        _mapTypeButtons.Select(1);


        try
        {
            // A host activity that does not implement OnCompleteListener makes construction fail
            // with a ClassCastException naming the activity.
            mListener = (OnCompleteListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
        // The second argument is true only when this view's id is edit_game_field_fragment.
        mListener.onComplete(this, getId() == R.id.edit_game_field_fragment);


    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null for a null context or for a chain that ends without one.
     */
    public Activity getActivity(Context context)
    {
        if (context == null)
        {
            return null;
        }
        else if (context instanceof ContextWrapper)
        {
            if (context instanceof Activity) {
                return (Activity)context;
            } else {
                return getActivity(((ContextWrapper)context).getBaseContext());
            }
        }

        return null;
    }

    public AnimatedMultiButtonView GetPositionAndRotationButtons(){ return _positionAndRotationButtons; }

    /**
     * Always returns false so the touched control still performs its action. A press cancels any
     * pending map touch, and releasing a zoom button records the time that _centerMap checks.
     */
    private boolean _mapControlButtonTouchEvent(MotionEvent motionEvent, boolean isZoom)
    {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            _mapControlButtonTouch = true;
            CancelMapTouch();
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            _mapControlButtonTouch = false;

            //Prevent camera from resetting right as zoom buttons stop working
            if(isZoom)
                _timeOfLastZoomClick = new Date().getTime();
        }
        return false;
    }

    /**
     * Returns null when the asset cannot be opened or decoded, since the IOException is swallowed.
     */
    public Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = getContext().getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName))
        {
            bitmap = BitmapFactory.decodeStream(istr);
        }
        catch (IOException e)
        {
        }
        return bitmap;
    }

    public FrameLayout GetOverlayFrame(){ return _overlay; }

    /**
     * Switching touch mode off re-enables the scroll and zoom gestures that OnTouch disables.
     */
    public void SetTouchReady(boolean ready)
    {
        _touchReady = ready;
        if(!ready)
            new Handler(Looper.getMainLooper()).post(()->{if(_map != null){
                    _map.getUiSettings().setScrollGesturesEnabled(true);
                    _map.getUiSettings().setZoomGesturesEnabled(true);
            }});
    }

    public void CancelMapTouch(){ _cancelMapTouch = true; }

    /**
     * Always returns false, so the event continues to the map and the other children.
     */
    public boolean OnTouch(MotionEvent motionEvent)
    {
        if(_mapControlButtonTouch)
            return false;

        if(!_touchReady)
        {
            //Check for marker touch event
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getPointerCount() == 1)
                _checkIfMarkerTouched(new Point((int)motionEvent.getX(), (int)motionEvent.getY()));

            return false;
        }

        // Pan and zoom are disabled so that a one-finger drag gives coordinates instead of moving
        // the camera.
        if(_map != null)
        {
            _map.getUiSettings().setScrollGesturesEnabled(false);
            _map.getUiSettings().setZoomGesturesEnabled(false);
        }

        // When a second finger arrives, normal map gestures come back for pinching and the pending
        // down callback is cancelled.
        if(motionEvent.getPointerCount() > 1) //Multi-touch
        {
            if(_map != null)
            {
                _map.getUiSettings().setScrollGesturesEnabled(true);
                _map.getUiSettings().setZoomGesturesEnabled(true);
            }
            _cancelMapTouch = true;
            return false;
        }

        _cancelMapTouch = false;

        // Both this end callback and the down callback are delayed by 100 ms on the same looper,
        // so a down always reaches its listener before the matching up.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            new Handler(Looper.getMainLooper()).postDelayed(()->_endTouchListener.OnInteract(), 100);
        else //Touch
        {
            Point point = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
            if(_map != null)
            {
                LatLng location = _map.getProjection().fromScreenLocation(point);
                // The down touch waits 100 ms so that a second finger arriving in that window can
                // suppress it; move events go out at once.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    new Handler(Looper.getMainLooper()).postDelayed(()->{
                        if(!_cancelMapTouch)
                            _touchListener.OnInteract(location);
                    }, 100);
                else
                    _moveTouchListener.OnInteract(location);
            }
        }

        return false;
    }

    /**
     * Projects each marker to screen coordinates and asks the marker whether the touch point hits
     * it; the first handler that returns true ends the search.
     */
    private void _checkIfMarkerTouched(Point clickPoint)
    {
        if(_map == null)
            return;

        Projection projection = _map.getProjection();
        for(MarkerProxy markerProxy : _mapManager.GetAllMarkers())
            if(markerProxy.CheckClickHit(projection.toScreenLocation(markerProxy.GetPosition()), clickPoint))
                if(_markerClicked.Evaluate(markerProxy))
                    break; //Stop at the first marker that handles the click
    }

    /**
     * The padding is applied only once the map exists, to the views tagged as the watermark and
     * the zoom-out button.
     */
    public void SetBottomPadding(int padding)
    {
        _bottomPadding = padding;
        if(_map != null)
            new Handler(Looper.getMainLooper()).post(()->
            {
                findViewWithTag("GoogleWatermark").setPadding(0,0,0,_bottomPadding);
                findViewWithTag("GoogleMapZoomOutButton").setPadding(0,0,0,_bottomPadding);
            });
    }

    /**
     * Applies the stored map type and enables the map UI. The marker click listener returns true
     * to suppress the map's default marker handling, because clicks are handled through
     * _checkIfMarkerTouched instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        _map = googleMap;
        UpdateMapType();

        _map.setPadding(0,0,0,0);
        _map.moveCamera(CameraUpdateFactory.newLatLng(_currentLocation));
        _map.getUiSettings().setZoomControlsEnabled(true);
        _map.getUiSettings().setZoomGesturesEnabled(true);
        _map.getUiSettings().setScrollGesturesEnabled(true);
        _map.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true);
        _map.getUiSettings().setRotateGesturesEnabled(true);
        _map.getUiSettings().setCompassEnabled(true);
        _map.setOnMarkerClickListener(marker->true);
        _map.setOnMarkerDragListener(this);
        // With no position yet, the camera zooms out to level 1 and the player marker is hidden;
        // SetLocation later shows it.
        if(!_hasValidPosition && _currentLocation.longitude == 0.0 && _currentLocation.latitude == 0.0)
        {
            Zoom(1);
            _mapManager.HidePlayerMarker();
        }
        else
        {
            Zoom(_initialZoomLevel);
            _mapManager.ShowPlayerMarker();
        }

        CenterMapOnCurrentLocation();

        // Only a move caused by a gesture unlocks the camera and resets the buttons; every move,
        // whatever its cause, notifies the listeners.
        _map.setOnCameraMoveStartedListener(reason->{
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
            {
                _positionAndRotationButtons.Reset();
                _lockPosition = false;
                _lockGPSBearing = false;
                _lockCompassBearing = false;
                _northClicked = false;
            }
            for(ParameterLessListener ll : _cameraMoveListeners)
                ll.OnInteract();
        });

        // Clicking the compass turns the map north over 250 ms and sets _northClicked, so
        // recentering during the animation does not restore the old bearing.
        View googleMapCompass = findViewWithTag("GoogleMapCompass");
        if(googleMapCompass != null)
        {
            googleMapCompass.setOnClickListener(v->
            {
                CancelMapTouch();
                _northClicked = true;
                _lockGPSBearing = false;
                _lockCompassBearing = false;
                if(_lockPosition)
                    _positionAndRotationButtons.Select(0);
                else
                    _positionAndRotationButtons.Reset();


                CameraPosition pos = new CameraPosition.Builder()
                        .tilt(_map.getCameraPosition().tilt)
                        .target(_map.getCameraPosition().target)
                        .bearing(0)
                        .zoom(_map.getCameraPosition().zoom)
                        .build();

                _map.animateCamera(CameraUpdateFactory.newCameraPosition(pos), 250, null);
            });

            googleMapCompass.setOnTouchListener((view, motionEvent) -> _mapControlButtonTouchEvent(motionEvent, false));
        }
        // The zoom buttons pass isZoom true, so their release starts the 500 ms recentering pause.
        View googleMapZoomIn = findViewWithTag("GoogleMapZoomInButton");
        if(googleMapZoomIn != null)
            googleMapZoomIn.setOnTouchListener((view, motionEvent) -> _mapControlButtonTouchEvent(motionEvent, true));


        View googleMapZoomOut = findViewWithTag("GoogleMapZoomOutButton");
        if(googleMapZoomOut != null)
            googleMapZoomOut.setOnTouchListener((view, motionEvent) -> _mapControlButtonTouchEvent(motionEvent, true));

        // The listeners also hear about idle, continuing and cancelled moves, so they can follow
        // the camera through a whole animation.
        _map.setOnCameraIdleListener(()->{for(ParameterLessListener ll : _cameraMoveListeners) ll.OnInteract();});
        _map.setOnCameraMoveListener(()->{for(ParameterLessListener ll : _cameraMoveListeners) ll.OnInteract();});
        _map.setOnCameraMoveCanceledListener(()->{for(ParameterLessListener ll : _cameraMoveListeners) ll.OnInteract();});
        // MapManager receives the map after all of this view's listeners are set.
        _mapManager.onMapReady(_map, this);
    }

    public void AddCameraMoveListener(ParameterLessListener listener){ _cameraMoveListeners.add(listener); }

    public void RemoveCameraMoveListener(ParameterLessListener listener){ _cameraMoveListeners.remove(listener); }

    /**
     * Applies the zoom immediately if the map is ready, turns the map north, and returns to
     * position-only lock whether or not the map exists.
     */
    public void SetInitialZoomLevel(int zoom)
    {
        _initialZoomLevel = zoom;
        if(_map != null)
        {
            Zoom(zoom);
            _setBearing(0);
        }
        _positionAndRotationButtons.Select(0);
        _lockPosition = true;
        _lockGPSBearing = false;
        _lockCompassBearing = false;
    }

    /**
     * Keeps the current target and bearing and moves instantly rather than animating.
     */
    private void Zoom(float zoom)
    {
        if(_map != null)
        {
            CameraPosition cam = new CameraPosition.Builder()
                    .target(_map.getCameraPosition().target)
                    .bearing(_map.getCameraPosition().bearing)
                    .zoom(zoom)
                    .build();

            _map.moveCamera(CameraUpdateFactory.newCameraPosition(cam));
        }
    }

    /**
     * Dereferences _map without a check; it is only called after SetInitialZoomLevel has checked
     * it.
     */
    private void _setBearing(float bearing)
    {
        CameraPosition cam = new CameraPosition.Builder()
                .target(_currentLocation)
                .tilt(_map.getCameraPosition().tilt)
                .zoom(_map.getCameraPosition().zoom)
                .bearing(bearing)
                .build();

        _map.moveCamera(CameraUpdateFactory.newCameraPosition(cam));
    }

    /**
     * Satellite uses the hybrid type, which draws imagery with road and label overlays.
     */
    public void UpdateMapType()
    {
        if(_showSat)
        {
            if(_map != null)
                _map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            _mapTypeButtons.Select(0);
        }
        else
        {
            if(_map != null)
                _map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            _mapTypeButtons.Select(1);
        }
    }

    /**
     * The player marker always turns with the GPS bearing. When the camera is locked to the
     * position, the bearing comes from the compass heading if that lock is set and a heading
     * exists, else from the GPS bearing, else stays as it is. Example: a zoom button released at
     * t=1000 ms means a step at 1300 ms leaves the camera alone, while one at 1600 ms recentres.
     */
    private void _centerMap()
    {
        _mapManager.SetPlayerMarkerRotation(_GPSBearing);

        //Skip recentering shortly after a zoom button was pressed
        if(_lockPosition && ((new Date().getTime() - _timeOfLastZoomClick) > 500))
        {
            if(_lockCompassBearing && _currentHeading != null)
            {
                CameraPosition pos = new CameraPosition.Builder()
                        .target(_currentLocation)
                        .tilt(_map.getCameraPosition().tilt)
                        .zoom(_map.getCameraPosition().zoom)
                        .bearing(_currentHeading)
                        .build();
                _map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
            else if(_lockGPSBearing && _GPSBearing != null)
            {
                CameraPosition pos = new CameraPosition.Builder()
                        .target(_currentLocation)
                        .tilt(_map.getCameraPosition().tilt)
                        .zoom(_map.getCameraPosition().zoom)
                        .bearing(_GPSBearing)
                        .build();
                _map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
            else
            {
                float bearing = _map.getCameraPosition().bearing;
                // While the compass animation is running, the bearing is forced to 0; once the
                // camera reports 0 the flag is cleared and later steps keep whatever bearing the
                // camera has.
                if(_northClicked)
                {
                    if(bearing == 0)
                        _northClicked = false;
                    else //jump to north
                        bearing = 0;
                }
                CameraPosition pos = new CameraPosition.Builder()
                        .target(_currentLocation)
                        .zoom(_map.getCameraPosition().zoom)
                        .tilt(_map.getCameraPosition().tilt)
                        .bearing(bearing)
                        .build();
                _map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
        }
    }

    /**
     * Safe to call before onMapReady; it does nothing until the map exists.
     */
    public void CenterMapOnCurrentLocation()
    {
        //Map may not yet be ready to respond to moves, although visible
        if(_map != null)
            _centerMap();
    }

    /**
     * The first location with both coordinates non-zero, arriving while the stored one is still
     * (0,0), marks the position valid, shows the player marker and applies the initial zoom. The
     * animator then moves toward the new target.
     */
    public void SetLocation(LatLng location, Float bearing)
    {
        if(!_hasValidPosition && _currentLocation.latitude == 0.0 && _currentLocation.longitude == 0.0 && location.latitude != 0.0 && location.longitude != 0.0)
        {
            _hasValidPosition = true;
            _mapManager.ShowPlayerMarker();
            Zoom(_initialZoomLevel);
        }

        _positionAnimator.SetTargetPosition(location);
        _positionAnimator.SetTargetBearing(bearing);
    }

    /**
     * The heading is stored directly rather than animated, and the first call makes the compass
     * lock button available.
     */
    public void SetHeading(float bearing)
    {
        _currentHeading = bearing;
        if(!_compassAvailable)
            _compassAvailable = true;
        CenterMapOnCurrentLocation();
    }

    /**
     * Builds a box from offsets of radius at 0, 90, 180 and 270 degrees, so it spans radius on
     * each side of the current location. It then zooms to fit that box in the view less 50 pixels
     * in each dimension and locks the position without changing the bearing locks.
     */
    public void SetLockPositionAndZoomToWeaponCircle(double radius)
    {
        if(!_lockPosition)
            _positionAndRotationButtons.Select(0);

        LatLng northPosition = Utilities.computeOffset(_currentLocation, radius, 0);
        LatLng eastPosition = Utilities.computeOffset(_currentLocation, radius, 90);
        LatLng southPosition = Utilities.computeOffset(_currentLocation, radius, 180);
        LatLng westPosition = Utilities.computeOffset(_currentLocation, radius, 270);

        LatLngBounds latLngBounds =
                new LatLngBounds(
                        new LatLng(southPosition.latitude, westPosition.longitude),
                        new LatLng(northPosition.latitude, eastPosition.longitude));

        Zoom(Utilities.GetBoundsZoomLevel(latLngBounds, getMeasuredWidth()-50,getMeasuredHeight()-50, getResources().getDisplayMetrics()));
        _lockPosition = true;
        CenterMapOnCurrentLocation();
    }

    /**
     * Implemented by the host activity; _init calls it once the view is built.
     */
    public interface OnCompleteListener
    {
        public void onComplete(GameMapView dataView, boolean leave);
    }

    public void SetRootLayout(MapFragmentRootLayout rootLayout)
    {

    }

    /**
     * Nothing happens while dragging; only the end of a drag is reported.
     */
    @Override
    public void onMarkerDrag(Marker marker){}

    /**
     * Only markers whose tag is a MarkerProxy are reported. The proxy's recorded position is
     * passed as the start and the marker's new position as the end.
     */
    @Override
    public void onMarkerDragEnd(Marker marker)
    {
        Object markerObject = marker.getTag();
        if(markerObject instanceof MarkerProxy)
        {
            MarkerProxy markerProxy = (MarkerProxy)markerObject;
            LatLng startLocation = markerProxy.GetPosition();
            LatLng currentLocation = marker.getPosition();
            _markerDragged.OnInteract(markerProxy, startLocation, currentLocation);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker){}
}
