/*
 * Wraps the content_game_over layout behind the ViewBinding interface; its only exposed view is
 * the ConstraintLayout root.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import store.shootout.shootoutapp.R;

/**
* View binding class for content_game_over.xml.
*/
public final class ContentGameOverBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ContentGameOverBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentGameOverBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentGameOverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates against root without attaching, so layout parameters come from the parent, then
        // attaches by hand; attachToRoot true therefore needs a non-null root.
        View rootView = inflater.inflate(R.layout.content_game_over, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ContentGameOverBinding bind(@NonNull View rootView) {
        // A null view fails with a NullPointerException naming rootView; a root that is not a
        // ConstraintLayout fails at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ContentGameOverBinding((ConstraintLayout) rootView);
    }
}
