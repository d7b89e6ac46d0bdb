/*
 * Adapts a MarkerProxy to the Highlighter base by supplying the marker's bitmap size, its
 * on-screen position and its visibility. Clicks on the highlighted area are not passed on to the
 * marker.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Point;
import android.widget.FrameLayout;

public class MarkerHighlighter extends Highlighter {
    private MarkerProxy _theMarkerToBeHighlighted;

    public MarkerHighlighter(final FrameLayout aParentFrameLayout, final MarkerProxy aMarkerToBeHighlighted, final int aMargin)  {
        super(aParentFrameLayout, aMargin);
        _theMarkerToBeHighlighted = aMarkerToBeHighlighted;
    }

    @Override
    protected int GetTargetWidth() {
        return _theMarkerToBeHighlighted.GetWidth();
    }
    @Override
    protected int GetTargetHeight() {
        return _theMarkerToBeHighlighted.GetHeight();
    }

    /**
     * The proxy gives the marker's center in screen coordinates, because the map marker is
     * anchored at its middle. Half the bitmap size is therefore subtracted to get the top-left
     * corner; for example, center (300, 500) with a 60x80 bitmap gives (270, 460).
     */
    @Override
    protected int[] GetTargetPosition() {
        final Point aMarkerScreenCoordinates = _theMarkerToBeHighlighted.GetScreenCoordinatesIfVisible();

        return new int[] { aMarkerScreenCoordinates.x - GetTargetWidth() / 2, aMarkerScreenCoordinates.y - GetTargetHeight() / 2 };
    }

    @Override
    protected boolean IsTargetShown() {
        return _theMarkerToBeHighlighted.IsVisible();
    }

    @Override
    protected void CallClickOnTarget() {
    }
}
