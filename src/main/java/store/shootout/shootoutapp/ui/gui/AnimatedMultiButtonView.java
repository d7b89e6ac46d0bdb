/*
 * Builds a drop-down button menu. A default image button sits on top of hidden option buttons, and
 * clicking it slides the options into a column with a 300 ms animation. Clicking an open option
 * marks it selected, runs its listener and closes the menu; the options slide back, and all but
 * the selected one are hidden. In cycle mode, a click instead shows the next option in list order
 * and runs the clicked option's listener. Optional conditions decide at each opening whether an
 * option appears. SetDefaultButton must run before any option is added, since adding brings the
 * default button to the front.
 */
package store.shootout.shootoutapp.ui.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.Pair;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.ZeroParameterFunction;

public class AnimatedMultiButtonView extends RelativeLayout {

    /**
     * Options in insertion order, paired with their listeners. This order drives Select, cycle
     * mode and the stacking order on opening.
     */
    private List<Pair<View,ParameterLessListener>> _buttons = new LinkedList<>();
    /**
     * Null until SetDefaultButton runs. _addButton, Reset and _open all dereference it.
     */
    private ImageView _defaultButton;
    private ParameterLessListener _openListener=null;
    private boolean _cycleMode = false;
    private boolean _isOpen = false;
    /**
     * Conditional options mapped to a predicate that is evaluated each time the menu opens.
     */
    private Hashtable<View, ZeroParameterFunction<Boolean>> _visibilityConditions = new Hashtable<>();
    /**
     * The last chosen option. When null, GetCurrentButton returns the default button.
     */
    private View _selected = null;
    private final long ANIMATION_DURATION = 300;// milliseconds


    public AnimatedMultiButtonView(Context context) {
        super(context);
        _init(context);
    }

    public AnimatedMultiButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    public AnimatedMultiButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context);
    }

    public AnimatedMultiButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _init(context);
    }

    private void _init(Context context){
    }

    /**
     * The added buttons that are ImageViews; those added as text buttons are left out.
     */
    public Collection<ImageView> GetAllButtons() {
        // Filters before casting, so the cast cannot fail.
        return CollectionUtilities.Map(CollectionUtilities.Filter(_buttons, x -> x.Item1 instanceof ImageView), x -> (ImageView) x.Item1);
    }

    public View GetCurrentButton(){
        if (_selected != null) return _selected;
        return _defaultButton;
    }

    public ImageView GetDefaultButton(){return _defaultButton;}

    public void SetDefaultButton(Bitmap defaultButtonImage, int padding){
        ImageView image = new ImageView(this.getContext());
        image.setImageBitmap(defaultButtonImage);
        _setStyleUnselected(image);
        // The default button shares _click. In cycle mode, though, _cycle finds no matching option
        // for it, so clicking it does nothing.
        image.setOnClickListener(this::_click);
        _defaultButton = image;
        this.addView(image);
        image.setPadding(padding, padding, padding,padding);
    }

    public void SetOpenListener(ParameterLessListener listener){
        _openListener = listener;
    }

    private void _loseFocus(){
        if (_isOpen) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::_close,100);
        }
    }

    public void SetCycleMode(boolean cycleMode){
        this._cycleMode = cycleMode;
    }

    public void AddButton(View view, ParameterLessListener listener){
        _addButton(view, listener);
    }

    public void AddButton(String text, ParameterLessListener listener){
        Button myButton = new Button(this.getContext());
        myButton.setText(text);

        _addButton(myButton, listener);
    }

    public void AddButton(Bitmap image, int padding, ParameterLessListener listener){
        ImageView myImageButton = new ImageView(this.getContext());
        myImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        myImageButton.setImageBitmap(image);
        myImageButton.setPadding(padding, padding, padding,padding);

        _addButton(myImageButton, listener);
    }

    private View _addButton(View view, ParameterLessListener listener){

        // Every option routes its click through _click, so what happens depends on _cycleMode and
        // _isOpen at click time.
        view.setOnClickListener(this::_click);

        _buttons.add(new Pair(view, listener));
        // Options start hidden beneath the default button, which is brought back on top after each
        // addView.
        view.setVisibility(INVISIBLE);
        this.addView(view);
        _defaultButton.bringToFront();
        _setStyleUnselected(view);
        return view;
    }

    public void AddConditionalButton(View view, ZeroParameterFunction<Boolean> condition, ParameterLessListener listener){
        View v = _addButton(view, listener);
        // The condition is keyed by the view itself, so it applies only to that exact view in the
        // option list.
        _visibilityConditions.put(v,condition);
    }

    public void AddConditionalButton(String text, ZeroParameterFunction<Boolean> condition, ParameterLessListener listener){
        Button myButton = new Button(this.getContext());
        myButton.setText(text);

        AddConditionalButton(myButton, condition, listener);
    }

    public void AddConditionalButton(Bitmap image, int padding, ZeroParameterFunction<Boolean> condition, ParameterLessListener listener){
        // ImageButton extends ImageView, so GetAllButtons includes these conditional image buttons
        // too.
        ImageButton myImageButton = new ImageButton(this.getContext());
        myImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        myImageButton.setImageBitmap(image);
        myImageButton.setPadding(padding, padding, padding,padding);

        AddConditionalButton(myImageButton, condition, listener);
    }

    /**
     * Restores the default look without running any listener or changing _isOpen.
     */
    public void Reset(){
        _selected = null;
        _defaultButton.bringToFront();
        _defaultButton.setVisibility(VISIBLE);
        for (Pair<View, ParameterLessListener> button : _buttons){
            button.Item1.setVisibility(INVISIBLE);
        }
    }

    /**
     * index must be a valid position in the option list, or List.get throws
     * IndexOutOfBoundsException. No listener runs here.
     */
    public void Select(int index){
        _selected = _buttons.get(index).Item1;
        _selected.bringToFront();
        _selected.setVisibility(VISIBLE);
        _defaultButton.setVisibility(INVISIBLE);

        for (Pair<View, ParameterLessListener> button : _buttons){
            if (button.Item1 != _selected) button.Item1.setVisibility(INVISIBLE);
        }
    }

    private void _click(View view){
        // In cycle mode the menu never opens; clicks only step through the options.
        if (_cycleMode){
            _cycle(view);
        }else{
            if (this._isOpen){
                view.bringToFront();
                // Only the first option matching the clicked view runs its listener. Clicking the
                // default button while open matches nothing, so the menu just closes.
                for (Pair<View, ParameterLessListener> pair : _buttons){
                    if (pair.Item1 == view) {
                        _selected = pair.Item1;
                        pair.Item2.OnInteract();
                        break;
                    }
                }
                _close();
            }else{
                _open();
            }
        }
    }

    private void _cycle(View view){
        // Find clicked view
        for (int i=0; i < _buttons.size(); i++){
            if (_buttons.get(i).Item1 == view){
                // Wraps around: with 3 options, clicking the one at index 2 shows index 0. The
                // listener that runs belongs to the clicked option, not the newly shown one.
                Select((i+1) % _buttons.size());
                _buttons.get(i).Item2.OnInteract();
                break;
            }
        }

    }

    private void _open(){
        // The open listener runs before any state changes, so it still sees the menu as closed.
        if (_openListener != null) _openListener.OnInteract();

        _isOpen=true;

        float dX = 0;
        float dY = _defaultButton.getHeight()/2 ;

        dX = -_defaultButton.getHeight();

        dY = 0;

        // Opening with nothing chosen selects the first option and runs its listener, even if that
        // option's condition hides it below.
        if (_selected == null && _buttons.size() > 0){
            _selected = _buttons.get(0).Item1;
            _buttons.get(0).Item2.OnInteract();
        }

        for (Pair<View, ParameterLessListener> pair : _buttons
             ) {
            View button = pair.Item1;

            // A false condition skips the option entirely: it stays hidden and takes no slot in
            // the column.
            if (_visibilityConditions.containsKey(button) && !_visibilityConditions.get(button).Evaluate()) continue;

            button.setVisibility(VISIBLE);
            button.bringToFront();
            // translationZ and elevation of 10 draw the options above siblings with lower
            // elevation.
            button.setTranslationZ(10);
            button.setElevation(10);

            button.animate().translationY(dY+0).setDuration(ANIMATION_DURATION).start();

            // Offsets start at 0, so the first visible option lands on the default button's spot
            // and each next one sits one height lower. Heights of 100 px give offsets 0, 100 and
            // 200.
            dY += button.getHeight()+0;

            if (button == _selected) {
                _setStyleSelected(button);
                button.bringToFront();
            }
        }
    }

    /**
     * setBackgroundResource can replace the padding with the drawable's own, so the current
     * padding is saved and then restored.
     */
    private void _setFrame(View button, int drawable){
        int padLeft = button.getPaddingLeft();
        int padRight = button.getPaddingRight();
        int padTop = button.getPaddingTop();
        int padBot = button.getPaddingBottom();
        button.setBackgroundResource(drawable);
        button.setPadding(padLeft, padTop, padRight, padBot);
    }
    private void _setBackgroundColor(View button, int color){
        int padLeft = button.getPaddingLeft();
        int padRight = button.getPaddingRight();
        int padTop = button.getPaddingTop();
        int padBot = button.getPaddingBottom();
        button.setBackgroundColor(color);
        button.setPadding(padLeft, padTop, padRight, padBot);
    }
    private void _setStyleSelected(View button){
        _setFrame(button, R.drawable.style_button_selected);
    }
    private void _setStyleUnselected(View button){
        _setFrame(button, R.drawable.style_button_unselected);
    }

    /**
     * Every button slides back to the start. Unselected ones are hidden only once the animation
     * has ended, and only if the menu has not been opened again by then.
     */
    private void _close(){
        // Repeated calls, such as from both the focus-loss hook and a click, are ignored once the
        // menu is closed.
        if (!_isOpen) return;

        _isOpen = false;

        for (Pair<View, ParameterLessListener> pair : _buttons
        ) {
            View button = pair.Item1;
            button.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
            if (button != _selected) {
                _setStyleUnselected(button);
                // The delayed task re-reads _isOpen and _selected, so reopening or choosing this
                // button within 300 ms keeps it visible.
                new Handler(Looper.getMainLooper()).postDelayed(() -> { if (!_isOpen && button != _selected) button.setVisibility(INVISIBLE); }, ANIMATION_DURATION);
            }
            else{
                // Keep the selected button highlighted until the animation has finished
                button.bringToFront();
                _setStyleSelected(button);
                // Unstyling waits for the slide-back for the same reason, and is skipped if the
                // menu has reopened by then.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!_isOpen) _setStyleUnselected(button); }, ANIMATION_DURATION);

            }
        }
    }

    /**
     * Does nothing unless the activity is a FocusLossEnablerActivity. The views list is a
     * snapshot, so options added afterwards are not registered.
     */
    public void RegisterFocusLossEnabler(Activity activity){
        if (activity instanceof FocusLossEnablerActivity){
            List<View> views = new LinkedList<>();
            views.add(_defaultButton);
            for (Pair<View, ParameterLessListener> pair : _buttons){
                views.add(pair.Item1);
            }
            ((FocusLossEnablerActivity)activity).AddViews(views,this::_close);
        }
    }

    /**
     * Applies only to buttons present now; options added later do not get the listener. A missing
     * default button is skipped.
     */
    public void SetOnTouchListener(View.OnTouchListener listener){
        if (_defaultButton != null) {
            _defaultButton.setOnTouchListener(listener);
        }

        for (Pair<View, ParameterLessListener> pair : _buttons){
            pair.Item1.setOnTouchListener(listener);
        }
    }
}
