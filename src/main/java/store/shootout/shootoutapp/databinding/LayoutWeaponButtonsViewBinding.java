/*
 * Gives typed access to the three ProgressBarButton views of the weapon-buttons layout, which sits
 * under a LinearLayout root. inflate creates the tree without attaching it, adds it to a parent
 * only on request, and then calls bind. bind looks up button1, button2 and button3 in that order
 * and throws an exception naming the first one that is absent.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;

public final class LayoutWeaponButtonsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBarButton button1;

  @NonNull
  public final ProgressBarButton button2;

  @NonNull
  public final ProgressBarButton button3;

  private LayoutWeaponButtonsViewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBarButton button1, @NonNull ProgressBarButton button2,
      @NonNull ProgressBarButton button3) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeaponButtonsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeaponButtonsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given. This keeps root as the layout's top view rather
    // than the parent, and bind depends on that.
    View root = inflater.inflate(R.layout.layout_weapon_buttons_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeaponButtonsViewBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id keeps the id whose lookup returned null. For a layout missing both button2
    // and button3, the message names only button2.
    missingId: {
      id = R.id.button1;
      ProgressBarButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      ProgressBarButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      ProgressBarButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      // The root is cast without a type check, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new LayoutWeaponButtonsViewBinding((LinearLayout) rootView, button1, button2, button3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
