/*
 * Builds a marker icon: the source bitmap is centered on a canvas at least 150 pixels square, over
 * a pie-shaped progress wedge that grows clockwise from twelve o'clock with the fulfillment
 * percent. Eight rays are added on top once the target is both within range and at 100 percent or
 * more. DrawBitmap sizes the canvas and sets the order of the layers, while _addArc and _addStar
 * draw around the same center point. The 150 pixel minimum is what keeps the 65 pixel rays inside
 * the canvas.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

public class MarkerDrawing {
    /**
     * Layers are drawn in order, so the wedge lies under the source bitmap and the rays sit on
     * top. Example: a 100x60 source gives a 150x150 result, with the source placed at (25, 45) and
     * the center at (75, 75). A new bitmap is returned on each call, and the source bitmap is not
     * drawn on.
     */
    static public Bitmap DrawBitmap(final Bitmap aBitmap, final double aFulfillmentPercent, final boolean aIsWithinRange, final int aStrokeColor, final int aFillColor) {
        final int aBitmapWidth     = aBitmap.getWidth();
        final int aBitmapHeight    = aBitmap.getHeight();
        final int aNewBitmapWidth  = Math.max(150, aBitmapWidth);
        final int aNewBitmapHeight = Math.max(150, aBitmapHeight);
        final Bitmap aNewBitmap    = Bitmap.createBitmap(aNewBitmapWidth, aNewBitmapHeight, aBitmap.getConfig());

        final Canvas aCanvas    = new Canvas(aNewBitmap);
        final Point aCiclePoint = new Point(aNewBitmapWidth / 2, aNewBitmapHeight / 2);

        _addArc(aCanvas, aCiclePoint, aFulfillmentPercent, aStrokeColor, aFillColor);

        aCanvas.drawBitmap(aBitmap, (aNewBitmapWidth - aBitmapWidth) / 2, (aNewBitmapHeight - aBitmapHeight) / 2, null);

        // Same test as MarkerProxy.IsReady, so the rays show exactly when the proxy reports ready.
        if (aIsWithinRange && aFulfillmentPercent >= 100)
            _addStar(aCanvas, aCiclePoint, aStrokeColor);

        return aNewBitmap;
    }

    static private void _addArc(final Canvas aCanvas, final Point aCiclePoint, final double aFulfillmentPercent, final int aStrokeColor, final int aFillColor) {
        // Draw full area.
        float aArcStartAngle  = -90;
        // The percent maps linearly to degrees. For example, 25 percent gives 90 degrees, running
        // from -90 (straight up, since canvas angles grow clockwise from three o'clock) to 0.
        float aArcSweepAngle  = (float) (aFulfillmentPercent * 360 / 100);

        // Any percent of 100 or more is capped to 359.99 degrees, so the path never sweeps a full
        // 360.
        if (aArcSweepAngle >= 360)
            aArcSweepAngle = 359.99f;

        final RectF aOuterRectF = new RectF(
                aCiclePoint.x - 35,
                aCiclePoint.y - 35,
                aCiclePoint.x + 35,
                aCiclePoint.y + 35);

        // This rectangle has zero size at the center, so the second arcTo only draws a line into
        // the center point, which turns the outer arc into a closed pie wedge.
        final RectF aInnerRectF = new RectF(
                aCiclePoint.x + 0,
                aCiclePoint.y + 0,
                aCiclePoint.x + 0,
                aCiclePoint.y + 0);

        Paint aPaint = new Paint();
        aPaint.setStrokeWidth(3);
        aPaint.setStyle(Paint.Style.STROKE);
        aPaint.setColor(aStrokeColor);

        Path aPath = new Path();
        aPath.arcTo(aOuterRectF, aArcStartAngle, aArcSweepAngle);
        aPath.arcTo(aInnerRectF, aArcStartAngle + aArcSweepAngle, -aArcSweepAngle);
        aPath.close();

        // The fill uses the default Paint style, which is fill. Only the outer arc is stroked
        // afterwards, so the two radii running to the center get no outline.
        Paint aPaintFill = new Paint();
        aPaintFill.setColor(aFillColor);
        aCanvas.drawPath(aPath, aPaintFill);

        Path aPathLine = new Path();
        aPathLine.arcTo(aOuterRectF, aArcStartAngle, aArcSweepAngle);
        aCanvas.drawPath(aPathLine, aPaint);
    }

    static private void _addStar(final Canvas aCanvas, final Point aCiclePoint, final int aStrokeColor) {
        final Paint aPaint = new Paint();

        aPaint.setStrokeWidth(3);
        aPaint.setColor(aStrokeColor);
        aPaint.setStyle(Paint.Style.STROKE);

        // The four long rays on the axes run from radius 40 to 65, just outside the 35 pixel
        // wedge. The four diagonal rays run from 28 to 38 on each axis, which is about 40 to 54
        // pixels out.
        aCanvas.drawLine(aCiclePoint.x,      aCiclePoint.y - 40, aCiclePoint.x,      aCiclePoint.y - 65, aPaint);
        aCanvas.drawLine(aCiclePoint.x,      aCiclePoint.y + 40, aCiclePoint.x,      aCiclePoint.y + 65, aPaint);
        aCanvas.drawLine(aCiclePoint.x - 40, aCiclePoint.y,      aCiclePoint.x - 65, aCiclePoint.y,      aPaint);
        aCanvas.drawLine(aCiclePoint.x + 40, aCiclePoint.y,      aCiclePoint.x + 65, aCiclePoint.y,      aPaint);
        aCanvas.drawLine(aCiclePoint.x + 28, aCiclePoint.y + 28, aCiclePoint.x + 38, aCiclePoint.y + 38, aPaint);
        aCanvas.drawLine(aCiclePoint.x + 28, aCiclePoint.y - 28, aCiclePoint.x + 38, aCiclePoint.y - 38, aPaint);
        aCanvas.drawLine(aCiclePoint.x - 28, aCiclePoint.y + 28, aCiclePoint.x - 38, aCiclePoint.y + 38, aPaint);
        aCanvas.drawLine(aCiclePoint.x - 28, aCiclePoint.y - 28, aCiclePoint.x - 38, aCiclePoint.y - 38, aPaint);
    }
}
