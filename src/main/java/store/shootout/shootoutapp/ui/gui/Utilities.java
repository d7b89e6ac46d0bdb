package store.shootout.shootoutapp.ui.gui;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedList;

import store.shootout.shootoutapp.utilities.SingleParameterFunction;

public class Utilities {
    /**
     * Every view below root (root itself excluded) that the predicate accepts, depth first in
     * child order, so the first match in the layout comes first.
     */
    public static Collection<View> FindAllMatchingViewsInTree(View root, SingleParameterFunction<View, Boolean> predicate) {
        Collection<View> result = new LinkedList<>();
        _findAllMatchingViewsInTree(root, predicate, result);
        return result;
    }

    private static void _findAllMatchingViewsInTree(View root, SingleParameterFunction<View, Boolean> predicate, Collection<View> result) {
        if (!(root instanceof ViewGroup))
            return;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (predicate.Evaluate(child))
                result.add(child);
            _findAllMatchingViewsInTree(child, predicate, result);
        }
    }
}
