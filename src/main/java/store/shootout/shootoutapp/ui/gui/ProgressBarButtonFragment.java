/*
 * Builds a fragment form of the press-to-fill button. It inflates its own layout, keeps references
 * to its text, image, progress bar and inner layout, and sends taps on the main button view to the
 * same reset-or-notify rules. Every method that touches views needs onCreateView to have run.
 * Methods that go through getActivity().runOnUiThread also need the fragment to be attached to an
 * activity. The enabled flag, listeners, reset mode and duration are plain fields that
 * ButtonClicked reads on each tap.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProgressBarButtonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProgressBarButtonFragment extends Fragment {
    /**
     * Keys for the argument bundle built by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ParameterLessListener _listener;
    private ParameterLessListener _resetListener;
    private boolean _allowReset = false;
    private boolean _enabled = true;
    private long _durationMilliseconds = 1000;
    private TextView _textView;
    private ProgressBar _progressBar;
    private ImageView _imageView;
    private ViewGroup _linearLayout;

    public ProgressBarButtonFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProgressBarButtonFragment.
     */
    public static ProgressBarButtonFragment newInstance(String param1, String param2) {
        ProgressBarButtonFragment fragment = new ProgressBarButtonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments go in the bundle so the framework can hand them back when it recreates the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the empty constructor instead of newInstance has no arguments,
        // which leaves both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_progress_bar_button, container, false);
        _textView = view.findViewById(R.id.progbartext);
        _progressBar = view.findViewById(R.id.progressbar);
        _imageView = view.findViewById(R.id.progbarimage);
        _linearLayout = view.findViewById(R.id.progbarLinearLayout);


        // Taps are taken on the outer button view rather than on the inner layout.
        view.findViewById(R.id.mainProgressBarButton).setOnClickListener(v -> ButtonClicked());
        return view;
    }

    /**
     * Progress 0 starts the fill over the set duration and calls the listener. Above 0 with reset
     * allowed, it empties the bar and calls the reset listener. At exactly 100, it calls the
     * listener again. At 1 to 99 without reset, or when disabled, nothing happens.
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
                // The listener fires when the fill starts, not when it completes.
                if (_listener != null) _listener.OnInteract();
            }
        }
    }

    public void AllowReset(boolean on) {
        this._allowReset = on;
    }

    public void Reset() {
        this._progressBar.setProgress(0);
        // runOnUiThread runs the block at once on the UI thread and queues it from any other
        // thread, so from the UI thread the animation is cleared before Reset returns.
        this.getActivity().runOnUiThread(() -> {
            this._progressBar.clearAnimation();
            _progressBar.setProgress(0);
            this._textView.setTextColor(Color.WHITE);
        });
    }

    public void Set() {
        this.getActivity().runOnUiThread(() -> {
            this._progressBar.clearAnimation();
            this._textView.setTextColor(Color.BLACK);
        });


        // Progress 100 is set on the caller's thread; the UI block above only stops the fill and
        // darkens the text.
        _progressBar.setProgress(100);
    }

    public void Disable() {
        // Resetting first clears progress and restores white text before both views are hidden.
        this.Reset();
        this._enabled = false;
        this.getActivity().runOnUiThread(() -> this._linearLayout.setVisibility(View.INVISIBLE));
        this.getActivity().runOnUiThread(() -> this._progressBar.setVisibility(View.INVISIBLE));
    }

    public void Enable() {
        // Progress is not changed here; after Disable it is already 0.
        this._enabled = true;
        this.getActivity().runOnUiThread(() -> this._linearLayout.setVisibility(View.VISIBLE));
        this.getActivity().runOnUiThread(() -> this._progressBar.setVisibility(View.VISIBLE));
    }

    public void SetText(String text) {
        this.getActivity().runOnUiThread(() -> _textView.setText(text));
    }

    public void SetTextVisibility(int visibility) {
        this.getActivity().runOnUiThread(() -> _textView.setVisibility(visibility));
    }

    public void SetPicture(int imgId) {
        // Runs on the caller's thread, unlike the text setters, so it belongs on the main thread.
        _imageView.setImageResource(imgId);
    }

    public void SetPicture(String path) {
        // Posts through a main-looper handler instead of the activity, so setting the loaded
        // bitmap does not depend on getActivity; the bitmap is doubled in both dimensions.
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(path, (Bitmap bitmap) ->
                (new Handler(Looper.getMainLooper())).post(() -> _imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true))));
    }

    public void SetListener(ParameterLessListener parameterlessListener) {
        // Read on each tap, so a new listener takes effect on the next tap.
        this._listener = parameterlessListener;
    }

    public void SetResetListener(ParameterLessListener parameterlessListener) {
        this._resetListener = parameterlessListener;
    }

    public void SetDuration(long milliseconds) {
        _durationMilliseconds = milliseconds;
    }
}
