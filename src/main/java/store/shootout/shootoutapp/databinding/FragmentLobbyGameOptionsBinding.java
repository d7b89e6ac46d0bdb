/*
 * Binds the fragment_lobby_game_options layout, holding its FrameLayout root and the one
 * LinearLayout with ID gameOptionsLayout. Inflating goes through bind, which either returns a
 * binding with both references set or throws a NullPointerException naming the missing ID.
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

public final class FragmentLobbyGameOptionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout gameOptionsLayout;

  private FragmentLobbyGameOptionsBinding(@NonNull FrameLayout rootView,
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
  public static FragmentLobbyGameOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLobbyGameOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lobby_game_options, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException, so callers
      // must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLobbyGameOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gameOptionsLayout;
      LinearLayout gameOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameOptionsLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentLobbyGameOptionsBinding((FrameLayout) rootView, gameOptionsLayout);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
