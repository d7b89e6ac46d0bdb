/*
 * Binds the in-game map layout to typed view references. inflate builds the tree from
 * layout_game_map_view and passes it to bind, which resolves seven child views by ID and hands
 * them, with the root, to the private constructor. The root must be a MapFragmentRootLayout and is
 * exposed both through getRoot and the mapFragmentRootLayout field. A required ID that cannot be
 * found makes bind throw a NullPointerException carrying that ID's resource name.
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

import com.google.android.gms.maps.MapView;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.CountDownView;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;

public final class LayoutGameMapViewBinding implements ViewBinding {
  @NonNull
  private final MapFragmentRootLayout rootView;

  @NonNull
  public final LinearLayout bottomSection;

  @NonNull
  public final CountDownView countdownview;

  /**
   * A Google Maps MapView; holding this reference does not start it, and MapView expects its host
   * to forward lifecycle calls to it.
   */
  @NonNull
  public final MapView map;

  /**
   * Same object as rootView, filled by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final MapFragmentRootLayout mapFragmentRootLayout;

  @NonNull
  public final AnimatedMultiButtonView mapTypeButtons;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final AnimatedMultiButtonView positionAndRotationButtons;

  @NonNull
  public final LinearLayout topMatter;

  /**
   * Private, so instances come only from bind after each view has been found.
   */
  private LayoutGameMapViewBinding(@NonNull MapFragmentRootLayout rootView,
      @NonNull LinearLayout bottomSection, @NonNull CountDownView countdownview,
      @NonNull MapView map, @NonNull MapFragmentRootLayout mapFragmentRootLayout,
      @NonNull AnimatedMultiButtonView mapTypeButtons, @NonNull FrameLayout overlayFrame,
      @NonNull AnimatedMultiButtonView positionAndRotationButtons,
      @NonNull LinearLayout topMatter) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.countdownview = countdownview;
    this.map = map;
    this.mapFragmentRootLayout = mapFragmentRootLayout;
    this.mapTypeButtons = mapTypeButtons;
    this.overlayFrame = overlayFrame;
    this.positionAndRotationButtons = positionAndRotationButtons;
    this.topMatter = topMatter;
  }

  @Override
  @NonNull
  public MapFragmentRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_game_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameMapViewBinding bind(@NonNull View rootView) {
    // Kept outside the block so the ID of the failed lookup survives the break and reaches the
    // error message.
    int id;
    missingId: {
      id = R.id.bottom_section;
      LinearLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.countdownview;
      CountDownView countdownview = ViewBindings.findChildViewById(rootView, id);
      if (countdownview == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // A root of any other type makes this cast throw ClassCastException before the remaining
      // lookups run.
      MapFragmentRootLayout mapFragmentRootLayout = (MapFragmentRootLayout) rootView;

      id = R.id.mapTypeButtons;
      AnimatedMultiButtonView mapTypeButtons = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeButtons == null) {
        break missingId;
      }

      id = R.id.overlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.positionAndRotationButtons;
      AnimatedMultiButtonView positionAndRotationButtons = ViewBindings.findChildViewById(rootView, id);
      if (positionAndRotationButtons == null) {
        break missingId;
      }

      id = R.id.topMatter;
      LinearLayout topMatter = ViewBindings.findChildViewById(rootView, id);
      if (topMatter == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new LayoutGameMapViewBinding((MapFragmentRootLayout) rootView, bottomSection,
          countdownview, map, mapFragmentRootLayout, mapTypeButtons, overlayFrame,
          positionAndRotationButtons, topMatter);
    }
    // Resolves the failing ID to its resource name so the exception text identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
