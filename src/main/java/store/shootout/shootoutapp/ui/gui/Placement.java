/*
 * Computes FrameLayout layout parameters for a full-width, content-height view. The view is either
 * pinned to the top or bottom of its parent with fixed margins, or placed just above or below an
 * anchor view on screen. The static factories fix the gravity, a 50 pixel horizontal margin and an
 * optional anchor. SetPlacement turns those rules into margins and applies them to the view it is
 * given. A Placement keeps no reference to the placed view, so one rule can be applied to several
 * views.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Placement {

    private int _horizontalMargin;
    private int _verticalMargin;
    private int _gravity;
    /**
     * Optional anchor view; when set, the vertical margin is measured from the anchor's position
     * on screen instead of from the parent's edge.
     */
    private View _relativeTo = null;

    /**
     * Sets the placement of 'view' according to the rules in the Placement object.
     */
    public void SetPlacement(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = this._gravity;

        if (this._relativeTo == null) {
            // Without an anchor, the same vertical margin goes on both top and bottom, and the
            // gravity picks which edge the view sits against.
            layoutParams.setMargins(this._horizontalMargin, this._verticalMargin, this._horizontalMargin, this._verticalMargin);
        } else { // relative
            int[] location = new int[2];
            _relativeTo.getLocationOnScreen(location);
            int y = location[1];

            if (this._gravity == Gravity.BOTTOM) { // above relative
                int bottomOfParent = Resources.getSystem().getDisplayMetrics().heightPixels;
                // The bottom margin spans from the display's bottom edge up to the anchor's top,
                // plus the offset; e.g. display height 2000, anchor top at 1500 and offset 20 give
                // 520.
                int bottomY = bottomOfParent - y + this._verticalMargin;
                layoutParams.setMargins(this._horizontalMargin, 0, this._horizontalMargin, bottomY);
            } else if (this._gravity == Gravity.TOP) { // below relative
                // The top margin reaches past the anchor's bottom edge; e.g. anchor top 300,
                // height 100 and offset 20 give 420. Any other gravity with an anchor leaves all
                // margins at zero.
                int topY = y + _relativeTo.getHeight() + this._verticalMargin;
                layoutParams.setMargins(this._horizontalMargin, topY, this._horizontalMargin, 0);
            }
        } // if relative

        view.setLayoutParams(layoutParams);
    }

    private Placement(int gravity, int horizontalMargin, int verticalMargin, View relativeTo) {
        this._horizontalMargin = horizontalMargin;
        this._verticalMargin = verticalMargin;
        this._gravity = gravity;
        this._relativeTo = relativeTo;
    }

    /**
     * Factory method, to create place-rules.
     */
    public static Placement Bottom(int bottomMargin) {
        // Every factory uses a fixed 50 pixel side margin; only the vertical margin or offset and
        // the anchor vary.
        return new Placement(Gravity.BOTTOM, 50, bottomMargin, null);
    }

    public static Placement Top(int topMargin) {
        return new Placement(Gravity.TOP, 50, topMargin, null);
    }

    public static Placement Above(View view, int offset) {
        return new Placement(Gravity.BOTTOM, 50, offset, view);
    }

    public static Placement Below(View view, int offset) {
        return new Placement(Gravity.TOP, 50, offset, view);
    }

}
