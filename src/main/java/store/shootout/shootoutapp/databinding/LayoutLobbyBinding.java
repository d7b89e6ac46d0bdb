/*
 * Holds typed references to the lobby screen's views so callers can use them without repeated id
 * lookups. inflate builds the view tree from R.layout.layout_lobby and hands it to bind, and bind
 * can also wrap a tree that already exists. bind resolves twenty-four child views by id in a fixed
 * order and only then calls the private constructor, so every public field of an instance is set
 * and non-null. The first id that cannot be found stops the lookups and becomes a
 * NullPointerException naming that id. The root must be a MapFragmentRootLayout, and it is exposed
 * both through getRoot and as mapFragmentRootLayoutLobbyAct.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.DotDotDotAnimator;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;

public final class LayoutLobbyBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; it is the same object as
   * mapFragmentRootLayoutLobbyAct, because bind passes the one rootView, cast twice, into both
   * parameters.
   */
  @NonNull
  private final MapFragmentRootLayout rootView;

  @NonNull
  public final Button CreateGameButton;

  @NonNull
  public final FrameLayout CreateGameButtonFrameLayout;

  @NonNull
  public final ProgressBar CreateGameWaitingIndicator;

  @NonNull
  public final LinearLayout GameButtonsLayout;

  @NonNull
  public final Button JoinGameButton;

  @NonNull
  public final ProgressBar LobbyWaitingIndicator;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageButton colorButton;

  @NonNull
  public final LinearLayout emptyListItem;

  @NonNull
  public final Button giveFeedbackButton;

  @NonNull
  public final Button goHomeButton;

  /**
   * gpsError, lookingForLocalGames and networkError are typed as the app's DotDotDotAnimator, so
   * the views under those ids must be that class or the typed assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final DotDotDotAnimator gpsError;

  @NonNull
  public final Button howToPlayButton;

  @NonNull
  public final ImageButton inviteButton;

  @NonNull
  public final ImageButton inviteButton2;

  /**
   * Typed as FrameLayout whatever its name says; bind assigns the lookup result to a FrameLayout
   * local, so the view with this id must be a FrameLayout.
   */
  @NonNull
  public final FrameLayout joinedGameLinearLayout;

  @NonNull
  public final TextView linkOnStartPage;

  @NonNull
  public final DotDotDotAnimator lookingForLocalGames;

  /**
   * Not found by id: bind fills it with the root view itself, so it has no lookup or null check of
   * its own and is the same reference getRoot returns.
   */
  @NonNull
  public final MapFragmentRootLayout mapFragmentRootLayoutLobbyAct;

  @NonNull
  public final DotDotDotAnimator networkError;

  @NonNull
  public final TextView noGamesHint;

  @NonNull
  public final TextView noGamesLink;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final ListView simpleListView;

  @NonNull
  public final ViewFlipper viewflipper;

  /**
   * Private, so instances come only from bind, which has already checked every view; the
   * constructor just stores the references.
   */
  private LayoutLobbyBinding(@NonNull MapFragmentRootLayout rootView, @NonNull Button CreateGameButton,
      @NonNull FrameLayout CreateGameButtonFrameLayout,
      @NonNull ProgressBar CreateGameWaitingIndicator, @NonNull LinearLayout GameButtonsLayout,
      @NonNull Button JoinGameButton, @NonNull ProgressBar LobbyWaitingIndicator,
      @NonNull ImageView backgroundImage, @NonNull ImageButton colorButton,
      @NonNull LinearLayout emptyListItem, @NonNull Button giveFeedbackButton,
      @NonNull Button goHomeButton, @NonNull DotDotDotAnimator gpsError,
      @NonNull Button howToPlayButton, @NonNull ImageButton inviteButton,
      @NonNull ImageButton inviteButton2, @NonNull FrameLayout joinedGameLinearLayout,
      @NonNull TextView linkOnStartPage, @NonNull DotDotDotAnimator lookingForLocalGames,
      @NonNull MapFragmentRootLayout mapFragmentRootLayoutLobbyAct,
      @NonNull DotDotDotAnimator networkError, @NonNull TextView noGamesHint,
      @NonNull TextView noGamesLink, @NonNull ImageButton profileButton,
      @NonNull ListView simpleListView, @NonNull ViewFlipper viewflipper) {
    this.rootView = rootView;
    this.CreateGameButton = CreateGameButton;
    this.CreateGameButtonFrameLayout = CreateGameButtonFrameLayout;
    this.CreateGameWaitingIndicator = CreateGameWaitingIndicator;
    this.GameButtonsLayout = GameButtonsLayout;
    this.JoinGameButton = JoinGameButton;
    this.LobbyWaitingIndicator = LobbyWaitingIndicator;
    this.backgroundImage = backgroundImage;
    this.colorButton = colorButton;
    this.emptyListItem = emptyListItem;
    this.giveFeedbackButton = giveFeedbackButton;
    this.goHomeButton = goHomeButton;
    this.gpsError = gpsError;
    this.howToPlayButton = howToPlayButton;
    this.inviteButton = inviteButton;
    this.inviteButton2 = inviteButton2;
    this.joinedGameLinearLayout = joinedGameLinearLayout;
    this.linkOnStartPage = linkOnStartPage;
    this.lookingForLocalGames = lookingForLocalGames;
    this.mapFragmentRootLayoutLobbyAct = mapFragmentRootLayoutLobbyAct;
    this.networkError = networkError;
    this.noGamesHint = noGamesHint;
    this.noGamesLink = noGamesLink;
    this.profileButton = profileButton;
    this.simpleListView = simpleListView;
    this.viewflipper = viewflipper;
  }

  /**
   * Narrows ViewBinding's View return type to MapFragmentRootLayout so callers need no cast.
   */
  @Override
  @NonNull
  public MapFragmentRootLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes have no container to build LayoutParams
   * from and the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static LayoutLobbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching: parent only supplies LayoutParams here, and
    // inflate then returns the layout's own root, whereas with true it would return parent and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.layout_lobby, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; a null parent throws
      // NullPointerException here before any view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLobbyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block and skips the return, so execution reaches the
    // code after it only with id holding the missing view's id.
    missingId: {
      id = R.id.CreateGameButton;
      // findChildViewById gives null when no descendant of rootView has this id; the assignment to
      // a typed local casts the result, so a view of another class throws ClassCastException
      // instead.
      Button CreateGameButton = ViewBindings.findChildViewById(rootView, id);
      if (CreateGameButton == null) {
        break missingId;
      }

      id = R.id.CreateGameButtonFrameLayout;
      FrameLayout CreateGameButtonFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (CreateGameButtonFrameLayout == null) {
        break missingId;
      }

      id = R.id.CreateGameWaitingIndicator;
      ProgressBar CreateGameWaitingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (CreateGameWaitingIndicator == null) {
        break missingId;
      }

      id = R.id.GameButtonsLayout;
      LinearLayout GameButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (GameButtonsLayout == null) {
        break missingId;
      }

      id = R.id.JoinGameButton;
      Button JoinGameButton = ViewBindings.findChildViewById(rootView, id);
      if (JoinGameButton == null) {
        break missingId;
      }

      id = R.id.LobbyWaitingIndicator;
      ProgressBar LobbyWaitingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (LobbyWaitingIndicator == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // Lookups run in this order, so if both color_button and gpsError are missing, the block is
      // left at color_button and only that id is reported.
      id = R.id.color_button;
      ImageButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = R.id.empty_list_item;
      LinearLayout emptyListItem = ViewBindings.findChildViewById(rootView, id);
      if (emptyListItem == null) {
        break missingId;
      }

      id = R.id.giveFeedbackButton;
      Button giveFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (giveFeedbackButton == null) {
        break missingId;
      }

      id = R.id.goHomeButton;
      Button goHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (goHomeButton == null) {
        break missingId;
      }

      id = R.id.gpsError;
      DotDotDotAnimator gpsError = ViewBindings.findChildViewById(rootView, id);
      if (gpsError == null) {
        break missingId;
      }

      id = R.id.howToPlayButton;
      Button howToPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (howToPlayButton == null) {
        break missingId;
      }

      id = R.id.invite_button;
      ImageButton inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.invite_button2;
      ImageButton inviteButton2 = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton2 == null) {
        break missingId;
      }

      id = R.id.joinedGameLinearLayout;
      FrameLayout joinedGameLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinedGameLinearLayout == null) {
        break missingId;
      }

      id = R.id.linkOnStartPage;
      TextView linkOnStartPage = ViewBindings.findChildViewById(rootView, id);
      if (linkOnStartPage == null) {
        break missingId;
      }

      id = R.id.looking_for_local_games;
      DotDotDotAnimator lookingForLocalGames = ViewBindings.findChildViewById(rootView, id);
      if (lookingForLocalGames == null) {
        break missingId;
      }

      // The cast runs before networkError and the later ids are tried, so a root of another class
      // throws ClassCastException even if those views are missing.
      MapFragmentRootLayout mapFragmentRootLayoutLobbyAct = (MapFragmentRootLayout) rootView;

      id = R.id.networkError;
      DotDotDotAnimator networkError = ViewBindings.findChildViewById(rootView, id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.no_games_hint;
      TextView noGamesHint = ViewBindings.findChildViewById(rootView, id);
      if (noGamesHint == null) {
        break missingId;
      }

      id = R.id.no_games_link;
      TextView noGamesLink = ViewBindings.findChildViewById(rootView, id);
      if (noGamesLink == null) {
        break missingId;
      }

      id = R.id.profile_button;
      ImageButton profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.simpleListView;
      ListView simpleListView = ViewBindings.findChildViewById(rootView, id);
      if (simpleListView == null) {
        break missingId;
      }

      id = R.id.viewflipper;
      ViewFlipper viewflipper = ViewBindings.findChildViewById(rootView, id);
      if (viewflipper == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeeded; the second cast of rootView yields
      // the same object already held in mapFragmentRootLayoutLobbyAct.
      return new LayoutLobbyBinding((MapFragmentRootLayout) rootView, CreateGameButton,
          CreateGameButtonFrameLayout, CreateGameWaitingIndicator, GameButtonsLayout,
          JoinGameButton, LobbyWaitingIndicator, backgroundImage, colorButton, emptyListItem,
          giveFeedbackButton, goHomeButton, gpsError, howToPlayButton, inviteButton, inviteButton2,
          joinedGameLinearLayout, linkOnStartPage, lookingForLocalGames, mapFragmentRootLayoutLobbyAct,
          networkError, noGamesHint, noGamesLink, profileButton, simpleListView, viewflipper);
    }
    // getResourceName turns the numeric id into its package:type/entry name, such as one ending in
    // id/color_button, so the message names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partly filled binding: callers get this exception at bind time instead
    // of a null field at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
