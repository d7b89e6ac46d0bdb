/*
 * Adapts one View to the Highlighter base class by answering its questions about the target: size,
 * position on screen, visibility, and passing a click on to it.
 */
package store.shootout.shootoutapp.ui.gui;

import android.view.View;
import android.widget.FrameLayout;

public class ViewHighlighter extends Highlighter
{
    private View _theViewToBeHighlighted;

    public ViewHighlighter(FrameLayout theParent, View theViewToBeHighlighted, int margin)
    {
        super(theParent, margin);
        _theViewToBeHighlighted = theViewToBeHighlighted;
    }

    @Override
    protected int GetTargetWidth()
    {
        return _theViewToBeHighlighted.getWidth();
    }

    @Override
    protected int GetTargetHeight()
    {
        return _theViewToBeHighlighted.getHeight();
    }

    @Override
    protected int[] GetTargetPosition()
    {
        int[] loc = new int[2];
        // Fills loc with the view's x and y in screen coordinates.
        _theViewToBeHighlighted.getLocationOnScreen(loc);
        return loc;
    }

    @Override
    protected boolean IsTargetShown()
    {
        return _theViewToBeHighlighted.isShown();
    }

    @Override
    protected void CallClickOnTarget()
    {
        // callOnClick runs the view's click listener directly, without a touch event.
        _theViewToBeHighlighted.callOnClick();
    }
}
