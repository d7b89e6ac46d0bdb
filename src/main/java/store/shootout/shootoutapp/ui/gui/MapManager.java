/*
 * Keeps every map object as a proxy, so markers, circles and polygons can be created before the
 * GoogleMap exists. While the map is null, new proxies are queued in _pendingMarkers, and
 * onMapReady adds them. Once the map exists, proxies go straight onto it. _allMarkers holds every
 * proxy in both phases, and lookups and Clear work over it. The player marker, its direction arrow
 * and the optional range circle follow SetLocation and are kept by Clear. Shot and explosion
 * effects animate markers on worker threads and delete them after delays.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import store.shootout.shootoutapp.Game.SupplyPackage;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.Utilities;

public class MapManager {

    /**
     * Only filled while _map is null. Deletion removes entries so onMapReady will not add them.
     */
    private List<IMapObjectProxy> _pendingMarkers = new LinkedList<>();
    private GoogleMap _map = null;
    private Context _context;
    /**
     * Every live proxy created through this manager, whether queued or on the map.
     */
    private List<IMapObjectProxy> _allMarkers = new LinkedList<>();
    private MarkerProxy _playerMarker;
    private CircleProxy _outerCircle;
    private MarkerProxy _playerDirectionMarker;
    private GameMapView _mapView;
    /**
     * The camera bearing in degrees, kept current by the camera-move listener. The shot animation
     * draws its height along this direction, which is toward the top of the screen.
     */
    private double orientation = 0;
    private boolean _peaceful = false; // Default is always hostile
    /**
     * Remembered so that SetPlayerMarkerRotation does not show the arrow while the player markers
     * are hidden.
     */
    private boolean _playerMarkerVisible = true; // Show by default.
    /**
     * The centre used for a new player circle. It stays at 0,0 until SetLocation is called.
     */
    private LatLng _currentLocation = new LatLng(0.0, 0.0);

    public MapManager(Context context) {
        _context = context;
    }

    public void SetCanMoveMarkers(boolean canMove) {
        for (IMapObjectProxy mapObjectProxy : new LinkedList<IMapObjectProxy>(_allMarkers)) {
            if (mapObjectProxy instanceof MarkerProxy) {
                ((MarkerProxy) mapObjectProxy).SetTemporarilyDraggable(canMove);
            }
        }
    }

    /**
     * Returns the first marker whose ID equals the one given, or null. Markers created with a null
     * ID, such as the player's and shot markers, never match.
     */
    public MarkerProxy GetMarker(String ID) {
        MarkerProxy markerProxy;
        String id;

        for (IMapObjectProxy mapObjectProxy : new LinkedList<IMapObjectProxy>(_allMarkers)) {
            if (mapObjectProxy instanceof MarkerProxy) {
                markerProxy = ((MarkerProxy) mapObjectProxy);
                id = markerProxy.GetID();

                if (id != null && id.equals(ID)) {
                    return markerProxy;
                }
            }
        }

        return null;
    }

    public List<MarkerProxy> GetAllMarkers() {
        List<MarkerProxy> results = new LinkedList<MarkerProxy>();

        for (IMapObjectProxy mapObjectProxy : new LinkedList<IMapObjectProxy>(_allMarkers)) {
            if (mapObjectProxy instanceof MarkerProxy) {
                results.add((MarkerProxy) mapObjectProxy);
            }
        }

        return results;
    }

    /**
     * Whether the proxy is queued or placed at once depends on _map at the time of the call. In
     * both cases it is recorded in _allMarkers.
     */
    public synchronized MarkerProxy AddMarker(String ID, String iconPath, Bitmap iconBitmap,
                                              boolean addCircle, LatLng position, Object tag, boolean draggable, float zIndex,
                                              boolean flat) {
        MarkerProxy proxy = new MarkerProxy(_context, ID, iconPath, iconBitmap, addCircle, position, tag, draggable, zIndex, flat);

        if (_map == null) {
            _pendingMarkers.add(proxy);
        } else {
            proxy.AddToMap(_map, _mapView);
        }

        _allMarkers.add(proxy);

        return proxy;
    }

    public MarkerProxy AddMarker(String ID, String iconPath, boolean addCircle,
                                 LatLng position, Object tag, boolean draggable, float zIndex, boolean flat) {
        // The marker appears with the default bitmap first. The real icon replaces it once the
        // asynchronous load calls back, after this method has returned.
        MarkerProxy markerProxy = AddMarker(ID, iconPath, ResourceGetterBitmap.GetDefaultBitmap(),
                addCircle, position, tag, draggable, zIndex, flat);

        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(iconPath, (bitmap) -> {
            markerProxy.SetIcon(bitmap);
        });

        return markerProxy;
    }

    public MarkerProxy AddMarker(String ID, int iconResource, boolean addCircle,
                                 LatLng position, Object tag, boolean draggable, float zIndex, boolean flat) {
        // inScaled false decodes the resource at its own pixel size, with no density scaling.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        return AddMarker(ID, null, BitmapFactory.decodeResource(_context.getResources(), iconResource, opt),
                addCircle, position, tag, draggable, zIndex, flat);
    }

    public synchronized CircleProxy AddCircle(LatLng center, double meters) {
        CircleProxy proxy = new CircleProxy(center, meters);

        if (_map == null) {
            _pendingMarkers.add(proxy);
        } else {
            proxy.AddToMap(_map, _mapView);
        }

        _allMarkers.add(proxy);

        return proxy;
    }

    public synchronized CircleProxy AddCircle(CircleOptions options) {
        CircleProxy proxy = new CircleProxy(options);

        if (_map == null) {
            _pendingMarkers.add(proxy);
        } else {
            proxy.AddToMap(_map, _mapView);
        }

        _allMarkers.add(proxy);

        return proxy;
    }

    public synchronized PolygonProxy AddPolygon(int argb, LatLng... coordinates) {
        PolygonProxy proxy = new PolygonProxy(argb, coordinates);

        if (_map == null) {
            _pendingMarkers.add(proxy);
        } else {
            proxy.AddToMap(_map, _mapView);
        }

        _allMarkers.add(proxy);

        return proxy;
    }

    public synchronized PolygonProxy AddPolygon(PolygonOptions options) {
        PolygonProxy proxy = new PolygonProxy(options);

        if (_map == null) {
            _pendingMarkers.add(proxy);
        } else {
            proxy.AddToMap(_map, _mapView);
        }

        _allMarkers.add(proxy);

        return proxy;
    }

    /**
     * Before the map is ready this only takes the proxy out of the queue. After that, Delete
     * removes it from the map. Either way it is dropped from _allMarkers.
     */
    public synchronized void DeleteMarker(final MarkerProxy markerProxy) {
        if (_map == null) {
            _pendingMarkers.remove(markerProxy);
        } else {
            markerProxy.Delete();
        }

        _allMarkers.remove(markerProxy);
    }

    public synchronized void Clear() {
        // Iterates over a copy because entries are removed during the loop. The player marker, the
        // arrow and the circle are kept.
        for (IMapObjectProxy iMapObjectProxy : new LinkedList<IMapObjectProxy>(_allMarkers)) {
            if (iMapObjectProxy != _playerMarker && iMapObjectProxy != _outerCircle && iMapObjectProxy != _playerDirectionMarker) {
                iMapObjectProxy.Delete();
                _allMarkers.remove(iMapObjectProxy);
            }
        }
        // Queued objects were already deleted in the loop. Removing them from the queue stops
        // onMapReady from adding them later.
        CollectionUtilities.RemoveIf(_pendingMarkers, (iMapObjectProxy -> iMapObjectProxy != _playerMarker && iMapObjectProxy != _outerCircle && iMapObjectProxy != _playerDirectionMarker));
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Applies the map style, tracks the camera bearing and adds every object
     * that was queued before the map was available.
     */
    public void onMapReady(GoogleMap googleMap, GameMapView mapView) {
        // The map is stored before the queued objects are added. Any add call after this point
        // places its object directly.
        _map = googleMap;
        _mapView = mapView;

        final MapStyleOptions style = new MapStyleOptions(Utilities.GetMapStyle(_context,
                R.raw.map_night));
        _map.setMapStyle(style);
        _map.setOnCameraMoveListener(() -> {
            orientation = _map.getCameraPosition().bearing;
        });
        // Add the pending objects to the map.
        for (IMapObjectProxy iMapObjectProxy : new LinkedList<IMapObjectProxy>(_pendingMarkers)) {
            iMapObjectProxy.AddToMap(_map, _mapView);
        }
    }

    /**
     * AddPlayerMarker must have run first, because _playerMarker is used here without a null
     * check. SetNonPeaceful, SetMarkerStanding and SetPlayerMarkerSymbol need the same.
     */
    public void SetPeaceful() {
        _peaceful = true;
        _playerMarker.SetIcon(getBitmapFromAsset("player_icon.png"));
    }

    public void SetNonPeaceful() {
        _peaceful = false;
        _playerMarker.SetIcon(getBitmapFromAsset("soldier_smaller2.png"));
    }

    public void SetPlayerMarkerRotation(Float rotation) {
        if (_playerDirectionMarker == null)
            return;

        // A null rotation hides the arrow. A value shows it only while the player markers are
        // meant to be visible.
        if (rotation != null) {
            _playerDirectionMarker.SetVisible(_playerMarkerVisible);
            _playerDirectionMarker.SetRotation(rotation);
        } else {
            _playerDirectionMarker.SetVisible(false);
        }
    }

    /**
     * Both icons are decoded synchronously from assets, so each marker shows its final bitmap at
     * once. The peaceful flag picks the player icon.
     */
    public void AddPlayerMarker(LatLng position) {
        // Neither marker can be dragged. The arrow's zIndex of -1100 puts it below the player icon at
        // -1000.
        this._playerMarker = this.AddMarker(null, null,
                getBitmapFromAsset(_peaceful ? "player_icon.png" : "soldier_smaller2.png"), false,
                position, null, false, -1000.0f, false);
        this._playerDirectionMarker = this.AddMarker(null, null,
                getBitmapFromAsset("direction_arrow.png"), false, position,
                null, false, -1100f, true);
    }

    public void SetMarkerStanding() {
        if (_peaceful)
            _playerMarker.SetIcon(getBitmapFromAsset("player_icon.png"));
        else
            _playerMarker.SetIcon(getBitmapFromAsset ("soldier_smaller2.png"));
    }

    public void HidePlayerMarker() {
        _playerMarkerVisible = false;

        if (_playerMarker != null)
            _playerMarker.SetVisible(false);
        if (_playerDirectionMarker != null)
            _playerDirectionMarker.SetVisible(false);
    }

    public void ShowPlayerMarker() {
        _playerMarkerVisible = true;

        if (_playerMarker != null)
            _playerMarker.SetVisible(true);
        if (_playerDirectionMarker != null)
            _playerDirectionMarker.SetVisible(true);
    }

    /**
     * Replaces any existing circle with one centred on the last location from SetLocation. The
     * radius is in metres, so 50 gives a 50 m circle.
     */
    public void AddPlayerCircle(double radius) {
        this.RemovePlayerCircle();
        _outerCircle = this.AddCircle(_currentLocation, radius);
    }

    /**
     * Removes the circle from the map, the queue and the list of all objects.
     */
    public synchronized void RemovePlayerCircle() {
        if (_outerCircle != null) {
            _outerCircle.Delete();
            _pendingMarkers.remove(_outerCircle);
            _allMarkers.remove(_outerCircle);
            _outerCircle = null;
        }
    }

    public void SetPlayerMarkerSymbol(String symbolPath) {
        this._playerMarker.SetIcon(getBitmapFromAsset(symbolPath));
    }

    public void SetLocation(LatLng position) {
        // The location is stored even before any player marker exists, so a later AddPlayerCircle
        // is centred correctly.
        this._currentLocation = position;

        // Moving player marker
        if (_playerMarker != null)
            this._playerMarker.SetPosition(position);
        if (_playerDirectionMarker != null)
            this._playerDirectionMarker.SetPosition(position);
        if (this._outerCircle != null)
            this._outerCircle.SetCenterPosition(position);
    }

    public MarkerProxy GetPlayerMarker() {
        return this._playerMarker;
    }

    public void AddShotMarker(String iconPath, LatLng position) {
        MarkerProxy proxy = this.AddMarker(null, iconPath, false,
                position, null, false, -1000.0f, false);

        // Make marker disappear after 5 seconds
        new Handler(Looper.getMainLooper()).postDelayed(() -> DeleteMarker(proxy), 5000);
    }

    public void AddShotMarkerWithAnimation(String iconPath, final LatLng position, final String id, final double angleDegree) {

        // Everything runs on the main looper, because reading the camera position is only allowed
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Before the map is ready there is no zoom to scale the flight by, nor a map to show it.
            if (_map == null)
                return;

            // The flight is 100 steps of 0.005 s of simulated time each, or 0.5 s in all.
            double updatePeriod = 0.5 / 100;
            // Turns simulated units into metres according to zoom. At zoom 18 the factor is 100,
            // and each zoom level below that doubles it, so zoom 16 gives 400.
            double pixelMeterRatio = Math.pow(2.0, 18.0F - _map.getCameraPosition().zoom) * 100.0;
            double heightBase = 0.5 / (Math.sqrt(0.2) + Math.sqrt(0.1) * 2.0);
            // heightBase comes to about 0.463, so the starting height is about 0.214.
            final double startHeight = heightBase * heightBase;
            // The start point is 10 units along angleDegree, then startHeight units along the
            // camera bearing. At zoom 18 that is 10 m, then about 21.4 m.
            LatLng origin = Utilities.computeOffset(
                    Utilities.computeOffset(position, 10.0 * pixelMeterRatio / 100.0, angleDegree),
                    startHeight * pixelMeterRatio, orientation);

            final MarkerProxy proxy = this.AddMarker(id, iconPath,
                    false, origin, null, false,
                    -1000.0f, false);

            Runnable runnable = (() -> {
                double distance = 10.0;
                double height = startHeight;
                // Brings the angle into 0 to 360 degrees, so -90 becomes 270.
                double normalizedAngle = ((angleDegree % 360.0) + 360.0) % 360.0;
                try {
                    // Angles above 180 spin in the positive direction and the rest in the
                    // negative. The random rate is up to three times 180 degrees per second.
                    double maximumRotationSpeed = normalizedAngle > 180.0 ? 180.0 : -180.0; // degree/s
                    Random random = new Random();
                    // random deviation.
                    double deviationAngle = random.nextDouble() * 360.0;
                    double rotationRate = maximumRotationSpeed * (random.nextDouble() * 3.0);
                    double verticalSpeed = 0.0;
                    // Each step cuts the distance by 0.1, from 10 down to about 0 over the 100
                    // steps, so the marker ends at the target position. Each step also adds 0.05
                    // to the falling speed.
                    for (int i = 0; i < 100; ++i) {
                        // move towards the origin
                        distance -= 20.0 * updatePeriod;

                        // parabolic motion
                        verticalSpeed += 10.0 * updatePeriod;
                        height -= verticalSpeed * updatePeriod;

                        // Collision Effect: bounce with restitution.
                        if (height <= 0.0) {
                            // A bounce reverses the speed and scales it by about 0.707, which
                            // halves the bounce energy each time.
                            verticalSpeed = -Math.sqrt(0.5) * verticalSpeed;
                            height = 0.0;
                        }

                        // rotation
                        deviationAngle += rotationRate * updatePeriod;

                        // we can now offset to the player's actual location.
                        proxy.SetPosition(Utilities.computeOffset(
                                Utilities.computeOffset(position, distance * pixelMeterRatio / 100.0, angleDegree),
                                height * pixelMeterRatio, orientation));
                        proxy.SetRotation(deviationAngle);
                        // Each step sleeps 5 ms, because (long)(0.005 × 1000) is 5.
                        Thread.sleep((long) (updatePeriod * 1000.0));
                    }
                    // The marker rests for 4 s before it is deleted from this worker thread.
                    Thread.sleep((long) (4.0 * 1000));
                    DeleteMarker(proxy);

                } catch (InterruptedException e) {
                }
            });
            Thread thread = new Thread(runnable);
            thread.start();
        });

    }

    /**
     * Reuses an existing marker with this ID if there is one. Otherwise it creates a marker at
     * zIndex -500, which draws above the player markers at -1000.
     */
    public void MakeExplosion(String iconPath, LatLng position, String markerId) {
        // Get nav marker in map
        MarkerProxy navMarker = GetMarker(markerId);

        if (navMarker == null) {
            // If doesn't exist, create a new one.
            navMarker = this.AddMarker(null, iconPath, false, position,
                    null, false, -500.0f, false);
        }

        this._doExplosionAnimation(navMarker, iconPath);
    }

    private void _doExplosionAnimation(MarkerProxy marker, String iconPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;

        // The icon is swapped in asynchronously, separately from the scaling thread below.
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(iconPath, (bitmap) -> {
            marker.SetIcon(bitmap);
        });

        // Grow the marker over a short period.
        Runnable runnable = (() -> {
            final int size = 10;
            double scale = 0.0;
            double maxScale = 16.0;
            double scaleFactor = 0.1;
            // The period is 0.01 s. Each of the 10 steps adds 0.16 to the scale, reaching 1.6
            // after about 100 ms of 10 ms sleeps.
            double period = scaleFactor / size;

            try {
                for (int i = 0; i < size; i++) {
                    scale = scale + (period * maxScale);

                    marker.SetScale(scale);

                    // Sleep.
                    Thread.sleep((long) (period * 1000.0));
                }
            } catch (InterruptedException e) {
            }
        });

        Thread animationThread = new Thread(runnable);

        animationThread.start();

        // Deletion comes 5 s after the start, on the main thread, whether or not the growth has
        // finished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> DeleteMarker(marker), 5000);
    }

    public SupplyPackage AddSupply(String ID, String iconPath, LatLng position) {
        // Supplies get the progress ring, and a zIndex of 1000 draws them above the player markers.
        final MarkerProxy marker = this.AddMarker(ID, iconPath, true,
                position, null, false, 1000.0f, false);

        SupplyPackage supply = new SupplyPackage(ID, marker);
        // The marker's tag is set to the package, so the package can be reached from the marker.
        marker.SetTag(supply);

        return supply;
    }

    /**
     * Returns null when the asset cannot be opened. BitmapFactory also returns null for data it
     * cannot decode. The stream is closed by the try-with-resources block.
     */
    public Bitmap getBitmapFromAsset(String strRelativePath) {
        AssetManager assetManager = _context.getAssets();

        Bitmap bitmap = null;

        try (InputStream inputStream = assetManager.open(strRelativePath)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
        }

        return bitmap;
    }

    public void RemoveSupply(SupplyPackage supply) {
        // Deleting through DeleteMarker keeps the map, the queue and _allMarkers in step.
        this.DeleteMarker(supply.GetMarker());
    }

    private void _explosionGrowthThread() {
    }
}
