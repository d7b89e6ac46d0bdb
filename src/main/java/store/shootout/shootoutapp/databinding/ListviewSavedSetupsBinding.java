/*
 * Binds the saved-setups row layout, which holds an ImageView and two TextViews under a
 * LinearLayout root. inflate creates a new row tree and passes it to bind. bind resolves the three
 * views by id, and it also accepts any tree inflated elsewhere. A row without one of the ids makes
 * bind throw an exception naming the missing id.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class ListviewSavedSetupsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView DeleteSetupButton;

  @NonNull
  public final TextView Filename;

  @NonNull
  public final TextView Gametype;

  private ListviewSavedSetupsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView DeleteSetupButton, @NonNull TextView Filename, @NonNull TextView Gametype) {
    this.rootView = rootView;
    this.DeleteSetupButton = DeleteSetupButton;
    this.Filename = Filename;
    this.Gametype = Gametype;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewSavedSetupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewSavedSetupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters, because attachment is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.listview_saved_setups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewSavedSetupsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run DeleteSetupButton, then Filename, then Gametype. The first one that returns
      // null ends the block, and its id is the one named in the exception.
      id = R.id.DeleteSetupButton;
      ImageView DeleteSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (DeleteSetupButton == null) {
        break missingId;
      }

      id = R.id.Filename;
      TextView Filename = ViewBindings.findChildViewById(rootView, id);
      if (Filename == null) {
        break missingId;
      }

      id = R.id.Gametype;
      TextView Gametype = ViewBindings.findChildViewById(rootView, id);
      if (Gametype == null) {
        break missingId;
      }

      // This line is reached only when all three lookups found a view. The cast throws
      // ClassCastException if the row root is not a LinearLayout.
      return new ListviewSavedSetupsBinding((LinearLayout) rootView, DeleteSetupButton, Filename,
          Gametype);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
