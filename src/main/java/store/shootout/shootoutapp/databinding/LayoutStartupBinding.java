/*
 * Wraps the startup layout, which exposes no child views and gives access only to its root
 * LinearLayout. inflate creates the tree, and bind checks and casts the root.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import store.shootout.shootoutapp.R;

public final class LayoutStartupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutStartupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStartupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own top view, which bind then
    // casts.
    View root = inflater.inflate(R.layout.layout_startup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartupBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null rootView would pass the cast and
    // the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutStartupBinding((LinearLayout) rootView);
  }
}
