/*
 * Overlay that marks, along the view's edges, the direction a sound came from, as a fading red
 * band that spans the direction plus or minus the inaccuracy. A caller must call Update
 * repeatedly. Update lowers the volume over time, projects the map position to screen pixels and
 * reads the map bearing, and it invalidates only when one of these changed. draw subtracts the
 * bearing so the band turns with the map. _computeEndPoint and _drawLineFromTo then find the
 * band's ends on the border and walk clockwise between them, and _drawEdgeLine draws each edge
 * segment.
 */
package store.shootout.shootoutapp.Game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.utilities.Pair;

public class SoundDirectionView extends View {
    /**
     * Band thickness in pixels, also used as the length of the fade gradient.
     */
    final int _lineWidth = 40;
    /**
     * Set only by the six-argument constructor, and used by Update for the map projection and
     * bearing.
     */
    private GameMapView _gameMapFragment;
    private Paint _paint;
    private LatLng _position;
    private float _startX;
    private float _startY;
    private float _directionDegrees;
    private float _inaccuracyDegrees;
    /**
     * Scale where 100 gives full opacity: the alpha is volume * 255 / 100, so 100 gives 255 and 40
     * gives 102.
     */
    private double _volume;
    private long _lastUpdateTime;
    private float _mapBearing;

    public SoundDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public SoundDirectionView(Context context, GameMapView gameMapFragment, LatLng position, double direction, double inaccuracy, double volume) {
        super(context);
        _gameMapFragment = gameMapFragment;
        _position = position;
        // Brings any angle into [0, 360), e.g. -30 gives -30 % 360 = -30, then 330, then 330.
        _directionDegrees = (float)(((direction % 360.0) + 360.0) % 360.0);
        _inaccuracyDegrees = (float)inaccuracy;
        _lastUpdateTime = new Date().getTime();
        _volume = volume;
        _init();
    }

    public SoundDirectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init();
    }

    private void _init() {
        _paint = new Paint();
        _paint.setColor(Color.GREEN);
        _paint.setStyle(Paint.Style.FILL);
        _paint.setStrokeWidth(0);
    }

    public void Update() {
        // Once the volume reaches 0, Update no longer tracks position or bearing, so the view is
        // never invalidated again.
        if(_volume <= 0)
            return;
        boolean dirty = false;
        long currentTime = new Date().getTime();
        double deltaTimeSec = (double)(currentTime - _lastUpdateTime) / 1000.0;
        _lastUpdateTime = currentTime;
        // Fades by 50 units per second, so volume 100 reaches 0 after 2 seconds, and the value is
        // clamped at 0.
        double newVolume = _volume - deltaTimeSec * 50.0;
        if(newVolume != _volume) {
            _volume = Math.max(0, newVolume);
            dirty = true;
        }
        // Pixel position of the sound source for the current camera; it is the start point for all
        // edge calculations.
        Point positionOnScreen = _gameMapFragment.GetMap().getProjection().toScreenLocation(_position);
        if(positionOnScreen.x != _startX) {
            _startX = positionOnScreen.x;
            dirty = true;
        }
        if(positionOnScreen.y != _startY) {
            _startY = positionOnScreen.y;
            dirty = true;
        }
        float newMapBearing = _gameMapFragment.GetMap().getCameraPosition().bearing;
        if(newMapBearing != _mapBearing) {
            _mapBearing = newMapBearing;
            dirty = true;
        }
        if (dirty)
            invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draws only when the source lies strictly inside the view; on a border pixel or off
        // screen, nothing is drawn.
        if(!(_startX <= 0 || _startX >= getWidth()) && !(_startY <= 0 || _startY >= getHeight()))
            _drawLineFromTo(canvas, _directionDegrees - _inaccuracyDegrees - _mapBearing, _directionDegrees + _inaccuracyDegrees - _mapBearing);

    }

    /**
     * Fills a four-sided shape between two points on one edge and the same points moved _lineWidth
     * into the view. The edge is chosen from the left end's position. A segment shorter than twice
     * the width is skipped, e.g. on the top edge from x=100 to x=150 with width 40, 150-40=110 is
     * less than 100+40=140, so nothing is drawn.
     */
    private void _drawEdgeLine(Canvas canvas, float leftEndX, float leftEndY, float rightEndX, float rightEndY) {
        Path path = new Path();
        // inner corners of the band, moved _lineWidth into the view
        float innerRightX;
        float innerRightY;
        float innerLeftX;
        float innerLeftY;
        if (leftEndY == 0 && leftEndX < getWidth()) {
            if (rightEndX - _lineWidth < leftEndX + _lineWidth)
                return;
            innerRightX = rightEndX - _lineWidth;
            innerRightY = _lineWidth;
            innerLeftX = leftEndX + _lineWidth;
            innerLeftY = _lineWidth;
        } else if (leftEndX == getWidth() && leftEndY < getHeight()) {
            if (rightEndY - _lineWidth < leftEndY + _lineWidth)
                return;
            innerRightX = leftEndX - _lineWidth;
            innerRightY = rightEndY - _lineWidth;
            innerLeftX = leftEndX - _lineWidth;
            innerLeftY = leftEndY + _lineWidth;
        } else if (leftEndY == getHeight() && leftEndX > 0) {
            if (rightEndX + _lineWidth > leftEndX - _lineWidth)
                return;
            innerRightX = rightEndX + _lineWidth;
            innerRightY = leftEndY - _lineWidth;
            innerLeftX = leftEndX - _lineWidth;
            innerLeftY = leftEndY - _lineWidth;
        } else {
            if (rightEndY + _lineWidth > leftEndY - _lineWidth)
                return;
            innerRightX = _lineWidth;
            innerRightY = rightEndY + _lineWidth;
            innerLeftX = _lineWidth;
            innerLeftY = leftEndY - _lineWidth;
        }
        path.moveTo(leftEndX, leftEndY);
        path.lineTo(rightEndX, rightEndY);
        path.lineTo(innerRightX, innerRightY);
        path.lineTo(innerLeftX, innerLeftY);
        path.lineTo(leftEndX, leftEndY);
        canvas.drawPath(path, _paint);
    }

    /**
     * from and to are screen angles in degrees, and the band runs clockwise from the end point of
     * from to the end point of to.
     */
    private void _drawLineFromTo(Canvas canvas, float from, float to) {
        int height = getHeight();
        int width = getWidth();

        // Red, with its alpha taken from the current volume.
        int fillColor = Color.argb((int) (_volume * 255 / 100), 255, 0, 0);

        Pair<Float, Float> leftEnd = _computeEndPoint(from);
        float leftEndX = leftEnd.Item1;
        float leftEndY = leftEnd.Item2;
        Pair<Float, Float> rightEnd = _computeEndPoint(to);
        float rightEndX = rightEnd.Item1;
        float rightEndY = rightEnd.Item2;

        // walk clockwise along the view's edges from the left end to the right end
        while (leftEndX != rightEndX || leftEndY != rightEndY) {
            float nextLeftEndX = 0;
            float nextLeftEndY = 0;
            if (leftEndY == 0 && leftEndX < width) {
                // Stops at the right end if it lies ahead on this same edge; otherwise it goes on
                // to the corner and continues on the next edge.
                nextLeftEndX = (rightEndY == 0 && rightEndX >= leftEndX) ? rightEndX : width;
                nextLeftEndY = 0;
                // The shader fades from the fill color at the edge to transparent _lineWidth
                // pixels inward, and each edge sets its own direction.
                _paint.setShader(new LinearGradient(0, 0, 0, _lineWidth, fillColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                _drawEdgeLine(canvas, leftEndX, leftEndY, nextLeftEndX, nextLeftEndY);
            } else if (leftEndX == width && leftEndY < height) {
                nextLeftEndX = width;
                nextLeftEndY = (rightEndX == width && rightEndY >= leftEndY) ? rightEndY : height;
                _paint.setShader(new LinearGradient(width, 0, width - _lineWidth, 0, fillColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                _drawEdgeLine(canvas, leftEndX, leftEndY, nextLeftEndX, nextLeftEndY);
            } else if (leftEndY == height && leftEndX > 0) {
                nextLeftEndX = (rightEndY == height && rightEndX <= leftEndX) ? rightEndX : 0;
                nextLeftEndY = height;
                _paint.setShader(new LinearGradient(0, height, 0, height - _lineWidth, fillColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                _drawEdgeLine(canvas, leftEndX, leftEndY, nextLeftEndX, nextLeftEndY);
            } else if (leftEndX == 0 && leftEndY > 0) {
                nextLeftEndX = 0;
                nextLeftEndY = (rightEndX == 0 && rightEndY <= leftEndY) ? rightEndY : 0;
                _paint.setShader(new LinearGradient(0, 0, _lineWidth, 0, fillColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                _drawEdgeLine(canvas, leftEndX, leftEndY, nextLeftEndX, nextLeftEndY);
            } else {
                continue;
            }
            leftEndX = nextLeftEndX;
            leftEndY = nextLeftEndY;
        }
    }

    /**
     * Draws a straight line from the source point to where the ray at this angle meets the border,
     * using the current paint.
     */
    private void _drawLine(Canvas canvas, float degrees) {
        Pair<Float, Float> endPoint = _computeEndPoint(degrees);
        float endX = endPoint.Item1;
        float endY = endPoint.Item2;

        canvas.drawLine(_startX, _startY, endX, endY, _paint);
    }

    /**
     * Finds where a ray from the source meets the view border, with 0 degrees pointing up and
     * angles running clockwise. It first tries the right side (up to 180 degrees) or the left
     * side, and falls back to the top or bottom edge. For example, 45 degrees from (100, 100) in a
     * 400x400 view gives y = -200, so the result is (200, 0).
     */
    private Pair<Float, Float> _computeEndPoint(float degrees) {
        degrees = ((degrees % 360) + 360) % 360;
        double rad = degrees * Math.PI / 180.0;
        int height = getHeight();
        int width = getWidth();
        float endX = 0;
        // Height of the crossing with the right side (for angles up to 180) or with the left side,
        // measured from the source.
        float endY = _startY - (float)(degrees <= 180 ? (width - _startX) * Math.tan(Math.PI / 2 - rad) : _startX * -Math.tan(Math.PI / 2 - rad));
        if (endY < 0 || endY > height) {
            if (endY < 0) {
                endY = 0;
                endX = _startX + (float)(_startY * Math.tan(rad));
            } else {
                endY = height;
                // Bottom edge crossing, e.g. 150 degrees from (100, 100) in a 400x400 view gives a
                // side crossing near y=620, so y is clamped to 400 and x is about 273.
                endX = _startX + (float)((endY - _startY) * -Math.tan(rad));
            }
        } else {
            // The side hit depends on the angle: below 180 degrees the ray meets the right side,
            // otherwise the left.
            endX = degrees < 180 ? width : 0;
        }
        return new Pair<>(endX, endY);
    }
}
