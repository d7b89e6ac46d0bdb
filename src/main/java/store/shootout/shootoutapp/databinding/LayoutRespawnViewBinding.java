/*
 * Binds the respawn view layout: inflate builds R.layout.layout_respawn_view and passes it to
 * bind, which finds four child views by id, in order, before constructing the binding. The first
 * missing id stops the lookups and is named in a NullPointerException. The root must be a
 * LinearLayout.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class LayoutRespawnViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares the id name progbarLinearLayout with the progress bar button layout but is typed
   * LinearLayout here, so in this layout the view with that id must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout progbarLinearLayout;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Bound as a RelativeLayout, not a Button, so only ViewGroup and View methods are available on
   * it.
   */
  @NonNull
  public final RelativeLayout respawnButton;

  @NonNull
  public final TextView respwnTextLine2;

  private LayoutRespawnViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progbarLinearLayout, @NonNull ProgressBar progressbar,
      @NonNull RelativeLayout respawnButton, @NonNull TextView respwnTextLine2) {
    this.rootView = rootView;
    this.progbarLinearLayout = progbarLinearLayout;
    this.progressbar = progressbar;
    this.respawnButton = respawnButton;
    this.respwnTextLine2 = respwnTextLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRespawnViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRespawnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind searches this layout's root rather than parent; a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_respawn_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRespawnViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id holding the missing view's id.
    missingId: {
      id = R.id.progbarLinearLayout;
      LinearLayout progbarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (progbarLinearLayout == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.respawn_button;
      RelativeLayout respawnButton = ViewBindings.findChildViewById(rootView, id);
      if (respawnButton == null) {
        break missingId;
      }

      id = R.id.respwn_text_line2;
      TextView respwnTextLine2 = ViewBindings.findChildViewById(rootView, id);
      if (respwnTextLine2 == null) {
        break missingId;
      }

      // Reached only when all four views were found; the cast throws ClassCastException for a root
      // that is not a LinearLayout.
      return new LayoutRespawnViewBinding((LinearLayout) rootView, progbarLinearLayout, progressbar,
          respawnButton, respwnTextLine2);
    }
    // Names the missing view by resource name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
