/*
 * Binds the fragment_animation layout: a FrameLayout root that must contain a child FrameLayout
 * with id animationFrame, both exposed after binding.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

/**
* View binding class for fragment_animation.xml.
*/
public final class FragmentAnimationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout animationFrame;

    private FragmentAnimationBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout animationFrame) {
        this.rootView = rootView;
        this.animationFrame = animationFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAnimationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAnimationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and added to root afterwards when attachToRoot is set,
        // which then requires a non-null root.
        View rootView = inflater.inflate(R.layout.fragment_animation, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static FragmentAnimationBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block returns the binding when the child is found; a missing child breaks
        // out of it to the error path below.
        missingId: {
            id = R.id.animationFrame;
            FrameLayout animationFrame = ViewBindings.findChildViewById(rootView, id);
            if (animationFrame == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout, or the cast fails.
            return new FragmentAnimationBinding((FrameLayout) rootView, animationFrame);
        }
        // Turns the id into its resource name, so the exception message names the missing view
        // instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
