/*
 * Binds the game screen's layout to typed view references. inflate builds the view tree from
 * layout_game and passes it to bind, which looks up each required child by ID and hands them all
 * to the private constructor. The root must be a MapFragmentRootLayout, and the binding holds it
 * twice: as the private root returned by getRoot and as the public mapFragmentRootLayoutGameAct
 * field. If any required ID is not found, bind throws a NullPointerException naming that ID's
 * resource, so no binding ever exists with a null field.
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

import store.shootout.shootoutapp.Game.WeaponButtonsView;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AccuracyView;
import store.shootout.shootoutapp.ui.gui.DotDotDotAnimator;
import store.shootout.shootoutapp.ui.gui.GameMapView;
import store.shootout.shootoutapp.ui.gui.HealthView;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;
import store.shootout.shootoutapp.ui.gui.OutlineTextView;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;
import store.shootout.shootoutapp.ui.gui.RespawnView;

public final class LayoutGameBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it typed as MapFragmentRootLayout rather than as a
   * plain View.
   */
  @NonNull
  private final MapFragmentRootLayout rootView;

  @NonNull
  public final AccuracyView accuracyView;

  @NonNull
  public final LinearLayout controlSection;

  @NonNull
  public final DotDotDotAnimator gpsError;

  @NonNull
  public final HealthView healthview;

  @NonNull
  public final ProgressBarButton liedownButtonFragment;

  /**
   * The same object as rootView, not a child of it; bind fills it by casting the root rather than
   * by an ID lookup.
   */
  @NonNull
  public final MapFragmentRootLayout mapFragmentRootLayoutGameAct;

  @NonNull
  public final FrameLayout mapTouchLayer;

  @NonNull
  public final GameMapView mapsFragment;

  @NonNull
  public final LinearLayout PreGameCountdownView;

  @NonNull
  public final OutlineTextView PregameCountdownText;

  @NonNull
  public final OutlineTextView PregameGetReadyText;

  @NonNull
  public final DotDotDotAnimator networkError;

  @NonNull
  public final RespawnView respawnView;

  @NonNull
  public final WeaponButtonsView weaponButtonsFragment;

  /**
   * Private so that bind is the only way to build an instance, which means every reference has
   * passed its null check first.
   */
  private LayoutGameBinding(@NonNull MapFragmentRootLayout rootView,
      @NonNull LinearLayout PreGameCountdownView, @NonNull OutlineTextView PregameCountdownText,
      @NonNull OutlineTextView PregameGetReadyText, @NonNull AccuracyView accuracyView,
      @NonNull LinearLayout controlSection, @NonNull DotDotDotAnimator gpsError,
      @NonNull HealthView healthview, @NonNull ProgressBarButton liedownButtonFragment,
      @NonNull MapFragmentRootLayout mapFragmentRootLayoutGameAct,
      @NonNull FrameLayout mapTouchLayer, @NonNull GameMapView mapsFragment,
      @NonNull DotDotDotAnimator networkError, @NonNull RespawnView respawnView,
      @NonNull WeaponButtonsView weaponButtonsFragment) {
    this.rootView = rootView;
    this.PreGameCountdownView = PreGameCountdownView;
    this.PregameCountdownText = PregameCountdownText;
    this.PregameGetReadyText = PregameGetReadyText;
    this.accuracyView = accuracyView;
    this.controlSection = controlSection;
    this.gpsError = gpsError;
    this.healthview = healthview;
    this.liedownButtonFragment = liedownButtonFragment;
    this.mapFragmentRootLayoutGameAct = mapFragmentRootLayoutGameAct;
    this.mapTouchLayer = mapTouchLayer;
    this.mapsFragment = mapsFragment;
    this.networkError = networkError;
    this.respawnView = respawnView;
    this.weaponButtonsFragment = weaponButtonsFragment;
  }

  @Override
  @NonNull
  public MapFragmentRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment is
    // deferred; when attachToParent is true the root is added just below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, which the error message below reports.
    int id;
    // Each lookup assigns id before searching and breaks out of this block on null; lookups run in
    // the order written, so if several IDs are absent only the first in this order is reported.
    missingId: {
      id = R.id.PreGameCountdownView;
      // findChildViewById searches below rootView, so a view with this ID must be a descendant of
      // the root.
      LinearLayout PreGameCountdownView = ViewBindings.findChildViewById(rootView, id);
      if (PreGameCountdownView == null) {
        break missingId;
      }

      id = R.id.PregameCountdownText;
      OutlineTextView PregameCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (PregameCountdownText == null) {
        break missingId;
      }

      id = R.id.PregameGetReadyText;
      OutlineTextView PregameGetReadyText = ViewBindings.findChildViewById(rootView, id);
      if (PregameGetReadyText == null) {
        break missingId;
      }

      id = R.id.accuracyView;
      AccuracyView accuracyView = ViewBindings.findChildViewById(rootView, id);
      if (accuracyView == null) {
        break missingId;
      }

      id = R.id.controlSection;
      LinearLayout controlSection = ViewBindings.findChildViewById(rootView, id);
      if (controlSection == null) {
        break missingId;
      }

      id = R.id.gpsError;
      DotDotDotAnimator gpsError = ViewBindings.findChildViewById(rootView, id);
      if (gpsError == null) {
        break missingId;
      }

      id = R.id.healthview;
      HealthView healthview = ViewBindings.findChildViewById(rootView, id);
      if (healthview == null) {
        break missingId;
      }

      id = R.id.liedown_button_fragment;
      ProgressBarButton liedownButtonFragment = ViewBindings.findChildViewById(rootView, id);
      if (liedownButtonFragment == null) {
        break missingId;
      }

      // Taken by casting rather than by lookup; if the root is not a MapFragmentRootLayout this
      // throws ClassCastException instead of the missing-ID exception.
      MapFragmentRootLayout mapFragmentRootLayoutGameAct = (MapFragmentRootLayout) rootView;

      id = R.id.map_touch_layer;
      FrameLayout mapTouchLayer = ViewBindings.findChildViewById(rootView, id);
      if (mapTouchLayer == null) {
        break missingId;
      }

      id = R.id.maps_fragment;
      GameMapView mapsFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapsFragment == null) {
        break missingId;
      }

      id = R.id.networkError;
      DotDotDotAnimator networkError = ViewBindings.findChildViewById(rootView, id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.respawn_view;
      RespawnView respawnView = ViewBindings.findChildViewById(rootView, id);
      if (respawnView == null) {
        break missingId;
      }

      id = R.id.weapon_buttons_fragment;
      WeaponButtonsView weaponButtonsFragment = ViewBindings.findChildViewById(rootView, id);
      if (weaponButtonsFragment == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root is passed twice, once as the
      // root and once as mapFragmentRootLayoutGameAct.
      return new LayoutGameBinding((MapFragmentRootLayout) rootView, PreGameCountdownView,
          PregameCountdownText, PregameGetReadyText, accuracyView, controlSection, gpsError,
          healthview, liedownButtonFragment, mapFragmentRootLayoutGameAct, mapTouchLayer,
          mapsFragment, networkError, respawnView, weaponButtonsFragment);
    }
    // Turns the integer ID into its full resource name so the exception says which view was
    // absent; for example, a layout without respawn_view yields a message ending in that entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
