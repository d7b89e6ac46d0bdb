/*
 * Binds the listviewtest layout: three TextViews under a LinearLayout root. inflate creates the
 * tree and calls bind, and bind can also be used on its own with an existing tree. bind finds
 * buttonJoin, textViewGameDetails and textViewID in that order and fails on the first missing id.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class ListviewtestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed TextView, and bind looks it up as a TextView, so callers see only TextView
   * methods on it.
   */
  @NonNull
  public final TextView buttonJoin;

  @NonNull
  public final TextView textViewGameDetails;

  @NonNull
  public final TextView textViewID;

  private ListviewtestBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonJoin,
      @NonNull TextView textViewGameDetails, @NonNull TextView textViewID) {
    this.rootView = rootView;
    this.buttonJoin = buttonJoin;
    this.textViewGameDetails = textViewGameDetails;
    this.textViewID = textViewID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewtestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewtestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that root is always the layout's top view, whether or not a parent is
    // supplied.
    View root = inflater.inflate(R.layout.listviewtest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewtestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup returns null, the block ends at once, and the later ids are never searched
      // or reported.
      id = R.id.buttonJoin;
      TextView buttonJoin = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoin == null) {
        break missingId;
      }

      id = R.id.textViewGameDetails;
      TextView textViewGameDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewGameDetails == null) {
        break missingId;
      }

      id = R.id.textViewID;
      TextView textViewID = ViewBindings.findChildViewById(rootView, id);
      if (textViewID == null) {
        break missingId;
      }

      // The root cast is unchecked, so a top view that is not a LinearLayout throws
      // ClassCastException here.
      return new ListviewtestBinding((LinearLayout) rootView, buttonJoin, textViewGameDetails,
          textViewID);
    }
    // The exception carries the resource name of the id still held in id, which is the first one
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
