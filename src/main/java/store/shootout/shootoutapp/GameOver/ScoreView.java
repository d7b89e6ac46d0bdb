/*
 * Shows the game-over screen: a winner header, a score list sorted from highest to lowest, a
 * statistics list and a button that opens the Lobby activity. Setup inflates the layout and
 * attaches both list adapters, each built over a list made from an empty map, so every row comes
 * from later AddScore and AddStatistics calls. AddScore updates and re-sorts the score adapter on
 * the calling thread and, past five entries, fixes the list height. Statistics changes and header
 * text changes are posted to the main looper. Clear empties only the statistics list.
 */
package store.shootout.shootoutapp.GameOver;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.MapEntryListAdapter;
import store.shootout.shootoutapp.ui.gui.MapEntryListAdapterStats;

public class ScoreView extends LinearLayout implements View.OnClickListener {
    private TextView _finalScoresHeader;
    private TextView _gameOverHeader;
    private MapEntryListAdapterStats mMapEntryListAdapterStats;
    private MapEntryListAdapter mMapEntryListAdapter;
    ListView _scoreListView;

    public ScoreView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScoreView, defStyle, 0);

        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        inflate(context, R.layout.layout_score_view, this);
        _finalScoresHeader = findViewById(R.id.FinalScoresTextView);
        _gameOverHeader = findViewById(R.id.GameOverHeader);

        Button returnToMainScreenButton = findViewById(R.id.ReturnToMainScreenButton);
        returnToMainScreenButton.setOnClickListener(this);

        // A TypedArray from obtainStyledAttributes has to be recycled once it is no longer used.
        a.recycle();

        HashMap<String, Integer> map = new HashMap<>();

        // The map is empty, so the score adapter starts with no rows.
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String,Integer> e1, Map.Entry<String,Integer> e2) {
                // descending order.
                return -e1.getValue().compareTo(e2.getValue());
            }
        });
        mMapEntryListAdapter = new MapEntryListAdapter(getContext(), list, "");
        _scoreListView = findViewById(R.id.ScoreListView);
        _scoreListView.setAdapter(mMapEntryListAdapter);

        HashMap<String, String> mapStats = new HashMap<>();

        ArrayList<Map.Entry<String, String>> listStats = new ArrayList<>(mapStats.entrySet());
        mMapEntryListAdapterStats = new MapEntryListAdapterStats(getContext(), listStats, "");
        ListView statsListView = findViewById(R.id.StatsListView);
        statsListView.setAdapter(mMapEntryListAdapterStats);

        // Posted so that both lists refresh on the main thread after setup.
        new Handler(Looper.getMainLooper()).post(() -> {
            mMapEntryListAdapter.notifyDataSetChanged();
            mMapEntryListAdapterStats.notifyDataSetChanged();
        });
    }

    public void SetWinnerText(String winnerText) {
        new Handler(Looper.getMainLooper()).post(() -> {
            _gameOverHeader.setText(winnerText);
        });
    }

    public void AddScore(String clientName, int score) {
        // The adapter is checked before the add, so the "final scores" header is made visible only
        // for the first score added.
        if (mMapEntryListAdapter.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> _finalScoresHeader.setVisibility(View.VISIBLE));
        }
        mMapEntryListAdapter.AddOrUpdate(clientName, score);

        // Negating compareTo sorts in descending order: scores 3, 10 and 7 are listed as 10, 7, 3.
        Comparator<Map.Entry<String, Integer>> c = new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String,Integer> lhs, Map.Entry<String,Integer> rhs) {
                // descending order.
                return -lhs.getValue().compareTo(rhs.getValue());
            }
        };
        mMapEntryListAdapter.sort(c);

        if (mMapEntryListAdapter.getCount() > 5) {
            // Cap the list height at roughly six rows.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The first row is measured with unspecified bounds (0, 0) to get its natural
                // height; for 100 px the list becomes 610 px tall, six rows plus part of a
                // seventh.
                View view = mMapEntryListAdapter.getView(0, null, _scoreListView);
                view.measure(0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (view.getMeasuredHeight() * 6.1));
                _scoreListView.setLayoutParams(params);
            });
        }
    }

    /**
     * Score rows are left in place; only the statistics adapter is emptied.
     */
    public void Clear() {
        new Handler(Looper.getMainLooper()).post(() -> mMapEntryListAdapterStats.clear());
    }

    public void AddStatistics(String key, String value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The check runs inside the posted task against the list as it stands then, so the
            // first value posted for a key is kept and later ones are dropped.
            if (mMapEntryListAdapterStats.ContainsStat(key))
                return;

            mMapEntryListAdapterStats.add(new AbstractMap.SimpleEntry<>(key, value));
        });
    }

    public void ClickReturn() {
        Intent joinActivity = new Intent(getContext(), Lobby.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and the view's context may not be one.
        joinActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(joinActivity);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only the return button is given this listener, so every click here goes back to the lobby.
     */
    @Override
    public void onClick(View v) {
            ClickReturn();
    }
}
