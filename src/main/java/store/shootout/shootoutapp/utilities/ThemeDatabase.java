/*
 * Lists the selectable app themes as pairs of display name and style resource, in a fixed order.
 * Each call builds a new list, so callers may change it.
 */
package store.shootout.shootoutapp.utilities;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.R;

public class ThemeDatabase {
    public static Collection<Pair<String, Integer>> GetAllThemes(){
        List<Pair<String, Integer>> ret = new LinkedList<>();
        ret.add(new Pair<>("Army Green", R.style.ArmyGreen));
        ret.add(new Pair<>("Classic Blue", R.style.ClassicBlue));
        ret.add(new Pair<>("Desert Sands", R.style.DesertSands));
        ret.add(new Pair<>("Black", R.style.Black));
        ret.add(new Pair<>("Pink Power", R.style.Pink));
        return ret;
    }
}
