/*
 * Binds the fragment_progress_bar_button layout, exposing the parts of a button built from a
 * RelativeLayout, a FrameLayout container, an image, an OutlineTextView label and a ProgressBar.
 * Callers get an instance only through inflate or bind, because the constructor is private and is
 * called from bind once all five child lookups succeed. The lookups run in declaration order, and
 * the first missing ID stops the rest and is reported in a NullPointerException.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.OutlineTextView;

public final class FragmentProgressBarButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout mainProgressBarButton;

  @NonNull
  public final FrameLayout progbarLinearLayout;

  @NonNull
  public final ImageView progbarimage;

  /**
   * The child found for progbartext is cast to OutlineTextView on assignment, so a view of another
   * class in the layout throws ClassCastException in bind.
   */
  @NonNull
  public final OutlineTextView progbartext;

  @NonNull
  public final ProgressBar progressbar;

  private FragmentProgressBarButtonBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout mainProgressBarButton, @NonNull FrameLayout progbarLinearLayout,
      @NonNull ImageView progbarimage, @NonNull OutlineTextView progbartext,
      @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.mainProgressBarButton = mainProgressBarButton;
    this.progbarLinearLayout = progbarLinearLayout;
    this.progbarimage = progbarimage;
    this.progbartext = progbartext;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind always receives the FrameLayout root. When
    // attachToParent is true it is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_progress_bar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBarButtonBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the constructor and falls through to the throw, with id
    // naming the view that was not found. For example, if progbarimage is absent, the first two
    // lookups succeed and the message names progbarimage.
    missingId: {
      id = R.id.mainProgressBarButton;
      RelativeLayout mainProgressBarButton = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBarButton == null) {
        break missingId;
      }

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

      return new FragmentProgressBarButtonBinding((FrameLayout) rootView, mainProgressBarButton,
          progbarLinearLayout, progbarimage, progbartext, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
