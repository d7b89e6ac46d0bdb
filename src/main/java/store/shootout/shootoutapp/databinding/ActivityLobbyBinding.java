/*
 * Provides typed access to the activity_lobby layout, exposing its root LinearLayout as mainRoot.
 * Bindings come from the static inflate and bind methods. Those without a component argument
 * forward DataBindingUtil's default component to the deprecated overloads, which call the
 * ViewDataBinding helpers with R.layout.activity_lobby.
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
* Data binding class for activity_lobby.xml.
*/
public abstract class ActivityLobbyBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout mainRoot;

    /**
     * Stores the root passed in by a subclass; the local field count goes straight to the base
     * class.
     */
    protected ActivityLobbyBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout mainRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainRoot = mainRoot;
    }

    @NonNull
    public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot controls whether the new root view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityLobbyBinding>inflateInternal(inflater, R.layout.activity_lobby, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityLobbyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityLobbyBinding>inflateInternal(inflater, R.layout.activity_lobby, null, false, component);
    }

    @NonNull
    public static ActivityLobbyBinding bind(@NonNull View view) {
        // Wraps a view already inflated from activity_lobby, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityLobbyBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityLobbyBinding)bind(component, view, R.layout.activity_lobby);
    }
}
