/*
 * Builds a screen from commands that address views by string tags. The layout stacks horizontal
 * lines vertically: each Add call places a new view at the end of the current line, and AddNewLine
 * starts another. A tag with a dot, such as "stats.score", is passed to the sub-view registered as
 * "stats" with the rest of the name, so nested sub-views are filled the same way at any depth.
 * Views are built on the calling thread, while attaching, removing and changing them is posted to
 * the main looper, so those changes run in call order.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.TwoParameterAction;
import store.shootout.shootoutapp.utilities.Utilities;

public class HierarchicalView extends LinearLayout {

    /**
     * This is the line that Add calls append to; AddNewLine and Clear replace it.
     */
    private LinearLayout _currentLine;
    /**
     * Maps each tag to its view at this level only; dotted tags live in the sub-view's own map.
     * For a scrolling sub-view, the inner HierarchicalView is stored, not its scroller.
     */
    HashMap<String, View> _views = new HashMap<>();

    private void _initialize(){
        setOrientation(VERTICAL);
        _currentLine = new LinearLayout(this.getContext());
        _currentLine.setOrientation(HORIZONTAL);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _currentLine.setLayoutParams(lineParams);
        addView(_currentLine);
    }
    public HierarchicalView(Context context) {
        super(context);
        _initialize();
    }

    public HierarchicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initialize();
    }

    public HierarchicalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initialize();
    }

    public HierarchicalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _initialize();
    }

    /**
     * The tags and the current line are replaced at once; the views are removed on the main thread.
     */
    public void Clear(){
        // The removal is posted before AddNewLine posts the new line. The new line is therefore
        // added after the old views are gone, and it survives.
        new Handler(Looper.getMainLooper()).post(this::removeAllViews);
        _views.clear();
        AddNewLine();
    }

    private boolean _delegateToSubView(String fullTagName, TwoParameterAction<HierarchicalView, String> action){
        // A name without a dot is always handled at this level.
        if(!fullTagName.contains(".")){
            return false;
        }
        // Splits at the first dot, so "a.b.c" goes to sub-view "a" as "b.c".
        String tagNameToFind = fullTagName.substring(0, fullTagName.indexOf('.'));
        if(_views.containsKey(tagNameToFind)){
            View view = _views.get(tagNameToFind);
            // When no HierarchicalView matches the prefix, the caller treats the whole dotted name
            // as a plain tag at this level.
            if(!(view instanceof HierarchicalView)){
                return false;
            }
            HierarchicalView hierarchicalView = (HierarchicalView)view;
            action.Interact(hierarchicalView, fullTagName.substring(fullTagName.indexOf('.') + 1));
            return true;
        }
        return false;
    }

    public void AddNewLine() {
        _currentLine = new LinearLayout(this.getContext());
        _currentLine.setOrientation(HORIZONTAL);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _currentLine.setLayoutParams(lineParams);
        // Captured in a local because _currentLine may be replaced again before the post runs.
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> addView(line));
    }

    private void _setGravity(TextView textView, String gravity) {
        if(gravity.equals("CENTER")) {
            textView.setGravity(Gravity.CENTER);
        }else if(gravity.equals("RIGHT")){
            textView.setGravity(Gravity.RIGHT);
        }else{
            textView.setGravity(Gravity.LEFT);
        }
    }

    public void AddSubView(String tagName, String width, String gravity, String margins){
        // A tag that already exists makes the call a no-op, so repeated adds are ignored rather
        // than duplicated.
        if(_delegateToSubView(tagName, (view, s) -> view.AddSubView(s, width, gravity, margins)) || _views.containsKey(tagName)){
            return;
        }
        // Nested sub-views get the same tag handling, so their children are addressed with dotted
        // names.
        HierarchicalView hierarchicalView = new HierarchicalView(getContext());
        hierarchicalView.setNestedScrollingEnabled(true);
        hierarchicalView.setLayoutParams(_parseLayout(width, gravity, margins));
        _views.put(tagName, hierarchicalView);
        // Uses the line that is current at call time, even if AddNewLine runs before this post.
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(hierarchicalView));
    }

    public void AddScrollingSubView(String tagName, String width, String gravity, String margins){
        if(_delegateToSubView(tagName, (view, s) -> view.AddScrollingSubView(s, width, gravity, margins)) || _views.containsKey(tagName)){
            return;
        }
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        HierarchicalView hierarchicalView = new HierarchicalView(getContext());
        hierarchicalView.setNestedScrollingEnabled(true);
        // The layout parameters go on the scroller, which is what sits in the line. The map points
        // to the inner view, so later adds and dotted tags reach it.
        horizontalScrollView.setLayoutParams(_parseLayout(width, gravity, margins));
        _views.put(tagName, hierarchicalView);
        horizontalScrollView.addView(hierarchicalView);
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(horizontalScrollView));
    }

    private LayoutParams _parseLayout(String width, String gravity, String margins) {
        // Width starts at 0, so a percentage acts as pure weight in the horizontal line.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        _parseMargins(layoutParams, margins);
        // RIGHT and LEFT are combined with CENTER, which adds vertical centering while keeping the
        // horizontal side.
        if(gravity.equals("CENTER")) {
            layoutParams.gravity = Gravity.CENTER;
        }else if(gravity.equals("RIGHT")){
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        }else{
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER;
        }
        // "fit" wraps the content, "fill" matches the parent, and "N%" becomes weight N/100; for
        // example, "25%" gives 0.25, so four such views share a line evenly. Any other string
        // leaves width 0 and weight 0. A non-numeric prefix before % throws NumberFormatException.
        if(width.equals("fit")){
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        }else if(width.equals("fill")){
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }else if(width.endsWith("%")){
            float weight = Float.parseFloat(width.substring(0, width.length() - 1));
            weight /= 100.0f;
            layoutParams.weight = weight;
        }
        return layoutParams;
    }

    private void _parseMargins(LayoutParams layoutParams, String margins) {
        // Accepts one number for all four sides (" 8 " gives 8 on every side) or four
        // comma-separated numbers in left, top, right, bottom order, such as "4, 0,4,0". Spaces
        // may follow a comma but not precede it. Anything else leaves the margins at 0. Values are
        // pixels, and a number too large for an int throws.
        Pattern onePattern = Pattern.compile("^ *(\\d+) *$");
        Matcher oneMatcher = onePattern.matcher(margins);
        if(oneMatcher.matches()){
            int margin = Integer.parseInt(oneMatcher.group(1));
            layoutParams.setMargins(margin, margin, margin, margin);
            return;
        }
        Pattern pattern = Pattern.compile("^ *(\\d+), *(\\d+), *(\\d+), *(\\d+) *$");
        Matcher matcher = pattern.matcher(margins);
        if(matcher.matches()){
            int left = Integer.parseInt(matcher.group(1));
            int top = Integer.parseInt(matcher.group(2));
            int right = Integer.parseInt(matcher.group(3));
            int bottom = Integer.parseInt(matcher.group(4));
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    public void AddTextField(String tagName, String width, String gravity, String margins, int size, String content){
        if (_delegateToSubView(tagName, (view, s) -> view.AddTextField(s, width, gravity, margins, size, content)) || _views.containsKey(tagName)) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setVisibility(VISIBLE);
        // size is in scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setLayoutParams(_parseLayout(width, gravity, margins));
        textView.setTextColor(Utilities.GetColor(getContext(), R.attr.GameUnselectedButtonForegroundColor));
        _views.put(tagName, textView);
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(textView));
    }

    public void AddImageField(String tagName, String width, String gravity, String margins, String sourceName){
        if(_delegateToSubView(tagName, (view, s) -> view.AddImageField(s, width, gravity, margins, sourceName)) || _views.containsKey(tagName)){
            return;
        }
        ImageView imageView = new ImageView(getContext());
        // The default bitmap shows until the asynchronous load delivers, and the result is posted
        // to the main thread.
        imageView.setImageBitmap(ResourceGetterBitmap.GetDefaultBitmap());
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(sourceName, bitmap -> new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap)));
        imageView.setLayoutParams(_parseLayout(width, gravity, margins));
        _views.put(tagName, imageView);
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(imageView));
    }

    public void RemoveView(String tagName){
        if(_delegateToSubView(tagName, HierarchicalView::RemoveView) || !_views.containsKey(tagName)){
            return;
        }
        // The tag is freed at once, so the same tag can be added again before the removal runs.
        View view = _views.get(tagName);
        _views.remove(tagName);
        // Posted after the add's own post, so the view is in its line by the time this runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            View child = view;
            ViewParent parent = view.getParent();
            // Walks up to the nearest LinearLayout ancestor, the line holding the view or, for a
            // scrolling sub-view, its scroller, which is removed with it.
            while(parent != null && !(parent instanceof LinearLayout)){
                child = (View) parent;
                parent = parent.getParent();
            }
            if(parent != null) {
                ((LinearLayout) parent).removeView(child);
            }
        });
    }

    public void RemoveAllViews(String tagName){
        if(_delegateToSubView(tagName, HierarchicalView::RemoveAllViews) || !_views.containsKey(tagName)){
            return;
        }
        View view = _views.get(tagName);
        // Only a sub-view can be cleared; it stays registered and gets a fresh empty line.
        if(!(view instanceof HierarchicalView)){
            return;
        }
        HierarchicalView hierarchicalView = (HierarchicalView)view;
        hierarchicalView.Clear();
    }

    public void UpdateTextField(String tagName, String content){
        if(_delegateToSubView(tagName, (view, s) -> view.UpdateTextField(s, content))){
            return;
        }
        // No existence check is needed here: a missing tag gives null, which fails the instanceof
        // test. A Button is also a TextView, so this changes button labels too.
        View view = _views.get(tagName);
        if(!(view instanceof TextView)){
            return;
        }
        TextView textView = (TextView)view;
        new Handler(Looper.getMainLooper()).post(() -> textView.setText(content));
    }

    public void AddTwoColorHorizontalBar(String tagName, String width, String gravity, String margins, int frameColor, int color2) {
        if(_delegateToSubView(tagName, (view, s) -> view.AddTwoColorHorizontalBar(s, width, gravity, margins, frameColor, color2)) || _views.containsKey(tagName)){
            return;
        }
        TwoColorHorizontalBarView twoColorHorizontalBarView = new TwoColorHorizontalBarView(getContext());
        twoColorHorizontalBarView.setLayoutParams(_parseLayout(width, gravity, margins));
        _views.put(tagName, twoColorHorizontalBarView);
        twoColorHorizontalBarView.SetFrameColor(frameColor);
        twoColorHorizontalBarView.SetColor1(frameColor);
        twoColorHorizontalBarView.SetColor2(color2);
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(twoColorHorizontalBarView));
    }

    public void SetBarValues(String tagName, double score1, double score2){
        if(_delegateToSubView(tagName, (view, s) -> view.SetBarValues(s, score1, score2))){
            return;
        }
        // A missing tag or a view of another type is ignored. Unlike most setters here, SetScores
        // is called directly rather than posted.
        View view = _views.get(tagName);
        if(!(view instanceof TwoColorHorizontalBarView)){
            return;
        }
        TwoColorHorizontalBarView twoColorHorizontalBarView = (TwoColorHorizontalBarView)view;
        twoColorHorizontalBarView.SetScores(score1, score2);
    }

    public void HideView(String tagName){
        if(_delegateToSubView(tagName, HierarchicalView::HideView) || !_views.containsKey(tagName)){
            return;
        }
        View view = _views.get(tagName);
        // INVISIBLE keeps the view's space in its line; ShowView reverses it.
        new Handler(Looper.getMainLooper()).post(() -> view.setVisibility(INVISIBLE));
    }

    public void ShowView(String tagName){
        if(_delegateToSubView(tagName, HierarchicalView::ShowView) || !_views.containsKey(tagName)){
            return;
        }
        View view = _views.get(tagName);
        new Handler(Looper.getMainLooper()).post(() -> view.setVisibility(VISIBLE));
    }

    public void AddButton(String tagName, String width, String gravity, String margins, int textSize, String text, ParameterLessListener onClick) {
        if(_delegateToSubView(tagName, (view, s) -> view.AddButton(s, width, gravity, margins, textSize, text, onClick)) || _views.containsKey(tagName)){
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setLayoutParams(_parseLayout(width, gravity, margins));
        _views.put(tagName, button);
        // onClick runs on the main thread when the button is tapped.
        button.setOnClickListener(v -> onClick.OnInteract());
        LinearLayout line = _currentLine;
        new Handler(Looper.getMainLooper()).post(() -> line.addView(button));
    }

    /**
     * Set on the main thread. A tag that is not a Button is ignored.
     */
    public void SetButtonEnabled(String tagName, boolean isEnabled) {
        if(_delegateToSubView(tagName, (view, s) -> view.SetButtonEnabled(s, isEnabled))){
            return;
        }
        View view = _views.get(tagName);
        if(view instanceof Button) {
            new Handler(Looper.getMainLooper()).post(() -> view.setEnabled(isEnabled));
        }
    }
}
