/*
 * Binds joined_game_layout, whose root is a LinearLayout, and exposes eleven children. These are
 * seven buttons for leaving, loading, new setup, ready, saving, saving as and starting, the app's
 * LobbyGameFieldView and LobbyGameOptionsView, a TabLayout and a ViewPager. An instance comes from
 * bind, either called directly or through inflate. bind looks up the children one by one in
 * alphabetical order of their IDs and builds the binding only when all eleven are found, so no
 * partly filled binding is returned.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import store.shootout.shootoutapp.Lobby.LobbyGameFieldView;
import store.shootout.shootoutapp.Lobby.LobbyGameOptionsView;
import store.shootout.shootoutapp.R;

public final class JoinedGameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton leaveGameButton;

  @NonNull
  public final ImageButton loadGameButton;

  /**
   * The lookup result is cast to LobbyGameFieldView on assignment, so the lobbyGameFieldView
   * element in the layout must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final LobbyGameFieldView lobbyGameFieldView;

  @NonNull
  public final LobbyGameOptionsView lobbyGameOptionsView;

  @NonNull
  public final ImageButton newSetupButton;

  @NonNull
  public final ImageButton readyButton;

  @NonNull
  public final ImageButton saveGameAsButton;

  @NonNull
  public final ImageButton saveGameButton;

  /**
   * Unlike the six ImageButton fields, this is a plain Button, which is a TextView, so it can
   * carry a text label.
   */
  @NonNull
  public final Button startGameButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  private JoinedGameLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton leaveGameButton, @NonNull ImageButton loadGameButton,
      @NonNull LobbyGameFieldView lobbyGameFieldView,
      @NonNull LobbyGameOptionsView lobbyGameOptionsView, @NonNull ImageButton newSetupButton,
      @NonNull ImageButton readyButton, @NonNull ImageButton saveGameAsButton,
      @NonNull ImageButton saveGameButton, @NonNull Button startGameButton,
      @NonNull TabLayout tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.leaveGameButton = leaveGameButton;
    this.loadGameButton = loadGameButton;
    this.lobbyGameFieldView = lobbyGameFieldView;
    this.lobbyGameOptionsView = lobbyGameOptionsView;
    this.newSetupButton = newSetupButton;
    this.readyButton = readyButton;
    this.saveGameAsButton = saveGameAsButton;
    this.saveGameButton = saveGameButton;
    this.startGameButton = startGameButton;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinedGameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinedGameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind always receives the LinearLayout root. With
    // attachToParent true it is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.joined_game_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinedGameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed check breaks out with id left at the ID that was not found. For example, if
    // readyButton is absent, the five earlier lookups succeed, id stays R.id.readyButton, and the
    // message below names that resource.
    missingId: {
      id = R.id.leaveGameButton;
      ImageButton leaveGameButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveGameButton == null) {
        break missingId;
      }

      id = R.id.loadGameButton;
      ImageButton loadGameButton = ViewBindings.findChildViewById(rootView, id);
      if (loadGameButton == null) {
        break missingId;
      }

      id = R.id.lobbyGameFieldView;
      LobbyGameFieldView lobbyGameFieldView = ViewBindings.findChildViewById(rootView, id);
      if (lobbyGameFieldView == null) {
        break missingId;
      }

      id = R.id.lobbyGameOptionsView;
      LobbyGameOptionsView lobbyGameOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (lobbyGameOptionsView == null) {
        break missingId;
      }

      id = R.id.newSetupButton;
      ImageButton newSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (newSetupButton == null) {
        break missingId;
      }

      id = R.id.readyButton;
      ImageButton readyButton = ViewBindings.findChildViewById(rootView, id);
      if (readyButton == null) {
        break missingId;
      }

      id = R.id.saveGameAsButton;
      ImageButton saveGameAsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveGameAsButton == null) {
        break missingId;
      }

      id = R.id.saveGameButton;
      ImageButton saveGameButton = ViewBindings.findChildViewById(rootView, id);
      if (saveGameButton == null) {
        break missingId;
      }

      id = R.id.startGameButton;
      Button startGameButton = ViewBindings.findChildViewById(rootView, id);
      if (startGameButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException here.
      return new JoinedGameLayoutBinding((LinearLayout) rootView, leaveGameButton, loadGameButton,
          lobbyGameFieldView, lobbyGameOptionsView, newSetupButton, readyButton, saveGameAsButton,
          saveGameButton, startGameButton, tabs, viewPager);
    }
    // Reached only through a break above. getResourceName converts the numeric id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
