/*
 * Binds layout_dot_dot_dot_animator, holding its FrameLayout root and three TextViews with IDs
 * dotdotdot1, dotdotdot2 and dotdotdot3. Both inflate overloads end in bind, which finds the three
 * TextViews in that order. It either returns a binding with every field set or throws a
 * NullPointerException naming the first absent ID.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class LayoutDotDotDotAnimatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dotdotdot1;

  @NonNull
  public final TextView dotdotdot2;

  @NonNull
  public final TextView dotdotdot3;

  private LayoutDotDotDotAnimatorBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dotdotdot1, @NonNull TextView dotdotdot2, @NonNull TextView dotdotdot3) {
    this.rootView = rootView;
    this.dotdotdot1 = dotdotdot1;
    this.dotdotdot2 = dotdotdot2;
    this.dotdotdot3 = dotdotdot3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDotDotDotAnimatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDotDotDotAnimatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the attach flag false, so the returned view is the FrameLayout root and not
    // the parent. When attachToParent is true the root is added to parent by hand, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.layout_dot_dot_dot_animator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDotDotDotAnimatorBinding bind(@NonNull View rootView) {
    int id;
    // Each missing TextView breaks out of this block with id holding its ID. For example, if only
    // dotdotdot3 is absent, the first two lookups succeed and the exception names dotdotdot3.
    missingId: {
      id = R.id.dotdotdot1;
      TextView dotdotdot1 = ViewBindings.findChildViewById(rootView, id);
      if (dotdotdot1 == null) {
        break missingId;
      }

      id = R.id.dotdotdot2;
      TextView dotdotdot2 = ViewBindings.findChildViewById(rootView, id);
      if (dotdotdot2 == null) {
        break missingId;
      }

      id = R.id.dotdotdot3;
      TextView dotdotdot3 = ViewBindings.findChildViewById(rootView, id);
      if (dotdotdot3 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new LayoutDotDotDotAnimatorBinding((FrameLayout) rootView, dotdotdot1, dotdotdot2,
          dotdotdot3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
