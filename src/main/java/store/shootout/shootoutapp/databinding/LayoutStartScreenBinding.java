/*
 * Turns the start-screen layout into one object whose final fields hold its widgets, so callers
 * reach each view through a field instead of searching by id. Either inflate overload inflates the
 * layout and passes the new root to bind. bind looks up every required child by id in a fixed
 * order and throws an exception naming the first id it cannot find. If every lookup succeeds, it
 * hands all the views to the private constructor. The fields are fixed at bind time, so a freshly
 * inflated tree needs a new binding.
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
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.DotDotDotAnimator;

/**
 * The constructor is private, so instances come only from inflate or bind, and each instance is
 * tied to one view tree.
 */
public final class LayoutStartScreenBinding implements ViewBinding {
  /**
   * This is the root that getRoot returns, and the root that bind casts to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final DotDotDotAnimator emptyListItem;

  @NonNull
  public final Button giveFeedbackButton;

  @NonNull
  public final Button goHomeButton;

  @NonNull
  public final DotDotDotAnimator gpsError;

  @NonNull
  public final Button howToPlayButton;

  /**
   * This field refers to the same object as rootView, because bind stores the root itself here
   * instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout mapFragmentRootLayoutLobbyAct;

  @NonNull
  public final DotDotDotAnimator networkError;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final ListView simpleListView;

  @NonNull
  public final ViewFlipper viewflipper;

  /**
   * The constructor does no null checks, so the non-null promise on each field depends on bind
   * having checked every lookup first.
   */
  private LayoutStartScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button CreateGameButton, @NonNull FrameLayout CreateGameButtonFrameLayout,
      @NonNull ProgressBar CreateGameWaitingIndicator, @NonNull LinearLayout GameButtonsLayout,
      @NonNull Button JoinGameButton, @NonNull ProgressBar LobbyWaitingIndicator,
      @NonNull ImageView backgroundImage, @NonNull DotDotDotAnimator emptyListItem,
      @NonNull Button giveFeedbackButton, @NonNull Button goHomeButton,
      @NonNull DotDotDotAnimator gpsError, @NonNull Button howToPlayButton,
      @NonNull ConstraintLayout mapFragmentRootLayoutLobbyAct, @NonNull DotDotDotAnimator networkError,
      @NonNull ImageButton profileButton, @NonNull ListView simpleListView,
      @NonNull ViewFlipper viewflipper) {
    this.rootView = rootView;
    this.CreateGameButton = CreateGameButton;
    this.CreateGameButtonFrameLayout = CreateGameButtonFrameLayout;
    this.CreateGameWaitingIndicator = CreateGameWaitingIndicator;
    this.GameButtonsLayout = GameButtonsLayout;
    this.JoinGameButton = JoinGameButton;
    this.LobbyWaitingIndicator = LobbyWaitingIndicator;
    this.backgroundImage = backgroundImage;
    this.emptyListItem = emptyListItem;
    this.giveFeedbackButton = giveFeedbackButton;
    this.goHomeButton = goHomeButton;
    this.gpsError = gpsError;
    this.howToPlayButton = howToPlayButton;
    this.mapFragmentRootLayoutLobbyAct = mapFragmentRootLayoutLobbyAct;
    this.networkError = networkError;
    this.profileButton = profileButton;
    this.simpleListView = simpleListView;
    this.viewflipper = viewflipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent, so the root gets no layout parameters from a container
   * and is not attached to anything.
   */
  @NonNull
  public static LayoutStartScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to build layout parameters for the root. The root is added to
   * that parent only when attachToParent is true. Passing true with a null parent makes
   * parent.addView throw.
   */
  @NonNull
  public static LayoutStartScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and the view is added by hand below. With attach set to true, inflate
    // would return the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.layout_start_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartScreenBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id that was not
    // found, so the code after the block reports that one. Lookups run in the order written. If
    // both JoinGameButton and gpsError are missing, only JoinGameButton is named.
    missingId: {
      // The id is written before each search so the failure path can read it. findChildViewById
      // returns null when no descendant of rootView carries the id.
      id = R.id.CreateGameButton;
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

      id = R.id.empty_list_item;
      DotDotDotAnimator emptyListItem = ViewBindings.findChildViewById(rootView, id);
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

      // There is no lookup or null check here; the root is reused as this field. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout mapFragmentRootLayoutLobbyAct = (ConstraintLayout) rootView;

      id = R.id.networkError;
      DotDotDotAnimator networkError = ViewBindings.findChildViewById(rootView, id);
      if (networkError == null) {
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

      // This line runs only after all sixteen child lookups have returned views, so every argument
      // is non-null.
      return new LayoutStartScreenBinding((ConstraintLayout) rootView, CreateGameButton,
          CreateGameButtonFrameLayout, CreateGameWaitingIndicator, GameButtonsLayout, JoinGameButton,
          LobbyWaitingIndicator, backgroundImage, emptyListItem, giveFeedbackButton, goHomeButton,
          gpsError, howToPlayButton, mapFragmentRootLayoutLobbyAct, networkError, profileButton,
          simpleListView, viewflipper);
    }
    // The numeric id is turned into its resource name, in the form package:id/name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
