/*
 * Animates a text followed by one, two and three dots using three TextViews from an inflated
 * layout, with only one of them visible at a time. SetText and SetTextColorAndSize update all
 * three views together by posting to the main looper. The cycle is driven by posts to one
 * main-looper handler. It starts when the view is attached and is cancelled by clearing that
 * handler when the view is detached.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import store.shootout.shootoutapp.R;

public class DotDotDotAnimator extends FrameLayout {

    /**
     * Step length in milliseconds; one full cycle lasts three steps.
     */
    private long _dt = 1000;
    private TextView _tv1;
    private TextView _tv2;
    private TextView _tv3;

    private String _text = "";
    /**
     * All animation steps go through this handler, so clearing it on detach stops the cycle; posts
     * from SetText and SetTextColorAndSize use separate handlers and are not cleared.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    public DotDotDotAnimator(@NonNull Context context) {
        super(context);
        _init(context);
    }

    public DotDotDotAnimator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    public DotDotDotAnimator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context);
    }

    public DotDotDotAnimator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _init(context);
    }

    private void _init(Context context)
    {
        inflate(context, R.layout.layout_dot_dot_dot_animator, this);
        _tv1 = findViewById(R.id.dotdotdot1);
        _tv2 = findViewById(R.id.dotdotdot2);
        _tv3 = findViewById(R.id.dotdotdot3);
    }

    /**
     * The cycle runs while the view is in a window, whether or not SetText was called.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        _startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing everything on _handler drops the pending steps, including the one that
        // reschedules, so a later attach starts a single fresh chain instead of a second one.
        _handler.removeCallbacksAndMessages(null);
    }

    public void SetText(String text)
    {
        // The field is read when the post runs, so if SetText is called twice before then, both
        // posts show the later text.
        _text = text;
        new Handler(Looper.getMainLooper()).post(() -> {
            _tv1.setText(_text+ ".");
            _tv2.setText(_text+ "..");
            _tv3.setText(_text + "...");
        });
    }

    public void SetTextColorAndSize(int color, float size)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            _tv1.setTextColor(color);
            _tv1.setTextSize(size);
            _tv2.setTextColor(color);
            _tv2.setTextSize(size);
            _tv3.setTextColor(color);
            _tv3.setTextSize(size);
        });
    }

    private void _setView1()
    {
        _tv1.setVisibility(View.VISIBLE);
        _tv2.setVisibility(View.INVISIBLE);
        _tv3.setVisibility(View.INVISIBLE);
    }
    private void _setView2()
    {
        _tv1.setVisibility(View.INVISIBLE);
        _tv2.setVisibility(View.VISIBLE);
        _tv3.setVisibility(View.INVISIBLE);
    }
    private void _setView3()
    {
        _tv1.setVisibility(View.INVISIBLE);
        _tv2.setVisibility(View.INVISIBLE);
        _tv3.setVisibility(View.VISIBLE);
    }
    // Cycles through the three texts and reschedules itself
    private void _startAnimation()
    {
        // Steps run at _dt, 2*_dt and 3*_dt, and the last one restarts the schedule, so with _dt
        // 1000 the views switch at 1 s, 2 s, 3 s, then 4 s, 5 s, 6 s and so on. Until the first
        // step, visibility is whatever the layout sets.
        _handler.postDelayed(() -> _setView1(), _dt);
        _handler.postDelayed(() -> _setView2(), _dt*2);
        _handler.postDelayed(() -> {
            _setView3();
            _startAnimation();
        }, _dt*3);
    }
}
