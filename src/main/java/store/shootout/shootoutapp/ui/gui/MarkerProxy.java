/*
 * Stands in for a Google Maps marker that may not exist yet: it keeps the position, icon, class,
 * tag and display flags, and each setter wraps its change in an action. Until AddToMap creates the
 * real Marker on the main thread, these actions queue in _actionsWhenMarkerNotNull and are
 * replayed in order right after creation. After that, each action is posted to the main looper
 * instead. The icon comes from _getBitmap, which adds the MarkerDrawing progress wedge when asked,
 * using the fulfillment state stored by UpdateStatus. SlideToPosition animates the position in 16
 * ms frames, and the _slide token lets a later slide or a SetPosition call end an older slide.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.LatLngInterpolator;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class MarkerProxy implements IMapObjectProxy {
    /**
     * Set by AddToMap and read by GetScreenCoordinatesIfVisible to turn the marker position into
     * screen pixels.
     */
    GoogleMap         _map;
    GameMapView       _mapView;
    private Resources _resources;
    private Context   _context;
    private String    _id;
    private String    _class;
    private LatLng    _position;
    private Bitmap    _originalBitmap;
    private boolean   _addCircleToBitmap;
    private Object    _tag;
    private boolean   _isDraggable;
    private float     _zIndex;
    private boolean   _isFlat;

    private Marker    _theMarker; // Instantiated only when needed to display, null before that.
    private double    _fulfillmentPercent;
    private boolean   _isWithinRange;
    private volatile Object _slide; // The running slide; a newer slide or SetPosition ends it.

    /**
     * Actions waiting for the marker, kept in call order. They are added and replayed only while
     * holding this proxy's lock.
     */
    private LinkedList<ParameterLessListener> _actionsWhenMarkerNotNull;
    //---------------------------------------------------------------------------------------------

    public MarkerProxy(final Context aContext, final String anID, final String aClass, final Bitmap aMarkerBitmap, final boolean aAddCircleToBitmap, final LatLng aPosition, final Object aTag, final boolean aIsDraggable, final float aZIndex, final boolean aIsFlat) {
        _actionsWhenMarkerNotNull = new LinkedList<ParameterLessListener>();

        _context           = aContext;
        _fulfillmentPercent = 0;
        _isWithinRange      = false;
        _id                 = anID;
        _class              = aClass;
        _originalBitmap     = aMarkerBitmap;
        _addCircleToBitmap  = aAddCircleToBitmap;
        _position           = aPosition;
        _tag                = aTag;

        _isDraggable = aIsDraggable;
        _zIndex      = aZIndex;
        _isFlat      = aIsFlat;

        // No marker exists until the task posted by AddToMap runs, so setters called before then
        // are queued.
        _theMarker = null;
    }
    //---------------------------------------------------------------------------------------------

    public String GetClass() {
        return _class;
    }
    //---------------------------------------------------------------------------------------------

    public boolean IsClass(final String aClass) {
        // Two null classes match, and a null class never matches a non-null one.
        if (_class == null)
            return (aClass == null);

        return _class.equals(aClass);
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetLabel(final String aText) {
        // The label bitmap is built from the original bitmap only, so it replaces any progress
        // wedge drawn by _getBitmap until the next icon refresh.
        _ifAndWhenMarkerNotNull(() -> {
            final Bitmap aNewBitmap = MarkerProxy.drawStringonBitmap(_originalBitmap, aText, Color.BLACK, Color.WHITE, 40, false);

            _theMarker.setIcon(BitmapDescriptorFactory.fromBitmap(aNewBitmap));
        });
    }
    //---------------------------------------------------------------------------------------------

    public static Bitmap drawStringonBitmap(Bitmap src, String text, int aStrokeColor, int aFillColor, int aTextSize, boolean isUnderlined) {
        // Widens the canvas to fit the text plus 10 pixels on each side, and adds the text height
        // plus 20 pixels below the source. Example: a 60x80 source with text bounds of 100x30
        // gives a 120x130 bitmap, with the source drawn at x 30 to 90 and the text baseline at y
        // 120.
        int w   = src.getWidth();
        int h   = src.getHeight();
        Paint p = new Paint();
        p.setTextSize(aTextSize);

        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);

        w = Math.max(w, bounds.width() + 20);

        Bitmap aNewBitmap = Bitmap.createBitmap(w, h + bounds.height() + 20, src.getConfig());

        Canvas canvas = new Canvas(aNewBitmap);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(w / 2 - src.getWidth() / 2, 0, w / 2 + src.getWidth() / 2, src.getHeight()), null);

        p.setAlpha(255);
        p.setAntiAlias(true);
        p.setColor(aFillColor);
        p.setStyle(Paint.Style.FILL);
        // Draws the white box behind the text, from the bottom of the source to beyond the
        // bitmap's lower edge; the canvas clips the part that falls outside.
        canvas.drawRect(w / 2 - bounds.width() / 2.0f - 10, src.getHeight(), w / 2 + (bounds.width() / 2.0f) + 10, h + bounds.height() + 40, p);
        p.setColor(aStrokeColor);
        p.setStyle(Paint.Style.STROKE);
        // The border is inset by one pixel on the left and at the bottom so its stroke stays
        // inside the bitmap.
        canvas.drawRect(w / 2 - bounds.width() / 2.0f - 10 + 1, src.getHeight(), w / 2 + (bounds.width() / 2.0f) + 10, h + bounds.height() + 20 - 1, p);

        p.setColor(aStrokeColor);
        p.setStyle(Paint.Style.FILL);
        p.setUnderlineText(isUnderlined);

        // The text starts at the inner left edge of the box. Because drawText positions text by
        // its baseline, the baseline is set at the source height plus the text height plus 10.
        canvas.drawText(text, w / 2 - bounds.width() / 2.0f, src.getHeight() + bounds.height() + 10, p);

        return aNewBitmap;
    }

    public synchronized void UpdateStatus(final double aFulfillmentPercent, final boolean isWithinRange) {
        // These fields are stored at once, so IsReady and later icon rebuilds see them even before
        // the marker exists.
        this._fulfillmentPercent = aFulfillmentPercent;
        this._isWithinRange      = isWithinRange;

        _ifAndWhenMarkerNotNull(() -> {
            // Any IllegalArgumentException raised while building or setting the icon is swallowed,
            // and the previous icon stays.
            try {
                _theMarker.setIcon(BitmapDescriptorFactory.fromBitmap(_getBitmap()));
            } catch (final IllegalArgumentException anException) {
                // Ignored.
            }
        });
    }
    //---------------------------------------------------------------------------------------------

    public String GetID() {
        return _id;
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetPosition(final LatLng aLatLng) {
        _position = aLatLng;
        // Clearing the token makes any running slide stop at its next frame without moving the
        // marker.
        _slide = null;

        _ifAndWhenMarkerNotNull(() -> _theMarker.setPosition(aLatLng));
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SlideToPosition(final LatLng aToLatLng, final long aSlideTimeMilliSeconds) {
        final LatLng anOldLatLng = _position;
        final LatLng aNewLatLng = aToLatLng;
        // _position takes the target at once. GetPosition therefore reports the end point during
        // the animation, and a marker created later by AddToMap starts there.
        _position = aToLatLng;
        // Each slide gets a fresh token. Frames compare it by identity with _slide, so only the
        // newest slide keeps running.
        final Object aSlide = _slide = new Object();

        final Handler    anOuterHandler  = new Handler(Looper.getMainLooper());
        final long       aStartTime      = android.os.SystemClock.uptimeMillis();
        final LatLngInterpolator anInterpolator = new LatLngInterpolator.LinearFixed();
        final Handler    anInnerHandler  = new Handler(Looper.getMainLooper());

        anOuterHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on every frame, so an older slide stops at its next frame instead of
                // competing with the new one.
                if (_slide != aSlide)
                    return;
                long  anElapsedMilliSeconds = SystemClock.uptimeMillis() - aStartTime;
                // The fraction of the duration that has elapsed, capped at 1. For example, 250 ms
                // into a 1000 ms slide gives 0.25, a quarter of the way from the old position to
                // the new one.
                float aTimeFraction         = Math.min(1f, (float) anElapsedMilliSeconds / aSlideTimeMilliSeconds);
                final LatLng anInterpolatedLatLng = anInterpolator.interpolate(aTimeFraction, anOldLatLng, aNewLatLng);

                // Frames are not queued the way setter actions are: when there is no marker the
                // frame is simply dropped. The null check also covers a marker already removed by
                // Delete.
                anInnerHandler.post(() -> {
                    if (_theMarker != null)
                        _theMarker.setPosition(anInterpolatedLatLng);
                });

                // The runnable reposts itself about every 16 ms until the fraction reaches 1, so
                // the last frame puts the marker exactly on the target.
                if (aTimeFraction < 1.0) {
                    anOuterHandler.postDelayed(this, 16);
                }
            }
        });
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetRotation(final double aAngleDegrees) {
        _ifAndWhenMarkerNotNull(() -> {
            _theMarker.setRotation((float) aAngleDegrees);
        });
    }
    //---------------------------------------------------------------------------------------------

    private Bitmap bitmapSizeByScale(Bitmap bitmapIn, float scale_factor){
        return Bitmap.createScaledBitmap(bitmapIn, Math.round(bitmapIn.getWidth() * scale_factor), Math.round(bitmapIn.getHeight() * scale_factor), false);
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetScale(final double aScale) {
        _ifAndWhenMarkerNotNull(() -> {
            // Scales the original bitmap rather than the one from _getBitmap, so the scaled icon
            // carries no progress wedge. For example, a scale of 1.5 turns 40x60 into 60x90, with
            // each side rounded.
            final Bitmap aBitmap = bitmapSizeByScale(_originalBitmap, (float) aScale);

            _theMarker.setIcon(BitmapDescriptorFactory.fromBitmap(aBitmap));
        });
    }
    //---------------------------------------------------------------------------------------------

    public LatLng GetPosition() {
        return _position;
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetIcon(final Bitmap aBitmap) {
        // Stored immediately, so later calls to _getBitmap, GetWidth and GetHeight use the new
        // bitmap.
        _originalBitmap = aBitmap;

        _ifAndWhenMarkerNotNull(() -> {
            // A hidden marker keeps its old icon, and the new one appears only at the next
            // refresh, such as an UpdateStatus call.
            if (_theMarker.isVisible())
                _theMarker.setIcon(BitmapDescriptorFactory.fromBitmap(_getBitmap()));
        });
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetAlpha(final float aAlpha) {
        _ifAndWhenMarkerNotNull(() -> _theMarker.setAlpha(aAlpha));
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetVisible(final boolean aVisible) {
        _ifAndWhenMarkerNotNull(() -> _theMarker.setVisible(aVisible));
    }
    //---------------------------------------------------------------------------------------------

    public synchronized void SetTemporarilyDraggable(final boolean aDraggability) {
        // Only markers created as draggable can be toggled; for any other marker the call does
        // nothing.
        if (_isDraggable) {
            _ifAndWhenMarkerNotNull(() -> _theMarker.setDraggable(aDraggability));
        }
    }
    //---------------------------------------------------------------------------------------------

    public boolean IsReady() {
        // The same test that makes MarkerDrawing add its rays.
        return (_isWithinRange && _fulfillmentPercent >= 100);
    }
    //---------------------------------------------------------------------------------------------

    private Bitmap _getBitmap() {
        // When the circle is enabled, a new bitmap is built on each call. Its stroke and fill
        // colors are read from theme attributes through the stored context.
        if (_addCircleToBitmap)
            return MarkerDrawing.DrawBitmap(_originalBitmap, _fulfillmentPercent, _isWithinRange, Utilities.GetColor(_context, R.attr.MarkerCircleStrokeColor), Utilities.GetColor(_context, R.attr.MarkerCircleFillColor));

        return _originalBitmap;
    }
    //---------------------------------------------------------------------------------------------

    public Object GetTag() {
        return _tag;
    }

    public void SetTag(final Object aTag) {
        _tag = aTag;
    }

    public boolean IsVisible() {
        return (_theMarker != null && _theMarker.isVisible());
    }

    public Point GetScreenCoordinatesIfVisible() {
        // Returns null while no marker exists; a hidden marker still gets coordinates.
        Point aScreenCoordinates = null;

        if (_theMarker != null) {
            // The projection needs _map, which AddToMap sets. The marker's live position is used,
            // so during a slide this is the animated point.
            aScreenCoordinates = _map.getProjection().toScreenLocation(_theMarker.getPosition());

            // The coordinates returned by the projection are relative to the map view, but what we need is the absolute coordinates on the screen.
            final int[] aLeftTopOfMap = new int[2];

            _mapView.getLocationOnScreen(aLeftTopOfMap);

            aScreenCoordinates.offset(aLeftTopOfMap[0], aLeftTopOfMap[1]);
        }

        return aScreenCoordinates;
    }

    /**
     * This is the size of the original bitmap, not of the icon of at least 150 pixels that
     * _getBitmap may draw.
     */
    public int GetWidth() {
        return _originalBitmap.getWidth();
    }

    public int GetHeight() {
        return _originalBitmap.getHeight();
    }
    //---------------------------------------------------------------------------------------------

    private synchronized void _ifAndWhenMarkerNotNull(final ParameterLessListener aOnInteractAction) {
        // Once the marker exists, actions are posted to the main looper because map markers must
        // be changed on the main thread. They therefore run after this method returns, not inside
        // the caller's lock.
        if (_theMarker != null) {
            final Handler aHandler = new Handler(Looper.getMainLooper());

            aHandler.post(() -> {
                aOnInteractAction.OnInteract();
            });
        }
        else {
            // No marker exists yet, so the action waits for AddToMap to replay it.
            _actionsWhenMarkerNotNull.add(aOnInteractAction);
        }
    }
    //---------------------------------------------------------------------------------------------

    @Override
    public synchronized void AddToMap(final GoogleMap aMap, final GameMapView aMapView) {
        // Stored now for GetScreenCoordinatesIfVisible, while the marker itself appears only when
        // the posted task runs.
        _map     = aMap;
        _mapView = aMapView;

        final Handler aHandler = new Handler(Looper.getMainLooper());

        aHandler.post(() -> {
            // Under the lock that the setters take, so none adds an action while they are replayed.
            synchronized (this) {
                final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(_getBitmap());
                // The marker is anchored at its middle, and both MarkerHighlighter's
                // GetTargetPosition and CheckClickHit rely on this by measuring from the center.
                _theMarker = aMap.addMarker(new MarkerOptions().icon(icon).anchor(0.5f, 0.5f).position(_position));

                _theMarker.setDraggable(_isDraggable);
                _theMarker.setZIndex(_zIndex);
                _theMarker.setFlat(_isFlat);
                // Tags the marker with this proxy so that code holding only the Marker can get
                // back to the proxy.
                _theMarker.setTag(this);

                // Replays the queued actions in the order they were added.
                for (final ParameterLessListener anAction : _actionsWhenMarkerNotNull)
                    anAction.OnInteract();
            }
        });
    }
    //---------------------------------------------------------------------------------------------

    @Override
    public synchronized void Delete() {
        // Removal is posted to the main thread. If no marker exists, the resulting exception is
        // caught and the call has no effect. After a removal _theMarker is null again, so later
        // setters queue once more.
        final Handler aHandler = new Handler(Looper.getMainLooper());

        aHandler.post(() -> {
            try {
                _theMarker.remove();
                _theMarker = null;
            } catch (final Exception ignored) {
            }
        });
    }
    //---------------------------------------------------------------------------------------------

    public boolean CheckClickHit(final Point aCenterPoint, final Point aClickPoint) {
        // Translates the click so that the given center maps to the middle of the icon bitmap. For
        // example, center (200, 300), a 150x150 icon and a click at (210, 290) give pixel (85,
        // 65).
        boolean    aResult         = false;
        final Bitmap aBitmap         = _getBitmap();
        final Point  aBitmapPoint    = new Point(aClickPoint.x - aCenterPoint.x + aBitmap.getWidth() / 2,
                                                 aClickPoint.y - aCenterPoint.y + aBitmap.getHeight() / 2);

        if (aBitmapPoint.x >= 0 && aBitmapPoint.x < aBitmap.getWidth() && aBitmapPoint.y >= 0 && aBitmapPoint.y < aBitmap.getHeight()) {
            // A hit needs a pixel whose ARGB value is not zero, so fully transparent black corners
            // do not count.
            aResult = (aBitmap.getPixel(aBitmapPoint.x, aBitmapPoint.y) != 0);
        }

        return aResult;
    }
    //---------------------------------------------------------------------------------------------
}
