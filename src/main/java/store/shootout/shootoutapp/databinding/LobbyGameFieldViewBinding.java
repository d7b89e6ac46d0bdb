/*
 * Binds the lobby game-field layout, whose FrameLayout root contains a GameMapView and three
 * LinearLayouts. Each inflate overload inflates the tree and hands its root to bind. bind searches
 * for the four child ids in a fixed order and builds the binding only when all four exist.
 * Otherwise it throws an exception naming the first absent id, so a layout change that drops any
 * of these ids fails at bind time rather than later in use.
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

public final class LobbyGameFieldViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field holds the GameMapView found under the id edit_game_field_fragment. bind's lookup
   * expects that view to be a GameMapView.
   */
  @NonNull
  public final GameMapView editGameFieldFragment;

  @NonNull
  public final LinearLayout gameFieldButtonArea;

  @NonNull
  public final LinearLayout gameFieldButtonAreaRight;

  @NonNull
  public final LinearLayout gameFieldButtons;

  private LobbyGameFieldViewBinding(@NonNull FrameLayout rootView,
      @NonNull GameMapView editGameFieldFragment, @NonNull LinearLayout gameFieldButtonArea,
      @NonNull LinearLayout gameFieldButtonAreaRight, @NonNull LinearLayout gameFieldButtons) {
    this.rootView = rootView;
    this.editGameFieldFragment = editGameFieldFragment;
    this.gameFieldButtonArea = gameFieldButtonArea;
    this.gameFieldButtonAreaRight = gameFieldButtonAreaRight;
    this.gameFieldButtons = gameFieldButtons;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LobbyGameFieldViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LobbyGameFieldViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout parameters; the root is added to the parent
    // only through the explicit addView call.
    View root = inflater.inflate(R.layout.lobby_game_field_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LobbyGameFieldViewBinding bind(@NonNull View rootView) {
    int id;
    // The search order is edit_game_field_fragment, game_field_button_area,
    // game_field_button_area_right, then game_field_buttons. For example, if the last two are
    // missing, the message names game_field_button_area_right.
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

      id = R.id.game_field_buttons;
      LinearLayout gameFieldButtons = ViewBindings.findChildViewById(rootView, id);
      if (gameFieldButtons == null) {
        break missingId;
      }

      // All four lookups are non-null by this point. The cast of the root throws
      // ClassCastException if the root is not a FrameLayout.
      return new LobbyGameFieldViewBinding((FrameLayout) rootView, editGameFieldFragment,
          gameFieldButtonArea, gameFieldButtonAreaRight, gameFieldButtons);
    }
    // id still holds the value from the failed lookup, and it is converted to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
