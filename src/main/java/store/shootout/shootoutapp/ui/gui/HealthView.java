/*
 * Shows a health bar with a heart icon and animates it from background threads that post every
 * view change to the main looper. SetHealth updates the bar, swaps the heart for the killed image
 * when health crosses zero in either direction, and blinks the bar when health drops but stays
 * positive. While the view is attached, a looping thread blinks the heart when health is between 0
 * and 20, faster as health falls. _currentHealth is the only state these threads share with the
 * caller.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import store.shootout.shootoutapp.R;

public class HealthView extends FrameLayout {
    private ProgressBar _healthBar;
    private ImageView _heartImage;
    private volatile double _currentHealth;
    private Thread _flashingThread;

    public HealthView(Context context) {
        super(context);
        _initialize(context);
    }

    public HealthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initialize(context);
    }

    private void _initialize(Context context) {
        inflate(context, R.layout.layout_health_view, this);
        _healthBar = findViewById(R.id.progressbar);
        _heartImage = findViewById(R.id.progbarimage);
        _heartImage.setImageResource(R.drawable.heart);
        // Starting from 0, the call with 100 posts the heart image, and the call with 0 then posts
        // the killed image. A new view therefore shows an empty bar with the killed icon.
        SetHealth(100);
        SetHealth(0);
    }

    /**
     * The flashing runs while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        _runFlashingAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _flashingThread.interrupt();
    }

    public double GetCurrentHealth() {
        return _currentHealth;
    }
    
    public void SetHealth(double health){
        if(_currentHealth > 0 && health <= 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                _heartImage.setImageResource(R.drawable.killed);
                _heartImage.setPadding(0, 10, 0, 10);
            });
        }else if((_currentHealth <= 0 && health > 0) ){
            new Handler(Looper.getMainLooper()).post(() -> {
                _heartImage.setImageResource(R.drawable.heart);
                _heartImage.setPadding(0, 8, 0, 8);
            });
        }
        _healthBar.setProgress((int)health);
        // Blinks the bar four times between 0 and the health, 100 ms per phase, about 800 ms in
        // all. The posts read _currentHealth, which already holds the new value by then.
        // Interrupts are ignored.
        if(health > 0 && health < _currentHealth){
            new Thread(()->{
                for(int i = 0; i < 4; ++i){
                    new Handler(Looper.getMainLooper()).post(()-> _healthBar.setProgress(0));
                    try{Thread.sleep(100);}catch(InterruptedException ignored){}
                    new Handler(Looper.getMainLooper()).post(()-> _healthBar.setProgress((int)_currentHealth));
                    try{Thread.sleep(100);}catch(InterruptedException ignored){}
                }
            }).start();
        }
        _currentHealth = health;
    }

    /**
     * Background loop that only ends on interrupt. At health 15 the heart is hidden for 100 ms and
     * shown for 150 ms. At health 0 or below only the 100 ms sleep paces the loop.
     */
    private void _runFlashingAnimation(){
        _flashingThread = new Thread(()-> {
            try {
                boolean visible = true;
                for (;;) {
                    // Outside (0, 20) the heart stays visible. Inside, one cycle is 100 ms hidden,
                    // then 10 ms per health point shown; for example, health 5 gives 100 ms off
                    // and 50 ms on.
                    if (_currentHealth < 20.0 && _currentHealth > 0) {
                        new Handler(Looper.getMainLooper()).post(() -> _heartImage.setVisibility(INVISIBLE));
                        visible = false;
                    }
                    Thread.sleep(100);
                    if (!visible) {
                        new Handler(Looper.getMainLooper()).post(() -> _heartImage.setVisibility(VISIBLE));
                        visible = true;
                    }
                    // At health 100 this sleeps a full second, so a drop below 20 can take that
                    // long to start the blinking.
                    Thread.sleep((int) (10.0 * Math.max(_currentHealth, 0)));
                }
            } catch (InterruptedException ignored) {
            }
        });
        _flashingThread.start();
    }
}
