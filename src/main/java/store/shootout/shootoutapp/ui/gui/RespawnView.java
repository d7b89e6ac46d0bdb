/*
 * Shows a player's respawn state: a countdown text or a respawn button, a blinking progress bar,
 * and the respawn area that an IRespawnRule draws on the map. A Timer started in OnResume
 * refreshes the display every 100 ms. Each refresh posts to the main looper and chooses between
 * button and text from the stored location, the rule, the countdown end time and the block flag.
 * Callers supply those through setters, and OnResume must run before OnPause, which cancels the
 * timer. A separate thread blinks the progress bar while the view is attached to a window.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

import store.shootout.shootoutapp.Game.IRespawnRule;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

/**
 * Class Draws the Respawn View
 */
public class RespawnView extends LinearLayout {
    /**
     * Starts from ParameterLessListener.Default(), so the click handler has a listener before
     * SetRespawnListener is called.
     */
    private ParameterLessListener _respawnListener = ParameterLessListener.Default();
    private TextView _respawnText2;
    private View _respawnButton;
    private ProgressBar _respawnProgressBar;
    /**
     * Countdown end in epoch milliseconds; 0 means no countdown is running.
     */
    private long _endtime = 0;
    private boolean _blockRespawn = false;
    private IRespawnRule _respawnRule;
    /**
     * Last value passed to _setCanRespawn.
     */
    boolean _prevCanRespawn = false;
    private LatLng _location = null;
    private Timer _timer;
    private Runnable _blinking;
    private Thread _blinkingThread;

    // Public Methods

    public RespawnView(Context context) {
        super(context);
        _init(context);
    }

    public RespawnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    public RespawnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context);
    }

    private void _init(Context context) {
        inflate(context, R.layout.layout_respawn_view, this);
        this._respawnText2 = findViewById(R.id.respwn_text_line2);
        this._respawnButton = findViewById(R.id.respawn_button);
        this._respawnProgressBar = findViewById(R.id.progressbar);
        // The listener field is read on each tap, so replacing it later needs no new click
        // registration.
        findViewById(R.id.respawn_button).setOnClickListener(v ->
                this._respawnListener.OnInteract());


        // Blinks the progress bar while the view is in a window
        _blinking = () -> {
            // Blinks with 150ms empty and 350ms full, about two blinks a second, until an
            // interrupt.
            for (; ; ) {
                (new Handler(Looper.getMainLooper())).post(() -> this._respawnProgressBar.setProgress(0));

                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    return;
                }

                (new Handler(Looper.getMainLooper())).post(() -> this._respawnProgressBar.setProgress(100));

                try {
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    return;
                }
            } // for
        };

        this.Initialize();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is started on each attach, since the previous one returns when it is
        // interrupted on detach.
        _blinkingThread = new Thread(_blinking);
        _blinkingThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _blinkingThread.interrupt();
    }

    public void Initialize() {
        // Clears the countdown, so later refreshes decide only from the area rule and the block
        // flag.
        this._endtime = 0;
    }

    public void SetRespawnListener(ParameterLessListener parameterlessListener) {
        this._respawnListener = parameterlessListener;
    }

    public void Clear() {
        // Removes the rule's drawing from the map but keeps the rule, so refreshes still use it.
        if (this._respawnRule != null)
            this._respawnRule.RemoveFromMap();
    }

    public void OnRespawned() {
        (new Handler(Looper.getMainLooper())).post(() -> this.setVisibility(View.INVISIBLE));
        if (this._respawnRule != null)
            this._respawnRule.RemoveFromMap();
    }


    public void SetRespawnRule(IRespawnRule respawnRule, MapManager map) {
        (new Handler(Looper.getMainLooper())).post(() -> this.setVisibility(View.VISIBLE));
        if (this._respawnRule != null)
            _respawnRule.RemoveFromMap();
        this._respawnRule = respawnRule;

        // The old rule's area is removed before the new one is drawn in the colour from the
        // RespawnArea theme attribute.
        this._respawnRule.DrawOnMap(map, Utilities.GetColor(this.getContext(), R.attr.RespawnArea));
    }

    /**
     * Set respawn displayed text.
     */
    public void SetRespawnText(String format) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            RespawnView.this._respawnText2.setText(format);
        });
    }

    public void SetSecondsLeft(double secondsLeft) {
        // Fractional seconds are kept to the millisecond; e.g. 2.5 sets the end 2500 ms from now.
        // The display is refreshed at once instead of waiting for the next timer tick.
        this._endtime = System.currentTimeMillis() + (long) (1000 * secondsLeft);
        this._updateDisplayedTime();
    }

    public void SetBlockRespawn(boolean blockRespawn) {
        this._blockRespawn = blockRespawn;
    }

    private void _setCanRespawn(boolean canRespawn) {
        this._respawnText2.setVisibility(canRespawn ? View.INVISIBLE : View.VISIBLE);
        this._respawnButton.setVisibility(canRespawn ? View.VISIBLE : View.INVISIBLE);
        this._prevCanRespawn = canRespawn;
    }

    private void _updateDisplayedTime() {
        (new Handler(Looper.getMainLooper())).post(() -> {
            // Until both a location and a rule are set, the text and button keep their current
            // state.
            if (this._location == null || this._respawnRule == null)
                return;
            boolean canRespawn = this._respawnRule.CanRespawn(this._location);
            long secondsLeft;
            if (this._endtime != 0) {
                // Integer division truncates toward zero, so 2500 ms left gives 2 and anything
                // from -999 to 999 ms gives 0; the default text appears only once the end time is
                // at least a full second past.
                secondsLeft = (this._endtime - System.currentTimeMillis()) / 1000;
                if (secondsLeft >= 0) {
                    // E.g. 125 seconds left gives 2 minutes and 5 seconds, shown as " 2:05".
                    int seconds = (int) secondsLeft % 60;
                    long minutes = secondsLeft / 60;

                    if (canRespawn) {
                        this.SetRespawnText(String.format("May respawn in %2d:%02d", minutes, seconds));
                    } else {
                        this.SetRespawnText(String.format("May respawn in marked area in %2d:%02d", minutes, seconds));
                    }
                    // The button shows only when the rule allows respawning at the location, the
                    // countdown has reached 0 and respawn is not blocked; otherwise the countdown
                    // text stays visible.
                    _setCanRespawn(canRespawn == false || secondsLeft > 0 || this._blockRespawn == true ? false : true);
                } else { // secondsLeft < 0
                    SetDefaultRespawnText();
                    _setCanRespawn(canRespawn == false || this._blockRespawn == true ? false : true);
                }
            } else { // _endtime == 0
                _setCanRespawn(canRespawn == false || this._blockRespawn == true ? false : true);
            }
        });
    }

    public void SetDefaultRespawnText() {
        SetRespawnText("Go to marked area to respawn");
    }

    private void _startTimer() {

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                RespawnView.this._updateDisplayedTime();
            }
        };

        this._timer = new Timer("Timer");
        // Runs the refresh at once and then every 100 ms on the timer's own thread; the refresh
        // itself posts its view work to the main looper.
        this._timer.schedule(timerTask, 0l, 100l);

    }

    public void OnResume() {
        (new Handler(Looper.getMainLooper())).post(() -> {
            this.setVisibility(View.INVISIBLE);
            this.SetDefaultRespawnText();
        });
        if (this._respawnRule != null) {
            this._respawnRule.RemoveFromMap();
        }
        // Each call creates a new Timer, so pairing every OnResume with one OnPause keeps a single
        // timer running.
        this._startTimer();
    }

    public void OnPause() {
        // Needs a prior OnResume to have created the timer; a cancelled timer is not reused.
        this._timer.cancel();
    }

    public void SetLocation(LatLng latlng) {
        this._location = latlng;
    }

}
