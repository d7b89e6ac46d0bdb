/*
 * Binds the progress-bar button layout: inflate builds R.layout.layout_progress_bar_button and
 * hands the root to bind, which looks up four child views by id in order before building the
 * object. Instances exist only with all four fields non-null; the first missing id ends the
 * lookups with a NullPointerException naming it. The root must be a ConstraintLayout.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.OutlineTextView;

public final class LayoutProgressBarButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as FrameLayout despite its name; bind's typed assignment requires the view with this id
   * to be a FrameLayout.
   */
  @NonNull
  public final FrameLayout progbarLinearLayout;

  @NonNull
  public final ImageView progbarimage;

  /**
   * OutlineTextView is the app's own class from ui.gui; a plain TextView under this id would fail
   * the cast in bind.
   */
  @NonNull
  public final OutlineTextView progbartext;

  @NonNull
  public final ProgressBar progressbar;

  private LayoutProgressBarButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout progbarLinearLayout, @NonNull ImageView progbarimage,
      @NonNull OutlineTextView progbartext, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.progbarLinearLayout = progbarLinearLayout;
    this.progbarimage = progbarimage;
    this.progbartext = progbartext;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressBarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressBarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind gets the layout's root, not parent; parent only
    // supplies LayoutParams, and attaching happens below.
    View root = inflater.inflate(R.layout.layout_progress_bar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressBarButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id naming the missing view; otherwise the return inside
    // the block is reached.
    missingId: {
      id = R.id.progbarLinearLayout;
      FrameLayout progbarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (progbarLinearLayout == null) {
        break missingId;
      }

      id = R.id.progbarimage;
      ImageView progbarimage = ViewBindings.findChildViewById(rootView, id);
      if (progbarimage == null) {
        break missingId;
      }

      id = R.id.progbartext;
      OutlineTextView progbartext = ViewBindings.findChildViewById(rootView, id);
      if (progbartext == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutProgressBarButtonBinding((ConstraintLayout) rootView, progbarLinearLayout,
          progbarimage, progbartext, progressbar);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
