/*
 * Wraps a layout whose root is itself a single TextView, so the binding holds no child references
 * and bind only checks the root for null and casts it.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import store.shootout.shootoutapp.R;

/**
 * The binding class for the R.layout.layout_simple_textview_for_listview layout file.
 */
public final class LayoutSimpleTextviewForListviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutSimpleTextviewForListviewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleTextviewForListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleTextviewForListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the TextView itself rather than parent.
    View root = inflater.inflate(R.layout.layout_simple_textview_for_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleTextviewForListviewBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass the cast below and yield a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    return new LayoutSimpleTextviewForListviewBinding((TextView) rootView);
  }
}
