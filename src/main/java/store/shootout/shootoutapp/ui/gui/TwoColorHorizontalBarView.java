/*
 * Draws a horizontal bar split into two colored parts, whose widths follow two scores used as
 * layout weights. An inner LinearLayout holds two empty views side by side. SetScores changes
 * their weights, and the color and frame setters restyle them. All view changes are posted to the
 * main looper, so the setters can be called from any thread.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwoColorHorizontalBarView extends LinearLayout
{
    private View _score1, _score2;
    private LinearLayout _scores;
    /**
     * Kept as fields so SetScores can change the weights and the getters can read them back.
     */
    private LayoutParams _layoutParams1, _layoutParams2;

    public TwoColorHorizontalBarView(Context context)
    {
        super(context);
        _initialize(context);
    }

    public TwoColorHorizontalBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _initialize(context);
    }

    private void _initialize(Context context)
    {
        _scores = new LinearLayout(context);
        addView(_scores);
        LayoutParams scoresLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _scores.setLayoutParams(scoresLayoutParams);

        _score1 = new TextView(context);
        _layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Both weights start at 1, so the two parts begin as equal halves.
        _layoutParams1.weight = 1;
        // Only the first part is inset 5 pixels at the top and bottom; the second fills the full
        // height.
        _layoutParams1.setMargins(0,5,0,5);
        _score1.setLayoutParams(_layoutParams1);

        _score2 = new TextView(context);
        _layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        _layoutParams2.weight = 1;
        _layoutParams2.setMargins(0,0,0,0);
        _score2.setLayoutParams(_layoutParams2);

        _scores.addView(_score1);
        _scores.addView(_score2);
    }

    public void SetColor1(int color)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            _score1.setBackgroundColor(color);
        });
    }

    public void SetColor2(int color)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            _score2.setBackgroundColor(color);
        });
    }

    public void SetFrameColor(int color)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            GradientDrawable backgroundShape = new GradientDrawable();
            backgroundShape.setColor(Color.TRANSPARENT);
            // A transparent fill with a 5-pixel stroke draws only an outline around both parts.
            backgroundShape.setStroke(5, color);
            _scores.setBackground(backgroundShape);
        });
    }

    public void SetScores(double score1, double score2)
    {
        // The weights change at once, so the getters report the new scores before the layout
        // updates. The posted setLayoutParams makes the views lay out again. With scores 3 and 1,
        // the first part gets three quarters of the spare width.
        _layoutParams1.weight = (float)score1;
        _layoutParams2.weight = (float)score2;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            _score1.setLayoutParams(_layoutParams1);
            _score2.setLayoutParams(_layoutParams2);
        });
    }

    public double GetScore1()
    {
        // Returns the stored float weight widened to double, so any precision beyond a float that
        // SetScores received is lost.
        return _layoutParams1.weight;
    }

    public double GetScore2()
    {
        return _layoutParams2.weight;
    }
}
