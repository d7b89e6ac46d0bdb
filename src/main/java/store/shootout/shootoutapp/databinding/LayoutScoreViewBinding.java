/*
 * Binds the game-over score layout: inflate builds R.layout.layout_score_view and hands it to
 * bind, which looks up two text views, a button and two list views by id before constructing the
 * binding. Every field is non-null in any instance; the first id not found stops the lookups and
 * is named in a NullPointerException. The root must be a LinearLayout.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class LayoutScoreViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names here match their ids exactly, capital first letter included, unlike the
   * underscored ids in the other layouts.
   */
  @NonNull
  public final TextView FinalScoresTextView;

  @NonNull
  public final TextView GameOverHeader;

  @NonNull
  public final Button ReturnToMainScreenButton;

  @NonNull
  public final ListView ScoreListView;

  @NonNull
  public final ListView StatsListView;

  /**
   * Private, so instances come only from bind after all five views were found.
   */
  private LayoutScoreViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView FinalScoresTextView, @NonNull TextView GameOverHeader,
      @NonNull Button ReturnToMainScreenButton, @NonNull ListView ScoreListView,
      @NonNull ListView StatsListView) {
    this.rootView = rootView;
    this.FinalScoresTextView = FinalScoresTextView;
    this.GameOverHeader = GameOverHeader;
    this.ReturnToMainScreenButton = ReturnToMainScreenButton;
    this.ScoreListView = ScoreListView;
    this.StatsListView = StatsListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root for bind; parent only provides
    // LayoutParams, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_score_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScoreViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id set to the missing view's id.
    missingId: {
      id = R.id.FinalScoresTextView;
      TextView FinalScoresTextView = ViewBindings.findChildViewById(rootView, id);
      if (FinalScoresTextView == null) {
        break missingId;
      }

      id = R.id.GameOverHeader;
      TextView GameOverHeader = ViewBindings.findChildViewById(rootView, id);
      if (GameOverHeader == null) {
        break missingId;
      }

      id = R.id.ReturnToMainScreenButton;
      Button ReturnToMainScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (ReturnToMainScreenButton == null) {
        break missingId;
      }

      // ScoreListView is looked up before StatsListView, so if both are missing only ScoreListView
      // is reported.
      id = R.id.ScoreListView;
      ListView ScoreListView = ViewBindings.findChildViewById(rootView, id);
      if (ScoreListView == null) {
        break missingId;
      }

      id = R.id.StatsListView;
      ListView StatsListView = ViewBindings.findChildViewById(rootView, id);
      if (StatsListView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutScoreViewBinding((LinearLayout) rootView, FinalScoresTextView, GameOverHeader,
          ReturnToMainScreenButton, ScoreListView, StatsListView);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
