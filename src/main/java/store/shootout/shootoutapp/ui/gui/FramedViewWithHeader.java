/*
 * Builds a titled frame in code: a header row with border segments, a title and a collapse toggle
 * sits over a vertical content container that shares the same border drawable. Every constructor
 * runs _init once to create the whole child tree. Callers then fill the container from GetSubView,
 * set the title with SetHeader, and may add extra header buttons or a faint tinted background
 * image. The toggle animates the container shut and calls Minimize after the same 100 ms, or
 * reopens it; Minimize can also be called directly to start collapsed.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class FramedViewWithHeader extends RelativeLayout {
    private TextView _headerView;
    private LinearLayout _subView;
    /**
     * Children in order are _topLine1, _headerView, _topLine2, _minimizeButton and _topLine3;
     * AddAdditionalButton relies on this order when it inserts by index.
     */
    private LinearLayout _headerLineSubLayout;
    private View _topLine3;
    private View _topLine2;
    private View _topLine1;
    private ImageView _minimizeButton;
    private ImageView _backgroundImage;

    /**
     * Each constructor delegates to _init, so XML inflation and code construction produce the same
     * children.
     */
    public FramedViewWithHeader(Context context) {
        super(context);
        _init(context);
    }

    public FramedViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    public FramedViewWithHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init(context);
    }

    public FramedViewWithHeader(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        _init(context);
    }
    public ImageView GetMinimizeButton()
    {
        return _minimizeButton;
    }
    public LinearLayout GetSubView()
    {
        return _subView;
    }
    public void SetHeader(String header)
    {
        _headerView.setText(header);
    }

    /**
     * The image stays GONE from _init until this is called. Padding is given as left, top here,
     * and the view is returned so callers can adjust it further.
     */
    public ImageView SetBackgroundImage(int resourcePathId, int paddingTop, int paddingLeft) {
        _backgroundImage.setImageResource(resourcePathId);
        _backgroundImage.setPadding(paddingLeft,paddingTop,0,0);
        // The image is tinted with the theme colour and drawn at 18% opacity, so it shows as a
        // faint watermark behind the content.
        _backgroundImage.setColorFilter(Utilities.GetColor(getContext(),R.attr.MainImageLobby), android.graphics.PorterDuff.Mode.SRC_ATOP);
        _backgroundImage.setAlpha(0.18f);
        _backgroundImage.setAdjustViewBounds(true);
        _backgroundImage.setMaxHeight(0);
        _backgroundImage.setVisibility(VISIBLE);
        return _backgroundImage;
    }

    private void _init(final Context context) {

        // Added before contentLayout, so it is drawn underneath the header and the sub view.
        _backgroundImage = new ImageView(context);
        _backgroundImage.setVisibility(View.GONE);
        var layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _backgroundImage.setLayoutParams(layoutParams);
        this.addView(_backgroundImage);

        var contentLayout = new RelativeLayout(context);
        this.addView(contentLayout);

        // This is the pixel count of one dp, truncated to an int. For example, at density 2.75 it
        // becomes 2, so the 25 dp header row is 50 px rather than 68.75 px.
        int pixelInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        // These paddings are raw pixels and are not scaled by density.
        setPadding(20, 20, 20, 0);

        _headerLineSubLayout = new LinearLayout(getContext());
        // contentLayout is a RelativeLayout and no placement rules are set, so the header row and
        // _subView both start at its top-left corner and overlap. The sub view's top margin and
        // padding keep its content below the header.
        contentLayout.addView(_headerLineSubLayout);
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 25 * pixelInDP);
        _headerLineSubLayout.setLayoutParams(headerParams);
        _headerLineSubLayout.setOrientation(LinearLayout.HORIZONTAL);
        _headerLineSubLayout.setGravity(Gravity.CENTER_VERTICAL);
        _headerLineSubLayout.setWeightSum(1f);

        _topLine1 = new View(getContext());
        LinearLayout.LayoutParams viewLineLayoutParams = new LinearLayout.LayoutParams(20 * pixelInDP, 2 * pixelInDP);
        _topLine1.setLayoutParams(viewLineLayoutParams);
        _headerLineSubLayout.addView(_topLine1);
        _topLine1.setBackgroundResource(R.drawable.topless_border);

        _headerView = new TextView(getContext());
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _headerView.setLayoutParams(textViewLayoutParams);
        _headerView.setGravity(Gravity.BOTTOM);
        _headerView.setTextSize(14);
        _headerView.setTextColor(Utilities.GetColor(context,R.attr.LobbyGameOptionFrame));
        _headerLineSubLayout.addView(_headerView);

        _topLine2 = new View(getContext());
        LinearLayout.LayoutParams viewLineLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * pixelInDP);
        // With the row's weightSum of 1, this weight gives _topLine2 all the width left over after
        // the fixed 20 dp segments, the title and the buttons.
        viewLineLayoutParams2.weight = 1;
        _topLine2.setLayoutParams(viewLineLayoutParams2);
        _headerLineSubLayout.addView(_topLine2);
        _topLine2.setBackgroundResource(R.drawable.topless_border);


        _minimizeButton = new ImageView(getContext());
        _minimizeButton.setTag("MINIMIZE");
        _minimizeButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
        _minimizeButton.setColorFilter(Utilities.GetColor(getContext(),R.attr.ButtonForegroundColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        FrameLayout.LayoutParams minimizeButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _minimizeButton.setLayoutParams(minimizeButtonParams);
        _minimizeButton.setPadding(10, 2, 10, 2);
        _headerLineSubLayout.addView(_minimizeButton);

        _minimizeButton.setOnClickListener(v -> {
            if(_subView.getVisibility() == VISIBLE) {
                // Scaling to 0 while moving up by half the height makes the view shrink toward its
                // top edge. It still takes space until Minimize sets it GONE.
                _subView.animate()
                        .scaleY(0f)
                        .translationY(-_subView.getHeight() / 2)
                        .setDuration(100);
                // The delay equals the animation duration, so the view disappears only when it has
                // fully shrunk.
                var handler = new Handler(Looper.getMainLooper());
                // hide the sub view once the collapse animation has finished
                handler.postDelayed(() ->  Minimize(), 100);
            }else {
                // The view must be made VISIBLE before animating, because Minimize left it GONE.
                // Scale 1 and translation 0 undo the collapse transforms.
                _subView.setVisibility(VISIBLE);
                _minimizeButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
                _subView.animate()
                        .scaleY(1)
                        .translationY(0)
                        .setDuration(100);
            }
        });

        _minimizeButton.setBackgroundResource(R.drawable.custom_buttom_small);

        _topLine3 = new View(getContext());
        LinearLayout.LayoutParams viewLineLayoutParams3 = new LinearLayout.LayoutParams(20 * pixelInDP, 2 * pixelInDP);
        _topLine3.setLayoutParams(viewLineLayoutParams3);
        _headerLineSubLayout.addView(_topLine3);
        _topLine3.setBackgroundResource(R.drawable.topless_border);

        _subView = new LinearLayout(context);
        _subView.setOrientation(LinearLayout.VERTICAL);
        _subView.setTag("GAMEOPTIONS");

        // Both branches put the sub view's content 27 dp from the top, past the 25 dp header row.
        // Above API 23 this is a 12 dp margin plus 15 dp padding; otherwise it is 27 dp of padding
        // alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            FrameLayout.LayoutParams subViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subViewParams.setMargins(0, pixelInDP * 12, 0, 0);
            _subView.setLayoutParams(subViewParams);
            _subView.setPadding(10 * pixelInDP, 15 * pixelInDP, 10 * pixelInDP, 0 * pixelInDP);
        } else {
            FrameLayout.LayoutParams subViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _subView.setLayoutParams(subViewParams);
            _subView.setPadding(10 * pixelInDP, 27 * pixelInDP, 10 * pixelInDP, 0 * pixelInDP);
        }
        _subView.setBackgroundResource(R.drawable.topless_border);
        contentLayout.addView(_subView);
    }

    /**
     * This only hides the view and swaps the icon; it leaves any scale or translation untouched.
     * The toggle's expand branch resets these when it reopens the view.
     */
    public void Minimize() {
        _subView.setVisibility(GONE);
        _minimizeButton.setImageResource(R.drawable.ic_baseline_expand_more_24);
    }

    /**
     * Each call adds a button followed by a 20 dp border segment, both placed between _topLine2
     * and the minimize button.
     */
    public void AddAdditionalButton(int imageResourceId, String tag, ParameterLessListener listener) {
        int pixelInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        ImageView button = new ImageView(getContext());
        button.setTag(tag);
        button.setImageResource(imageResourceId);
        button.setColorFilter(Utilities.GetColor(getContext(),R.attr.ButtonForegroundColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setPadding(10, 2, 10, 2);
        // Index 3 is just after the stretching _topLine2. A later call also inserts at 3, so newer
        // buttons appear to the left of older ones.
        _headerLineSubLayout.addView(button,3);

        button.setOnClickListener(v -> listener.OnInteract());

        button.setBackgroundResource(R.drawable.custom_buttom_small);

        var viewLineLayoutParams3 = new LinearLayout.LayoutParams(20 * pixelInDP, 2 * pixelInDP);
        var line1 = new View(getContext());
        line1.setLayoutParams(viewLineLayoutParams3);
        // After the button takes index 3, index 4 places this segment between the new button and
        // whatever was previously at index 3.
        _headerLineSubLayout.addView(line1,4);
        line1.setBackgroundResource(R.drawable.topless_border);
    }
}
