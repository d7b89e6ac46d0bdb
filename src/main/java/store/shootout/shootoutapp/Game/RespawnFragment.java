/*
 * Shows the respawn panel and decides when its button may fire the respawn listener. A caller
 * hands in a respawn rule (drawn on the map), an optional extra location check, a countdown, a
 * block flag and the player's location. A Timer started by OnResume runs _updateDisplayedTime
 * every 100 ms, which combines these inputs into the binding's canRespawn flag and countdown text.
 * onCreateView must have run before any method that touches _binding, and OnPause cancels the
 * timer that the latest OnResume made.
 */
package store.shootout.shootoutapp.Game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.databinding.FragmentRespawnBinding;
import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.Utilities;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RespawnFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RespawnFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Created in onCreateView, so the setters and the timer, which all write to it, need the view
     * to exist first.
     */
    private FragmentRespawnBinding _binding;

    private Timer _timer;
    private IRespawnRule _respawnRule;
    /**
     * Starts as ParameterLessListener.Default() so the button handler has a listener to call
     * before SetRespawnListener is used.
     */
    private ParameterLessListener _respawnListener = ParameterLessListener.Default();
    /**
     * While null, only the respawn rule and the countdown decide whether respawning is allowed.
     */
    private SingleParameterFunction<LatLng, Boolean> _additionalRespawnCondition = null;
    /**
     * Absolute deadline in wall-clock milliseconds; 0 means no countdown was set, and then only
     * location and the block flag count.
     */
    private long _endtime = 0;
    private boolean _blockRespawn = false;
    /**
     * Stays null until SetLocation is called, and until then each timer tick returns early and
     * leaves canRespawn as it was.
     */
    private LatLng _location = null;

    public RespawnFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RespawnFragment.
     */
    public static RespawnFragment newInstance(String param1, String param2) {
        RespawnFragment fragment = new RespawnFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_respawn,
                container,
                false);

        View view = _binding.getRoot();

        // The button starts disabled, and only a timer tick in _updateDisplayedTime turns it on.
        _binding.setCanRespawn(false);
        _binding.setPlayerKilled(false);
        _binding.setRespawnText("Go to marked area to respawn");

        // The flag is checked again at click time, so a click is ignored unless the latest tick
        // allowed respawning.
        view.findViewById(R.id.respawnButton).setOnClickListener(v -> {
            if (_binding.getCanRespawn())
                _respawnListener.OnInteract();
        });

        return view;
    }

    public void SetRespawnListener(ParameterLessListener listener) {
        _respawnListener = listener;
    }

    public void Clear() {
        if (_respawnRule != null)
            _respawnRule.RemoveFromMap();
    }

    public void OnRespawned() {
        _binding.setPlayerKilled(false);
        _binding.setCanRespawn(false);
        if (_respawnRule != null)
            _respawnRule.RemoveFromMap();
    }

    /**
     * Removes the old rule's drawing before the field is overwritten, because afterwards nothing
     * would hold the old rule to remove it. The new rule is drawn only when a map manager is
     * given.
     */
    public void SetRespawnRule(IRespawnRule respawnRule, MapManager mapManager) {
        _binding.setPlayerKilled(true);
        if (_respawnRule != null)
            _respawnRule.RemoveFromMap();
        _respawnRule = respawnRule;
        if(mapManager != null)
            _respawnRule.DrawOnMap(mapManager, Utilities.GetColor(getContext(), R.attr.RespawnArea));
    }

    public void SetAdditionalRespawnCondition(SingleParameterFunction<LatLng, Boolean> condition) {
        _additionalRespawnCondition = condition;
    }

    public void SetRespawnText(String text) {
        _binding.setRespawnText(text);
    }

    public void SetSecondsLeft(double secondsLeft) {
        // Turns a relative time into a deadline, e.g. 12.5 seconds at now = 1000000 gives 1012500.
        _endtime = System.currentTimeMillis() + (long)(secondsLeft * 1000);
        _updateDisplayedTime();
    }

    public void SetBlockRespawn(boolean block) {
        _blockRespawn = block;
    }

    /**
     * The rule and the optional condition must both accept the location. With a countdown, 75400
     * ms left gives 75 s and shows "1:15" with the button off. Because integer division truncates
     * toward zero, -500 ms still gives 0 and enables the button, and the negative branch only
     * begins at -1000 ms.
     */
    private void _updateDisplayedTime() {
        if(_location == null)
            return;
        if(_respawnRule == null)
            return;
        boolean canRespawn = _respawnRule.CanRespawn(_location);
        if(_additionalRespawnCondition != null) {
            canRespawn = canRespawn && _additionalRespawnCondition.Evaluate(_location);
        }
        if (_endtime != 0) {
            long secondsLeft = (_endtime - System.currentTimeMillis()) / 1000;
            int minutesLeft = 0;
            if (secondsLeft >= 0) {
                minutesLeft = (int)secondsLeft / 60;
                int seconds = (int)secondsLeft % 60;
                if (canRespawn) _binding.setRespawnText(String.format("May respawn in %2d:%02d", minutesLeft, seconds));
                else _binding.setRespawnText(String.format("May respawn in marked area in %2d:%02d", minutesLeft, seconds));
                // Enabled only inside the area, with the countdown at 0, and with respawn not
                // blocked.
                _binding.setCanRespawn(canRespawn && secondsLeft <= 0 && !_blockRespawn);
            } else {
                if (canRespawn) _binding.setRespawnText("Go to marked area to respawn");
                else _binding.setRespawnText("Go to marked area to respawn");
                _binding.setCanRespawn(canRespawn && !_blockRespawn);
            }
        } else {
            _binding.setCanRespawn(canRespawn && !_blockRespawn);
        }
    }

    private void _startTimer() {
        // java.util.Timer runs this task on its own background thread, not on the UI thread.
        final TimerTask task = new TimerTask() {
            public void run() {
                _updateDisplayedTime();
            }
        };
        _timer = new Timer("Timer");
        // First run without delay, then one run every 100 ms until OnPause cancels it.
        _timer.schedule(task, 0L, 100L);
    }

    /**
     * Resets the panel to "not killed", removes any drawn rule area and starts a fresh timer.
     */
    public void OnResume() {
        _binding.setPlayerKilled(false);
        _binding.setCanRespawn(false);
        if (_respawnRule != null)
            _respawnRule.RemoveFromMap();
        _startTimer();
    }

    public void OnPause() {
        _timer.cancel();
    }

    /**
     * Only stored here; the next timer tick, at most 100 ms later, evaluates it.
     */
    public void SetLocation(LatLng location) {
        _location = location;
    }
}
