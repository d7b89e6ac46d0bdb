/*
 * Text view that draws an outline by painting its text twice: first thickened by a stroke in the
 * outline color, then filled in the text color on top.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlineTextView extends AppCompatTextView {
    private int _outline_color = Color.WHITE;
    private int _text_color    = Color.BLACK;

    //---------------------------------------------------------------------------------------------

    public OutlineTextView(final Context aContext, final AttributeSet attrs) {
        super(aContext, attrs);
    }

    public void SetOutlineColor (final int aOutlineColor) {
        _outline_color = aOutlineColor;
    }

    public void SetTextColor (final int aTextColor) {
        _text_color = aTextColor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Paint paint = getPaint();
        // FILL_AND_STROKE with a width of 6 widens each glyph by about 3 pixels on every side, and
        // that margin is the visible outline.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(6F);
        // Both passes take their colors from the fields, so a color set with the inherited
        // setTextColor is overwritten on each draw; SetTextColor and SetOutlineColor are the
        // setters that last.
        setTextColor(_outline_color);
        super.onDraw(canvas);

        setTextColor(_text_color);
        // The second pass switches back to a plain fill, so the text keeps its normal glyph shape
        // over the outline.
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }
    //---------------------------------------------------------------------------------------------
}
