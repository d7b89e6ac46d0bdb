/*
 * Shrinks each line it covers. The top moves up by 8 pixels, then the bottom and descent shift by
 * the new negative top. For example, top -30 and bottom 10 become -38 and -28.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class LineOverlapSpan implements LineHeightSpan {
    @Override
    public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int i3, Paint.FontMetricsInt fontMetricsInt) {
        fontMetricsInt.top -= 8;
        fontMetricsInt.bottom += fontMetricsInt.top;
        fontMetricsInt.descent += fontMetricsInt.top;
    }
}
