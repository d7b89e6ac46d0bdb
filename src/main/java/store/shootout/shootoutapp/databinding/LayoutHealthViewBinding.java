/*
 * Binds the health view layout, whose root is a FrameLayout, to four typed child references.
 * inflate builds the tree from layout_health_view and calls bind, which looks up each child by ID
 * in a fixed order. bind throws a NullPointerException naming the first ID it cannot find;
 * otherwise it wraps the root and the four children in a new binding. Unlike the map layouts, no
 * exposed child here is the root itself.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class LayoutHealthViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout mainProgressBarButton;

  @NonNull
  public final LinearLayout progbarLinearLayout;

  @NonNull
  public final ImageView progbarimage;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Private; bind is the only caller, so every field is non-null once an instance exists.
   */
  private LayoutHealthViewBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout mainProgressBarButton,
      @NonNull LinearLayout progbarLinearLayout, @NonNull ImageView progbarimage,
      @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.mainProgressBarButton = mainProgressBarButton;
    this.progbarLinearLayout = progbarLinearLayout;
    this.progbarimage = progbarimage;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHealthViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHealthViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only on request; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_health_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHealthViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still set to that view's ID, so the throw after
    // the block reports exactly which one was absent.
    missingId: {
      id = R.id.mainProgressBarButton;
      RelativeLayout mainProgressBarButton = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBarButton == null) {
        break missingId;
      }

      id = R.id.progbarLinearLayout;
      LinearLayout progbarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (progbarLinearLayout == null) {
        break missingId;
      }

      id = R.id.progbarimage;
      ImageView progbarimage = ViewBindings.findChildViewById(rootView, id);
      if (progbarimage == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; a root of another type throws
      // ClassCastException here.
      return new LayoutHealthViewBinding((FrameLayout) rootView, mainProgressBarButton,
          progbarLinearLayout, progbarimage, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
