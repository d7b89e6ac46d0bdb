/*
 * Exposes the views of the fragment_game_map layout as typed fields: the MapFragmentRootLayout
 * root plus an overlay frame, top and bottom sections, a countdown view and two animated button
 * rows. Instances come from the static inflate and bind methods, which pass this layout's id to
 * the ViewDataBinding helpers. The overloads without a component use DataBindingUtil's default
 * component.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.CountDownView;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;

/**
* Data binding class for fragment_game_map.xml.
*/
public abstract class FragmentGameMapBinding extends ViewDataBinding {
    /**
     * All seven view fields are final and assigned once in the constructor, so they never change
     * afterwards.
     */
    @NonNull
    public final LinearLayout bottomSection;

    @NonNull
    public final CountDownView countdownview;

    /**
     * The layout's root view, typed as MapFragmentRootLayout.
     */
    @NonNull
    public final MapFragmentRootLayout mapFragmentRootLayout;

    @NonNull
    public final AnimatedMultiButtonView mapTypeButtons;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final AnimatedMultiButtonView positionAndRotationButtons;

    @NonNull
    public final LinearLayout topMatter;

    /**
     * The view arguments arrive in a fixed order that a subclass must match; each is stored in the
     * field of the same name.
     */
    protected FragmentGameMapBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout bottomSection, CountDownView countdownview,
            MapFragmentRootLayout mapFragmentRootLayout, AnimatedMultiButtonView mapTypeButtons,
            FrameLayout overlayFrame, AnimatedMultiButtonView positionAndRotationButtons,
            LinearLayout topMatter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSection = bottomSection;
        this.countdownview = countdownview;
        this.mapFragmentRootLayout = mapFragmentRootLayout;
        this.mapTypeButtons = mapTypeButtons;
        this.overlayFrame = overlayFrame;
        this.positionAndRotationButtons = positionAndRotationButtons;
        this.topMatter = topMatter;
    }

    @NonNull
    public static FragmentGameMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentGameMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_game_map into root, attaching when attachToRoot is true, and returns
        // the binding created for it.
        return ViewDataBinding.<FragmentGameMapBinding>inflateInternal(inflater, R.layout.fragment_game_map, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentGameMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentGameMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and unattached; the caller adds the root view where needed.
        return ViewDataBinding.<FragmentGameMapBinding>inflateInternal(inflater, R.layout.fragment_game_map, null, false, component);
    }

    @NonNull
    public static FragmentGameMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentGameMapBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view of this layout; the base helper returns a general binding
        // that is cast to this type.
        return (FragmentGameMapBinding)bind(component, view, R.layout.fragment_game_map);
    }
}
