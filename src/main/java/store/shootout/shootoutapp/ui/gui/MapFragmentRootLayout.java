/*
 * A FrameLayout that sees each touch event before its children do. An event that completes a
 * double tap is taken here, so the children never get it. Every other event is passed to the
 * registered listeners and then allowed through to the children. Listeners can watch events but
 * cannot stop them.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.utilities.SingleParameterListener;

public class MapFragmentRootLayout extends FrameLayout {
    private GestureDetector _gestureDetector;

    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and removing it once takes out only its first registration.
     */
    private List<SingleParameterListener<MotionEvent>> _listeners = new LinkedList<>();

    public MapFragmentRootLayout(Context context) {
        super(context);
        _init();
    }

    public MapFragmentRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public MapFragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    public MapFragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _init();
    }

    private void _init()
    {
        // Double taps are intercepted so they never reach the map.
        _gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });
    }

    public void AddOnInterceptTouchEvent(SingleParameterListener<MotionEvent> eventHandler)
    {
        _listeners.add(eventHandler);
    }

    public void RemoveOnInterceptTouchEvent(SingleParameterListener<MotionEvent> eventHandler)
    {
        _listeners.remove(eventHandler);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With the default SimpleOnGestureListener, only the overridden onDoubleTap returns true.
        // So only a completed double tap makes this intercept and take the gesture from the
        // children.
        if (_gestureDetector.onTouchEvent(e)) {
            return true;
        }

        for(SingleParameterListener<MotionEvent> listener : this._listeners)
        {
            listener.OnInteract(e);
        }

        // Returning false lets the event continue to the child views as usual.
        return false;
    }
}
