// Plain stand-in for the AndroidX data-binding runtime, written from this app's callers.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public class DataBindingUtil {
    private static final String BINDING_PACKAGE = "store.shootout.shootoutapp.databinding.";

    private DataBindingUtil() {
    }

    /** No default component is ever set by this app. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    static <T extends ViewBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(bindingComponent, root, layoutId);
    }

    /**
     * Creates the generated binding of the layout: layout_name gives LayoutNameBindingImpl, built by its
     * (DataBindingComponent, View) constructor, or else LayoutNameBinding, built by its static bind(View).
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewBinding> T bind(Object bindingComponent, View root, int layoutId) {
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        for (String part : root.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("Binding");
        try {
            Class<?> impl;
            try {
                impl = Class.forName(name + "Impl");
            } catch (ClassNotFoundException e) {
                return (T) Class.forName(name.toString()).getMethod("bind", View.class).invoke(null, root);
            }
            return (T) impl.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance((DataBindingComponent) bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name + " for the layout", e);
        }
    }
}
