/*
 * Draws a blinking red border around a target view that subclasses locate, and lays a fully
 * transparent view of the target's size over it to catch taps. A runnable on the constructing
 * thread's looper polls every 50 ms. It shows and positions both views while IsTargetShown is true
 * and hides them otherwise. After Dismiss, it removes them from the root and stops rescheduling.
 * Taps on the overlay run the listener given to SetOnClickListener and then CallClickOnTarget, so
 * the target still reacts.
 */
package store.shootout.shootoutapp.ui.gui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;

/**
 * Adds a red border and a ghost button around a target view.
 */
public abstract class Highlighter {

    private View _highlight;
    private FrameLayout _root;
    private boolean _show = true;
    private View _ghostView;
    /**
     * Extra space in pixels between the target and the red border.
     */
    private int _highlightMargin;
    /**
     * Returns the target's top-left corner in screen coordinates, since the result is offset by
     * the root's own screen location.
     */
    protected abstract int[] GetTargetPosition();
    protected abstract int GetTargetHeight();
    protected abstract int GetTargetWidth();
    protected abstract boolean IsTargetShown();
    protected abstract void CallClickOnTarget();

    public Highlighter(FrameLayout parent, int margin){
        _root = parent;
        _highlightMargin = margin;
        _highlight = new LinearLayout(_root.getContext());
        _highlight.setBackgroundResource(R.drawable.border_red);
        _root.addView(_highlight);
        _ghostView = new LinearLayout((_root.getContext()));
        _ghostView.setAlpha(0.0f);
        _root.addView(_ghostView);
        // Elevation draws the border above the root's other children. The border stays GONE until
        // the first poll finds the target shown.
        _highlight.setElevation(10.0f);
        _highlight.setVisibility(View.GONE);
        _startPositionUpdater();
    }

    private void _startAnimation(){
        Animation blink = new AlphaAnimation(0.0f, 1.0f);
        blink.setDuration(500);
        blink.setStartOffset(20);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        _highlight.startAnimation(blink);
    }

    private void _startPositionUpdater(){
        // Bound to the looper of the thread that constructs the highlighter, so that thread needs
        // one.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            // Layout is redone only when the target's position differs from this, so size changes
            // alone do not trigger it.
            int[] lastLocationA = new int[2];
            @Override
            public void run() {
                if(!_show){
                    _highlight.clearAnimation();
                    _highlight.setVisibility(View.GONE);
                    _root.removeView(_highlight);
                    _root.removeView(_ghostView);
                    return;
                }
                if(IsTargetShown()){
                    // Starts the blink only if none is attached, so repeated polls do not restart
                    // it. Hiding clears the blink, so it starts again when the target reappears.
                    if(_highlight.getAnimation() == null){
                        _startAnimation();
                    }
                    _highlight.setVisibility(View.VISIBLE);
                    _ghostView.setVisibility(View.VISIBLE);
                    int[] locationA = GetTargetPosition();
                    int[] locationB = new int[2];
                    _root.getLocationOnScreen(locationB);
                    if(locationA[0] != lastLocationA[0] || locationA[1] != lastLocationA[1]) {
                        int leftA = locationA[0];
                        int topA = locationA[1];
                        int rightA = leftA + GetTargetWidth();
                        int bottomA = topA + GetTargetHeight();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)_highlight.getLayoutParams();
                        // The border extends _highlightMargin past each side, converted to root
                        // coordinates and clipped to the root. Example: with the target at screen
                        // (100, 200), size 50 by 40, margin 10, and a large root at (0, 50), the
                        // result is leftMargin 90, topMargin 140, width 160 - 90 = 70 and height
                        // 200 - 140 = 60.
                        layoutParams.leftMargin = Math.max(0, leftA - _highlightMargin - locationB[0]);
                        layoutParams.topMargin = Math.max(0, topA - _highlightMargin - locationB[1]);
                        layoutParams.width = Math.min(_root.getWidth(), rightA + _highlightMargin - locationB[0]) - layoutParams.leftMargin;
                        layoutParams.height = Math.min(_root.getHeight(), bottomA + _highlightMargin - locationB[1]) - layoutParams.topMargin;
                        _highlight.setLayoutParams(layoutParams);
                        layoutParams = (FrameLayout.LayoutParams)_ghostView.getLayoutParams();
                        // The overlay matches the target exactly, without margin.
                        layoutParams.leftMargin = locationA[0] - locationB[0];
                        layoutParams.topMargin = locationA[1] - locationB[1];
                        layoutParams.width = Highlighter.this.GetTargetWidth();
                        layoutParams.height = Highlighter.this.GetTargetHeight();
                        _ghostView.setLayoutParams(layoutParams);
                        lastLocationA[0] = locationA[0];
                        lastLocationA[1] = locationA[1];
                    }
                }else{
                    _highlight.clearAnimation();
                    _highlight.setVisibility(View.INVISIBLE);
                    _ghostView.setVisibility(View.INVISIBLE);
                }
                handler.postDelayed(this, 50);
            }
        };
        handler.post(runnable);
    }

    public void Dismiss() {
        _show = false;
    }

    public void SetOnClickListener(ParameterLessListener onClick) {
        _ghostView.setOnClickListener(v -> {
            onClick.OnInteract();
            CallClickOnTarget();
        });
    }
}
