/*
 * Animates a ProgressBar by setting its progress on each animation frame to the straight-line
 * blend of the start and end values at the interpolated time.
 */
package store.shootout.shootoutapp.ui.gui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves the bar's progress from "from" to "to" over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {
    private final ProgressBar _progressBar;
    private final float _from;
    private final float _to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        _progressBar = progressBar;
        _from = from;
        _to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The cast truncates toward zero. For example, from 20 to 80 at interpolatedTime 0.5 gives
        // 20 + 60 × 0.5 = 50, and a value of 49.9 would show as 49.
        _progressBar.setProgress((int) (_from + (_to - _from) * interpolatedTime));
    }
}
