/*
 * Binds the lobby game-options layout: a FrameLayout root holding one required LinearLayout,
 * gameOptionsLayout. inflate creates the tree and calls bind. bind throws an exception naming
 * gameOptionsLayout if the tree lacks that id, and otherwise wraps the two views.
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

public final class LobbyGameOptionsViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout gameOptionsLayout;

  private LobbyGameOptionsViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout gameOptionsLayout) {
    this.rootView = rootView;
    this.gameOptionsLayout = gameOptionsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LobbyGameOptionsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LobbyGameOptionsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that root is the layout's own FrameLayout and not the parent, whatever
    // parent is passed.
    View root = inflater.inflate(R.layout.lobby_game_options_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LobbyGameOptionsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required lookup, so a failure message can name only gameOptionsLayout.
      id = R.id.gameOptionsLayout;
      LinearLayout gameOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameOptionsLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LobbyGameOptionsViewBinding((FrameLayout) rootView, gameOptionsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
