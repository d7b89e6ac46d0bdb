package store.shootout.shootoutapp.ui.gui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over views that are already children of the ViewPager, one page per inserted id, in
 * insertion order. The views are never removed, so destroyItem does nothing.
 */
public class CommonPagerAdapter extends PagerAdapter {
    private final List<Integer> _viewIds = new ArrayList<>();
    private final List<String> _titles = new ArrayList<>();

    public void insertViewId(int viewId, String title) {
        _viewIds.add(viewId);
        _titles.add(title);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return container.findViewById(_viewIds.get(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public int getCount() {
        return _viewIds.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return _titles.get(position);
    }
}
