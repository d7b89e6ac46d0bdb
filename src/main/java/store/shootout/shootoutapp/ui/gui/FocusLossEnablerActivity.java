package store.shootout.shootoutapp.ui.gui;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.ParameterLessListener;

/**
 * Base activity that calls a listener whenever a touch lands outside every view in that listener's
 * group.
 */
public class FocusLossEnablerActivity extends AppCompatActivity {
    private List<Pair<List<View>, ParameterLessListener>> _viewsWithListeners = new LinkedList<>();

    /**
     * Groups are only added, never removed. Every MotionEvent (down, each move, up) is checked
     * against them.
     */
    public void AddViews(List<View> views, ParameterLessListener listener)
    {
        _viewsWithListeners.add(new Pair<>(views, listener));
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Raw coordinates are screen based, which matches the getLocationOnScreen offsets below.
        Point clickPoint = new Point(Math.round(ev.getRawX()), Math.round(ev.getRawY()));

        for (Pair<List<View>, ParameterLessListener> pair : _viewsWithListeners) {
            //invoke listener if the touch is outside all of its views
            boolean outsideClick = true;
            for(View view : pair.Item1)
            {
                // An empty view list leaves outsideClick true, so its listener fires on every
                // touch.
                outsideClick &= !inViewInBounds(view, clickPoint);
            }

            if (outsideClick) {
                pair.Item2.OnInteract();
            }
        }

        // Listeners only observe, and the event is still dispatched normally.
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Scratch buffers overwritten by each inViewInBounds call.
     */
    Rect outRect = new Rect();
    int[] location = new int[2];

    private boolean inViewInBounds(View view, Point point){
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        view.getLocationOnScreen(location);
        // The view's bounds, unlike its drawing rect, leave out its scroll. Shifting them by the
        // screen position puts them in the same space as the raw touch.
        outRect.offset(location[0], location[1]);
        return outRect.contains(point.x, point.y);
    }
}
