/*
 * Shows a countdown to a fixed end time in 30 sp text. SetSecondsLeft turns a duration into an
 * absolute end time and draws it once. StartTimeLeftUpdateThread then redraws every 100 ms from a
 * Timer thread, and StopTimer cancels that Timer, so it needs the start call first. Text changes
 * are posted to the main looper because the Timer thread cannot touch the view.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends AppCompatTextView {
    /**
     * Zero means no end time has been set yet; the display routine draws nothing while it stays
     * zero.
     */
    private long _endtime = 0;
    private Timer _timer;

    public CountDownView(Context context) {
        super(context);
        _init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    private void _init()
    {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    }

    public void SetSecondsLeft(double secondsLeft)
    {
        // Fractions are kept to the millisecond, e.g. 90.5 s gives now + 90500 ms.
        _endtime = System.currentTimeMillis() + (long)(1000.0*secondsLeft);
        _updateDisplayedTime();
    }

    public void StopTimer() { _timer.cancel(); }

    private void _updateDisplayedTime()
    {
        if(_endtime==0)
            return;

        long timeLeft = _endtime -System.currentTimeMillis();
        // Integer division truncates toward zero, so up to 999 ms past the end still gives 0 and
        // shows " 0:00"; after that sLeft is negative and the last text stays on screen.
        long sLeft = timeLeft / 1000;

        if (sLeft < 0) return;

        // From one hour up, e.g. 3725 s gives h=1, m=2, s=5 and " 1:02:05"; at ten hours or more
        // the seconds are dropped, so 36125 s shows "10:02".
        if (sLeft >= 3600) {
            long h = sLeft / 3600;
            long m = (sLeft / 60) % 60;
            int s = (int) sLeft % 60;

            new Handler(Looper.getMainLooper()).post(() -> {
                if (h >= 10)
                    setText(String.format("%2d:%02d", h, m));
                else
                    setText(String.format("%2d:%02d:%02d", h, m, s));
            });
        } else {
            // Under an hour, e.g. 125 s gives m=2, s=5 and " 2:05"; %2d pads single-digit minutes
            // with a space.
            long m = sLeft / 60;
            int s = (int)sLeft % 60;

            new Handler(Looper.getMainLooper()).post(() -> {
                setText(String.format("%2d:%02d", m, s));
            });
        }
    }

    public void StartTimeLeftUpdateThread(){
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                _updateDisplayedTime();
            }
        };

        // Each call makes a new Timer thread; the first run is immediate and later runs follow
        // every 100 ms.
        _timer = new Timer("Timer");
        _timer.schedule(timerTask, 0, 100); //schedule to run each 0.1 seconds
    }
}
