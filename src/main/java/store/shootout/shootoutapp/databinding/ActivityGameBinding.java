/*
 * Gives typed access to the activity_game layout, whose root LinearLayout is exposed as
 * mainRootGame. The static inflate and bind methods create the binding from a fresh inflation or
 * an existing view. The overloads without a component argument pass DataBindingUtil's default
 * component to the deprecated ones that do the work.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import store.shootout.shootoutapp.R;

/**
* Data binding class for activity_game.xml
*/
public abstract class ActivityGameBinding extends ViewDataBinding {
    /**
     * Root view of the layout, set once by the constructor.
     */
    @NonNull
    public final LinearLayout mainRootGame;

    protected ActivityGameBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout mainRootGame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainRootGame = mainRootGame;
    }

    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether the inflated view is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGameBinding>inflateInternal(inflater, R.layout.activity_game, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must place the root view
        // itself.
        return ViewDataBinding.<ActivityGameBinding>inflateInternal(inflater, R.layout.activity_game, null, false, component);
    }

    @NonNull
    public static ActivityGameBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGameBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind creates the binding for this layout id from an inflated view, and the
        // result is cast to this type.
        return (ActivityGameBinding)bind(component, view, R.layout.activity_game);
    }
}
