/*
 * Movement method for a TextView that fires ClickableSpan links only when the touch lands on the
 * text itself. A press highlights the span under the finger, and the release clicks it. Touches
 * beside a line's text, or above or below the layout, clear the selection and are not consumed. A
 * single shared instance is created lazily.
 */
package store.shootout.shootoutapp.ui.gui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinkMovementMethod extends BaseMovementMethod {
    private static MyLinkMovementMethod sInstance;

    //---------------------------------------------------------------------------------------------

    public static MyLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new MyLinkMovementMethod();

        return sInstance;
    }
    //---------------------------------------------------------------------------------------------

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public void initialize(final TextView widget, final Spannable text) {
        // Starts with no selection, so no link appears highlighted before it is pressed.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        final int anAction = event.getActionMasked();

        if (anAction == MotionEvent.ACTION_UP || anAction == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset, so a touch on scrolled text finds the right line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            final Layout                                aLayout        = widget.getLayout();
            final int                                   aLine           = aLayout.getLineForVertical(y);
            final int                                   anOffset        = aLayout.getOffsetForHorizontal(aLine, x);
            // Despite its name, this is a vertical bounds check: y must lie within the layout's
            // height.
            final boolean                               isInsideWidth   = (y >= 0 && y <= aLayout.getHeight());
            // getOffsetForHorizontal clamps to the nearest character, so a tap in the empty space
            // after a short line would otherwise hit a link at the end of that line. This check
            // requires x to lie within the line's drawn text.
            final boolean                               isInsideLine    = (!(x < aLayout.getLineLeft(aLine)) && !(x > aLayout.getLineRight(aLine)));
            final boolean                               isInsideRedZone = (isInsideWidth && isInsideLine);
            ClickableSpan[] span            = null;

            if (isInsideRedZone) {
                span = buffer.getSpans(anOffset, anOffset, ClickableSpan.class);
            }

            if (span != null && span.length > 0) {
                if (anAction == MotionEvent.ACTION_UP) {
                    // On release, only the first span at the offset is clicked. On press, the
                    // span's whole text is selected as visual feedback.
                    span[0].onClick(widget);
                }
                else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(span[0]),
                            buffer.getSpanEnd(span[0]));
                }

                // The event is consumed when a link is under the touch. Other touches return false
                // and are left to the widget's default handling.
                return true;
            }
            else {
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }
    //---------------------------------------------------------------------------------------------
}
