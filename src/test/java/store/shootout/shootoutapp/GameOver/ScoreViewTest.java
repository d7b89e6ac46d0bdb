/*
 * Checks ScoreView under Robolectric: scores added in any order list from high to low, a repeated
 * name shows once, a statistic keeps the first value given for its name, and Clear empties only
 * the statistics.
 */
package store.shootout.shootoutapp.GameOver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import store.shootout.shootoutapp.R;

/** The game-over view's rules: scores from high to low, a statistic keeps its first value. */
@RunWith(RobolectricTestRunner.class)
public class ScoreViewTest {
    /**
     * Joins each adapter item's toString with single spaces, so an empty adapter gives "".
     */
    private static String _rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return String.join(" ", rows);
    }

    @Test
    public void scoresSortHighToLowAndStatisticsKeepTheirFirstValue() {
        ScoreView view = new ScoreView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ArmyGreen));
        ListView stats = view.findViewById(R.id.StatsListView);
        view.AddScore("Bob", 3);
        view.AddScore("Alice", 7);
        view.AddScore("Carol", 5);
        view.AddScore("Bob", 9);
        view.AddStatistics("Kills", "3");
        view.AddStatistics("Kills", "9");
        view.AddStatistics("Deaths", "1");
        // Idling the main looper runs the posted work, so the adapters reflect the adds before the
        // asserts read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bob=9 Alice=7 Carol=5", _rows(view._scoreListView.getAdapter()));
        assertEquals("Kills=3 Deaths=1", _rows(stats.getAdapter()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.FinalScoresTextView).getVisibility());
        // With three rows the score list still wraps its content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view._scoreListView.getLayoutParams().height);

        // The three -1 scores bring the count to six and sort below Carol's 5, in the order they
        // were added.
        for (String name : new String[] {"Dave", "Erin", "Fred"})
            view.AddScore(name, -1);
        // Clear leaves the six scores in place and empties only the statistics.
        view.Clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob=9 Alice=7 Carol=5 Dave=-1 Erin=-1 Fred=-1", _rows(view._scoreListView.getAdapter()));
        assertEquals("", _rows(stats.getAdapter()));
        assertTrue(view._scoreListView.getLayoutParams().height > 0); // six rows and more: a fixed height
    }
}
