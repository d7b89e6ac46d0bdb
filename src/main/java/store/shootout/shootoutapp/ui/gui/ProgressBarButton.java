/*
 * Builds a press-to-fill button as a compound view by inflating a layout with text, image and
 * progress bar. Taps on the inner layout drive the button. The first tap starts a fill animation
 * from 0 to 100 and notifies the listener at once. Later taps either empty the bar or notify
 * again, depending on AllowReset and the current progress. Most setters post their view changes to
 * the main looper, so they can be called from other threads. The enabled flag, listeners and
 * duration are plain fields that ButtonClicked reads on each tap.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;

public class ProgressBarButton extends RelativeLayout {

    private ParameterLessListener _listener;
    private ParameterLessListener _resetListener;
    /**
     * When true, a tap on a partly or fully filled bar empties it instead of notifying the main
     * listener.
     */
    private boolean _allowReset = false;
    private boolean _enabled = true;
    /**
     * Length of the fill animation started by a tap on an empty bar; SetDuration changes it for
     * later taps.
     */
    private long _durationMilliseconds = 1000;
    private TextView _textView;
    private ProgressBar _progressBar;
    private ImageView _imageView;
    private ViewGroup _linearLayout;


    public ProgressBarButton(Context context) {
        super(context);
        _init();
    }

    public ProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public ProgressBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    public ProgressBarButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _init();
    }

    /**
     * Returns the inner layout that carries the click listener, not this outer view.
     */
    public View GetButton() {
        return this._linearLayout;
    }

    private void _init() {
        inflate(getContext(), R.layout.layout_progress_bar_button, this);

        _textView = findViewById(R.id.progbartext);
        _progressBar = findViewById(R.id.progressbar);
        _imageView = findViewById(R.id.progbarimage);
        _linearLayout = findViewById(R.id.progbarLinearLayout);

        setEnabled(true);
        setFocusable(true);

        // Taps reach ButtonClicked only through the inner layout's listener.
        _linearLayout.setOnClickListener(view -> ButtonClicked());
    }

    /**
     * Outcome by state: progress 0 starts the fill and calls the listener; progress above 0 with
     * reset allowed sets 0 and calls the reset listener; progress exactly 100 without reset calls
     * the listener again; progress 1 to 99 without reset, or a disabled button, does nothing.
     */
    public void ButtonClicked() {
        if (this._enabled) {
            if (_progressBar.getProgress() > 0) {
                if (_allowReset) {
                    _progressBar.setProgress(0);
                    if (_resetListener != null) _resetListener.OnInteract();
                } else if (_progressBar.getProgress() == 100) {

                    if (_listener != null) _listener.OnInteract();
                }
            } else {
                ProgressBarAnimation anim = new ProgressBarAnimation(_progressBar, 0, 100);
                anim.setDuration(_durationMilliseconds);
                _progressBar.startAnimation(anim);


                // The listener fires when the fill starts, not when the bar reaches 100.
                if (_listener != null) _listener.OnInteract();
            }
        }
    }

    public void AllowReset(boolean on) {
        this._allowReset = on;
    }

    public void Reset() {
        // Progress is cleared on the caller's thread at once; the post then stops any running
        // fill, sets 0 again after it and restores the white text.
        this._progressBar.setProgress(0);
        (new Handler(Looper.getMainLooper())).post(() -> {
            this._progressBar.clearAnimation();
            _progressBar.setProgress(0);
            this._textView.setTextColor(Color.WHITE);
        });
    }

    public void Set() {
        (new Handler(Looper.getMainLooper())).post(() -> {
            this._progressBar.clearAnimation();
            _progressBar.setProgress(100);
            this._textView.setTextColor(Color.BLACK);
        });

        // Progress is set on the caller's thread right away. The post then also stops any running
        // fill, which could otherwise have pulled progress back down.
        _progressBar.setProgress(100);
    }

    public boolean IsEnabled() {
        return this._enabled;
    }

    public void Disable() {
        // Resetting first means a later Enable shows an empty bar with white text.
        this.Reset();
        this._enabled = false;
        (new Handler(Looper.getMainLooper())).post(() -> this._linearLayout.setVisibility(View.INVISIBLE));
        (new Handler(Looper.getMainLooper())).post(() -> this._progressBar.setVisibility(View.INVISIBLE));
    }

    public void Enable() {
        // Progress is left as it is; after Disable it is already 0.
        this._enabled = true;
        (new Handler(Looper.getMainLooper())).post(() -> this._linearLayout.setVisibility(View.VISIBLE));
        (new Handler(Looper.getMainLooper())).post(() -> this._progressBar.setVisibility(View.VISIBLE));
    }

    public void SetText(String text) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            ProgressBarButton.this._textView.setText(text);
        });
    }

    public void SetTextVisibility(int visibility) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            ProgressBarButton.this._textView.setVisibility(visibility);
        });
    }

    public void SetPicture(int imgId) {
        // Unlike the text setters, this changes the image on the caller's thread, so it belongs on
        // the main thread.
        _imageView.setImageResource(imgId);
    }

    public void SetPicture(String path) {
        // The bitmap is loaded asynchronously, doubled in width and height with filtering, and set
        // on the main thread.
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(path, (Bitmap bitmap) ->
                (new Handler(Looper.getMainLooper())).post(() -> _imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true))));
    }

    public void SetPicture(String path, int color) {
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(path, (Bitmap bitmap) ->
                (new Handler(Looper.getMainLooper())).post(() -> {
                    _imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true));
                    // SRC_ATOP paints the colour only over the image's opaque pixels and keeps its
                    // transparent areas.
                    _imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }));

    }

    public void SetListener(ParameterLessListener parameterlessListener) {
        this._listener = parameterlessListener;
    }

    public void SetResetListener(ParameterLessListener parameterlessListener) {
        this._resetListener = parameterlessListener;
    }

    public void SetDuration(long milliseconds) {
        _durationMilliseconds = milliseconds;
    }

}
