/*
 * Wraps the sample score layout, which exposes only its root FrameLayout and no child views.
 * inflate creates the tree and calls bind, and bind null-checks and casts the root.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import store.shootout.shootoutapp.R;

public final class SampleScoreViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SampleScoreViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleScoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleScoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that root stays the layout's top view; adding it to a parent happens only
    // through the explicit addView call.
    View root = inflater.inflate(R.layout.sample_score_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleScoreViewBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null rootView, because casting null does
    // not throw. A non-FrameLayout root fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SampleScoreViewBinding((FrameLayout) rootView);
  }
}
