/*
 * Tests a HierarchicalView themed with R.style.ArmyGreen. Its direct children are line ViewGroups,
 * and AddNewLine starts the next one. A tag with a dot routes a call to the sub-view named before
 * the dot. Each check first idles Robolectric's main looper, because the view's changes show up
 * only after queued work runs.
 */
package store.shootout.shootoutapp.ui.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.shootout.shootoutapp.R;

/** The rules of the server-built bottom section: layout arguments and tags. */
@RunWith(RobolectricTestRunner.class)
public class HierarchicalViewTest {
    /**
     * JUnit creates a new test instance for each method, so each test starts with an empty view.
     */
    private final HierarchicalView _view = new HierarchicalView(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ArmyGreen));

    /**
     * Idles the main looper so that pending additions are applied, then returns the layout params
     * of item index on line line.
     */
    private LinearLayout.LayoutParams _params(int line, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return (LinearLayout.LayoutParams) ((ViewGroup) _view.getChildAt(line)).getChildAt(index).getLayoutParams();
    }

    /**
     * Lists the margins in the order left top right bottom.
     */
    private static String _margins(LinearLayout.LayoutParams p) {
        return p.leftMargin + " " + p.topMargin + " " + p.rightMargin + " " + p.bottomMargin;
    }

    @Test
    public void widthGravityAndMarginsFollowTheirArguments() {
        _view.AddTextField("a", "fit", "CENTER", "8", 12, "a");
        _view.AddTextField("b", "fill", "RIGHT", "1, 2,3,  4 ", 12, "b");
        _view.AddTextField("c", "25%", "LEFT", "1;2", 12, "c");
        _view.AddTextField("d", "wide", "TOP", "1,2,3", 12, "d");

        LinearLayout.LayoutParams a = _params(0, 0), b = _params(0, 1), c = _params(0, 2), d = _params(0, 3);
        // "fit" gives WRAP_CONTENT and "fill" gives MATCH_PARENT. "25%" gives width 0 with weight
        // 0.25, which shares the line by weight.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.width);
        assertEquals(Gravity.CENTER, a.gravity);
        // A single number sets all four margins. In "1, 2,3,  4 " the spaces are ignored and gives
        // 1 2 3 4.
        assertEquals("8 8 8 8", _margins(a));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, b.width);
        // A horizontal name is combined with vertical CENTER, so "RIGHT" gives RIGHT|CENTER.
        assertEquals(Gravity.RIGHT | Gravity.CENTER, b.gravity);
        assertEquals("1 2 3 4", _margins(b));
        assertEquals(0, c.width);
        assertEquals(0.25f, c.weight, 0);
        assertEquals(Gravity.LEFT | Gravity.CENTER, c.gravity);
        // "1;2" uses the wrong separator and "1,2,3" has three values; both leave every margin at
        // 0.
        assertEquals("0 0 0 0", _margins(c));
        // An unknown width such as "wide" gives width 0 and weight 0, and the unknown gravity
        // "TOP" falls back to LEFT|CENTER.
        assertEquals(0, d.width);
        assertEquals(0, d.weight, 0);
        assertEquals(Gravity.LEFT | Gravity.CENTER, d.gravity);
        assertEquals("0 0 0 0", _margins(d));
    }

    @Test
    public void dottedTagsReachSubViewsAndOtherTagsStayHere() {
        _view.AddSubView("s", "fill", "CENTER", "0");
        // "s.t" lands on the first line of sub-view s, not on this view's line.
        _view.AddTextField("s.t", "fit", "LEFT", "0", 12, "one");
        _view.AddTextField("s.t", "fit", "LEFT", "0", 12, "again"); // a tag taken: ignored
        _view.AddButton("b", "fit", "LEFT", "0", 12, "button", () -> { });
        // b names a button, not a sub-view, so "b.x" is added to this view's current line as it
        // stands.
        _view.AddTextField("b.x", "fit", "LEFT", "0", 12, "not in a sub-view");
        _view.AddNewLine();
        _view.AddNewLine();
        // The current line is now the third one, after two AddNewLine calls, and n names no
        // sub-view, so the field stays here.
        _view.AddTextField("n.y", "fit", "LEFT", "0", 12, "no such sub-view");
        _view.UpdateTextField("s.t", "two");
        // Calling SetButtonEnabled on a text field has no effect; the assertion below shows it
        // stays enabled.
        _view.SetButtonEnabled("s.t", false); // not a button
        _view.SetButtonEnabled("b", false);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup first = (ViewGroup) _view.getChildAt(0);
        HierarchicalView sub = (HierarchicalView) first.getChildAt(0);
        TextView t = (TextView) ((ViewGroup) sub.getChildAt(0)).getChildAt(0);
        assertEquals(1, ((ViewGroup) sub.getChildAt(0)).getChildCount());
        assertEquals("two", t.getText().toString());
        assertTrue(t.isEnabled());
        assertFalse(first.getChildAt(1).isEnabled());
        assertEquals("not in a sub-view", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals(3, _view.getChildCount());
        assertEquals(0, ((ViewGroup) _view.getChildAt(1)).getChildCount());
        assertEquals("no such sub-view", ((TextView) ((ViewGroup) _view.getChildAt(2)).getChildAt(0)).getText().toString());

        // Clearing s frees the tag "s.t", so the next add is accepted and s again holds one line.
        _view.RemoveAllViews("s");
        _view.AddTextField("s.t", "fit", "LEFT", "0", 12, "three");
        _view.RemoveView("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sub.getChildCount());
        assertEquals("three", ((TextView) ((ViewGroup) sub.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(2, first.getChildCount());
        assertSame(sub, first.getChildAt(0));
    }
}
