/*
 * Turns the fragment_lobby_game_field layout, whose root is a FrameLayout, into an object with
 * typed references to a GameMapView and two LinearLayout button rows. Both inflate overloads end
 * in bind, which can also be called directly on a view that is already inflated. bind resolves the
 * three children by ID in a fixed order and builds the binding only after every lookup returns a
 * view, so a constructed instance never holds a null field.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.GameMapView;

public final class FragmentLobbyGameFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GameMapView editGameFieldFragment;

  @NonNull
  public final LinearLayout gameFieldButtonArea;

  @NonNull
  public final LinearLayout gameFieldButtonAreaRight;

  private FragmentLobbyGameFieldBinding(@NonNull FrameLayout rootView,
      @NonNull GameMapView editGameFieldFragment, @NonNull LinearLayout gameFieldButtonArea,
      @NonNull LinearLayout gameFieldButtonAreaRight) {
    this.rootView = rootView;
    this.editGameFieldFragment = editGameFieldFragment;
    this.gameFieldButtonArea = gameFieldButtonArea;
    this.gameFieldButtonAreaRight = gameFieldButtonAreaRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLobbyGameFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLobbyGameFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so inflate returns the layout's own root rather than
    // the parent. Attaching is done by hand afterwards, which keeps bind's argument the
    // FrameLayout root.
    View root = inflater.inflate(R.layout.fragment_lobby_game_field, parent, false);
    if (attachToParent) {
      // parent is nullable, so attachToParent true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLobbyGameFieldBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID it looked
    // for, so the single throw below names the first missing view.
    missingId: {
      id = R.id.edit_game_field_fragment;
      GameMapView editGameFieldFragment = ViewBindings.findChildViewById(rootView, id);
      if (editGameFieldFragment == null) {
        break missingId;
      }

      id = R.id.game_field_button_area;
      LinearLayout gameFieldButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (gameFieldButtonArea == null) {
        break missingId;
      }

      id = R.id.game_field_button_area_right;
      LinearLayout gameFieldButtonAreaRight = ViewBindings.findChildViewById(rootView, id);
      if (gameFieldButtonAreaRight == null) {
        break missingId;
      }

      return new FragmentLobbyGameFieldBinding((FrameLayout) rootView, editGameFieldFragment,
          gameFieldButtonArea, gameFieldButtonAreaRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
