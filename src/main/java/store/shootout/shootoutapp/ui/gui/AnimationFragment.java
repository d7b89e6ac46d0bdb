package store.shootout.shootoutapp.ui.gui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import store.shootout.shootoutapp.databinding.FragmentAnimationBinding;

/**
 * Shows a drawable over its frame for a while. Hosted in layout_game as animation_fragment.
 */
public class AnimationFragment extends Fragment {
    private FragmentAnimationBinding _binding;

    public AnimationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _binding = FragmentAnimationBinding.inflate(inflater, container, false);
        return _binding.getRoot();
    }

    /**
     * May be called from any thread (the game client calls it from its network thread). The
     * drawable fills the frame, is started if it is animated, and is removed after the given
     * number of seconds.
     */
    public void ShowAnimation(int drawableRes, double seconds) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            final FrameLayout frame = _binding.animationFrame;
            final ImageView imageView = new ImageView(frame.getContext());
            imageView.setImageResource(drawableRes);
            frame.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.setVisibility(View.VISIBLE);

            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof Animatable)
                ((Animatable) drawable).start();

            handler.postDelayed(() -> frame.removeView(imageView), (long) (seconds * 1000));
        });
    }
}
