/*
 * Binds the fragment_score_board layout, giving a FrameLayout root and the ListView with ID
 * ScoreListView. bind is the only construction path, and it throws a NullPointerException naming
 * ScoreListView when that child is absent, so a returned binding always has both references.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class FragmentScoreBoardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView ScoreListView;

  private FragmentScoreBoardBinding(@NonNull FrameLayout rootView,
      @NonNull ListView ScoreListView) {
    this.rootView = rootView;
    this.ScoreListView = ScoreListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScoreBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScoreBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root itself. When attachToParent is true the
    // root is added to parent next, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_score_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScoreBoardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ScoreListView;
      ListView ScoreListView = ViewBindings.findChildViewById(rootView, id);
      if (ScoreListView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentScoreBoardBinding((FrameLayout) rootView, ScoreListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
