/*
 * Binds a layout whose root is a LinearLayout and which has no child lookups: the only exposed
 * view, layoutJoinedPlayers, is the root itself. inflate builds the tree from
 * layout_joined_players_view_single_column and passes it to bind, which checks for null and casts.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import store.shootout.shootoutapp.R;

public final class LayoutJoinedPlayersViewSingleColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutJoinedPlayers;

  private LayoutJoinedPlayersViewSingleColumnBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutJoinedPlayers) {
    this.rootView = rootView;
    this.layoutJoinedPlayers = layoutJoinedPlayers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutJoinedPlayersViewSingleColumnBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutJoinedPlayersViewSingleColumnBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; the root is added to parent below only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_joined_players_view_single_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutJoinedPlayersViewSingleColumnBinding bind(@NonNull View rootView) {
    // With no ID lookups that could fail, this explicit check is what rejects a null root, with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a root that is not a LinearLayout throws ClassCastException here.
    LinearLayout layoutJoinedPlayers = (LinearLayout) rootView;

    return new LayoutJoinedPlayersViewSingleColumnBinding((LinearLayout) rootView,
        layoutJoinedPlayers);
  }
}
