/*
 * Shows one floating tutorial message at a time over a FrameLayout, optionally with
 * ViewHighlighter overlays on the views the message refers to. Every Create method first dismisses
 * the window held in the static _theInstance, builds a new one and lets the Placement position it.
 * It also ties any highlighters to the window through OnDismiss, so they are removed with it. The
 * String... overloads run chains: each message except the last gets a Next button that builds the
 * following window. The last message gets the caller's listener, the highlights or the tap target.
 * The box can be dragged with a finger, and Exit dismisses it without running any follow-up.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collection;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.CollectionUtilities;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class TutorialWindow implements OnTouchListener
{
    /**
     * The message box itself; _init adds it to _parent, and Dismiss removes it from there.
     */
    private LinearLayout _view;
    private FrameLayout _parent;
    private int _textColor;
    /**
     * Offset from the finger's raw screen position to the box's position, recorded on touch down
     * and kept during a drag.
     */
    float dX;
    float dY;
    int lastAction;
    /**
     * Set as soon as Dismiss runs, even though the view itself is removed from the parent later on
     * the main thread.
     */
    public boolean Dismissed = false;

    /**
     * The most recently created window; every Create method replaces it and dismisses the old one
     * first.
     */
    private static TutorialWindow _theInstance;

    public static boolean IsShowing()
    {
        // The reference to the last window is kept after it closes, so Dismissed is what makes
        // this false.
        return _theInstance != null && !_theInstance.Dismissed;
    }

    public static void DismissInstance()
    {
        // Needs a window to have been created first, since _theInstance starts out null.
        _theInstance.Dismiss();
    }

    /**
     * The listener given as onDismiss is passed to the constructor as onNext. It becomes the Next
     * button's action and runs only when Next is tapped, not on Exit.
     */
    public static TutorialWindow CreateAtBottom(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, onDismiss);
        bottom.SetPlacement(_theInstance._view);
        return _theInstance;
    }

    private static void _showTextNrWithInteraction(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, int textNr, String... messages)
    {
        // Chain step: the last message gets the caller's listener as its Next action, and every
        // earlier one gets a lambda that shows message textNr + 1. For the messages a and b,
        // window a opens with Next leading to step 1, and b is last. At least one message is
        // needed, or messages[0] is out of bounds.
        if (textNr == messages.length - 1)
        {
            CreateAtBottom(parent, bottom, onDismiss, messages[textNr]);
        }
        else
        {
            // A single String selects the non-varargs CreateAtBottom overload, so this builds one
            // window rather than starting the chain again.
            CreateAtBottom(parent, bottom, () -> _showTextNrWithInteraction(parent, bottom, onDismiss, textNr + 1, messages), messages[textNr]);
        }
    }

    public static void CreateAtBottom(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, String... messages)
    {
        _showTextNrWithInteraction(parent, bottom, onDismiss, 0, messages);
    }

    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlightedView, String text)
    {
        return CreateAtBottomWithHighlight(parent, bottom, onDismiss, highlightedView, 20, text);
    }

    public static void CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlightedView, String... messages)
    {
        // A String[] matches the varargs overload that takes a margin, not the single-text one, so
        // this starts a chain with the default margin of 20.
        CreateAtBottomWithHighlight(parent, bottom, onDismiss, highlightedView, 20, messages);
    }

    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlightedView, int margin, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, onDismiss);
        bottom.SetPlacement(_theInstance._view);
        // The highlighter is created after the box is placed, and the window's dismiss listener
        // removes it along with the box.
        Highlighter highlighter = new ViewHighlighter(parent, highlightedView, margin);
        _theInstance.OnDismiss(() -> highlighter.Dismiss());
        return _theInstance;
    }

    private static void _showTextNr(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlightedView, int margin, int textNr, String... messages)
    {
        // Only the last message gets the highlight; earlier ones are plain windows whose Next
        // moves on. With three messages and margin 20, messages 0 and 1 show without a highlight,
        // and message 2 highlights highlightedView with margin 20.
        if (textNr == messages.length - 1)
        {
            CreateAtBottomWithHighlight(parent, bottom, onDismiss, highlightedView, margin, messages[textNr]);
        }
        else
        {
            CreateAtBottom(parent, bottom, () -> _showTextNr(parent, bottom, onDismiss, highlightedView, margin, textNr + 1, messages) ,messages[textNr]);
        }
    }

    public static void CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlightedView, int margin, String... messages)
    {
        _showTextNr(parent, bottom, onDismiss, highlightedView, margin, 0, messages);
    }

    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlighted1, View highlighted2, String text)
    {
        return CreateAtBottomWithHighlight(parent, bottom, onDismiss, highlighted1, 20, highlighted2, 20, text);
    }

    /**
     * OnDismiss holds a single listener, so both highlighters are removed from one lambda. Two
     * OnDismiss calls would keep only the second.
     */
    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlighted1, int margin1, View highlighted2, int margin2, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, onDismiss);
        bottom.SetPlacement(_theInstance._view);
        Highlighter highlightedWindow1 = new ViewHighlighter(parent, highlighted1, margin1);
        Highlighter highlightedWindow2 = new ViewHighlighter(parent, highlighted2, margin2);
        _theInstance.OnDismiss(() -> {
            highlightedWindow1.Dismiss();
            highlightedWindow2.Dismiss();
        });
        return _theInstance;
    }

    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlighted1, View highlighted2, View highlighted3, String text)
    {
        return CreateAtBottomWithHighlight(parent, bottom, onDismiss, highlighted1, 20, highlighted2, 20, highlighted3, 20, text);
    }

    public static TutorialWindow CreateAtBottomWithHighlight(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, View highlighted1, int margin1, View highlighted2, int margin2, View highlighted3, int margin3, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, onDismiss);
        bottom.SetPlacement(_theInstance._view);
        Highlighter highlightedWindow1 = new ViewHighlighter(parent, highlighted1, margin1);
        Highlighter highlightedWindow2 = new ViewHighlighter(parent, highlighted2, margin2);
        Highlighter highlightedWindow3 = new ViewHighlighter(parent, highlighted3, margin3);
        _theInstance.OnDismiss(() -> {
            highlightedWindow1.Dismiss();
            highlightedWindow2.Dismiss();
            highlightedWindow3.Dismiss();
        });
        return _theInstance;
    }

    public static TutorialWindow CreateAtBottomWithHighlights(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, Collection<View> highlighted, String text)
    {
        return CreateAtBottomWithHighlights(parent, bottom, onDismiss, highlighted, 20, text);
    }

    public static TutorialWindow CreateAtBottomWithHighlights(FrameLayout parent, Placement bottom, ParameterLessListener onDismiss, Collection<View> highlighted, int margin, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, onDismiss);
        bottom.SetPlacement(_theInstance._view);
        // One highlighter per view, all with the same margin; the dismiss listener walks this
        // collection.
        Collection<Highlighter> highlightedWindows = CollectionUtilities.Map(highlighted, h -> new ViewHighlighter(parent, h, margin));
        _theInstance.OnDismiss(() -> {
            CollectionUtilities.ForEach(highlightedWindows, hw -> hw.Dismiss());
        });
        return _theInstance;
    }

    private static void _showTextNrWithInteraction(FrameLayout parent, Placement bottom, View viewToInteractWith, ParameterLessListener onInteract, int textNr, String... messages)
    {
        if (textNr == messages.length - 1)
        {
            // The last message waits for a tap on viewToInteractWith with margin 20; the earlier
            // ones are plain windows with Next.
            CreateAtBottomWaitForInteraction(parent, bottom, viewToInteractWith, 20, onInteract, messages[textNr]);
        }
        else
        {
            CreateAtBottom(parent, bottom, () -> _showTextNrWithInteraction(parent, bottom, viewToInteractWith, onInteract, textNr + 1, messages), messages[textNr]);
        }
    }


    public static void CreateAtBottomWaitForInteraction(FrameLayout parent, Placement bottom, View viewToInteractWith, ParameterLessListener onInteract, String... messages)
    {
        _showTextNrWithInteraction(parent, bottom, viewToInteractWith, onInteract, 0, messages);
    }

    public static TutorialWindow CreateAtBottomWaitForInteraction(FrameLayout parent, Placement bottom, View viewToInteractWith, int margin, ParameterLessListener onInteract, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        // A null onNext means no Next button is added. The user advances by tapping the
        // highlighted view, or leaves with Exit.
        _theInstance = new TutorialWindow(parent, text, null);
        bottom.SetPlacement(_theInstance._view);
        Highlighter highlighter = new ViewHighlighter(parent, viewToInteractWith, margin);
        highlighter.SetOnClickListener(() -> {
            // The highlighter forwards the tap to the view itself. Then onInteract runs and the
            // highlight is removed. The tutorial window itself stays until the next window
            // replaces it.
            onInteract.OnInteract();
            highlighter.Dismiss();
        });
        _theInstance.OnDismiss(() -> highlighter.Dismiss());
        return _theInstance;
    }


    public static TutorialWindow CreateAtBottomWithHighlightsWaitForInteraction(FrameLayout parent, Placement bottom, Collection<View> viewsToInteractWith, int margin, ParameterLessListener onInteract, String text)
    {
        if (_theInstance != null) _theInstance.Dismiss();
        _theInstance = new TutorialWindow(parent, text, null);
        bottom.SetPlacement(_theInstance._view);
        // Each view gets its own highlighter. A tap on any of them runs onInteract and removes
        // only that highlight, and the others stay until the window is dismissed.
        Collection<Highlighter> highlighters = CollectionUtilities.Map(viewsToInteractWith, v -> {
            Highlighter highlighter = new ViewHighlighter(parent, v, margin);
            highlighter.SetOnClickListener(() -> {
                // As in the single-view variant, the highlighter forwards the tap to the view.
                onInteract.OnInteract();
                highlighter.Dismiss();
            });
            return highlighter;
        });

        _theInstance.OnDismiss(() -> CollectionUtilities.ForEach(highlighters, h -> h.Dismiss()));
        return _theInstance;
    }

    private TutorialWindow(FrameLayout parent, String text, ParameterLessListener onNext)
    {
        _init(parent, text);
        // Content is added before buttons, so the button row sits below the text in the vertical
        // box.
        _initButtons(onNext);

        // The whole box listens for touches, which makes it draggable; see onTouch.
        _view.setOnTouchListener(this);
    }

    public void OnDismiss(ParameterLessListener onDismiss)
    {
        // Replaces any earlier listener rather than adding to it.
        this._onDismiss = onDismiss;
    }

    public void Dismiss()
    {
        // Runs the dismiss listener, which removes the highlighters, before the box is taken away.
        if (_onDismiss != null) _onDismiss.OnInteract();

        // The removal is posted to the main looper, so Dismiss can be called off the main thread
        // and the view leaves on a later pass. Callers still see Dismissed as true at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            _parent.removeView(_view);
        });
        Dismissed = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // the initial position of the finger comparing to the view's left top corner
                dX = view.getX() - motionEvent.getRawX();
                dY = view.getY() - motionEvent.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:
                // The grab offset is kept while moving. With the box at x 100 and the finger down
                // at raw x 250, dX is -150, so a finger at 300 puts the box at 150.
                view.setY(motionEvent.getRawY() + dY);
                view.setX(motionEvent.getRawX() + dX);
                lastAction = MotionEvent.ACTION_MOVE;
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                // Any other action, such as cancel, is left unhandled.
                return false;
        }
        // Returning true consumes down, move and up. Consuming down is what lets the move events
        // that follow reach this listener.
        return true;
    }

    // The LayoutParams type must match the layout the view is added to (here the FrameLayout parent)
    private ParameterLessListener _onDismiss;
    /**
     * The box fills the parent's width minus dip on each side, uses bottom as both top and bottom
     * margin, and is anchored by gravity.
     */
    private void _setLayout(int gravity, int dip, int bottom)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dip, bottom, dip, bottom);
        params.gravity = gravity;
        _view.setLayoutParams(params);
    }

    private void _init(FrameLayout parent, String text)
    {
        _parent = parent;
        // Text and button colors follow the current theme's LobbyGameOptionField attribute.
        _textColor = Utilities.GetColor(parent.getContext(), R.attr.LobbyGameOptionField);
        _view = new LinearLayout(parent.getContext());
        _view.setOrientation(LinearLayout.VERTICAL);
        _view.setBackgroundDrawable(parent.getContext().getDrawable(R.drawable.numeric_pad_background));
        _view.setPadding(50, 0, 50, 0);

        // Create textview for the message contents
        TextView textView = new TextView(parent.getContext());
        textView.setMovementMethod(MyLinkMovementMethod.getInstance());
        textView.setClickable(false);  // Disables default "pressed highlighting"
        textView.setLongClickable(false);  // same for long clicks
        // The message is parsed as HTML, so it may contain markup and links, which
        // MyLinkMovementMethod receives.
        textView.setText(Html.fromHtml(text));
        textView.setTextColor(_textColor);
        textView.setPadding(0, 30, 0, 0);
        _view.addView(textView);

        // Elevation lifts the box above sibling views with lower elevation and gives it a shadow.
        _view.setElevation(20);

        // The box joins the parent here; the Create methods position it afterwards through the
        // Placement.
        parent.addView(_view);
    }

    private void _initButtons(ParameterLessListener onNext)
    {
        // A RelativeLayout lets Exit align to the left and Next to the right on one row.
        RelativeLayout parent = new RelativeLayout(_parent.getContext());
        parent.setGravity(Gravity.BOTTOM);
        parent.setPadding(0, 40, 0, -20);
        _view.addView(parent);



        Button buttonExit = new Button(_parent.getContext());
        RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        exitLayoutParams.setMargins(0, 0, 0, 0);
        buttonExit.setLayoutParams(exitLayoutParams);
        buttonExit.setGravity(Gravity.LEFT);
        buttonExit.setText("Exit tutorial");
        buttonExit.setTextColor(_textColor);
        buttonExit.setBackgroundColor(Color.TRANSPARENT);
        // Exit only dismisses. onNext is never run, which ends a message chain.
        buttonExit.setOnClickListener((v) -> {
            Dismiss();
        });
        buttonExit.setPadding(0, 0, 0, 0);
        parent.addView(buttonExit);

        // Next appears only when there is a follow-up action. Its handler dismisses first, then
        // runs onNext, so the next window is created after this one is dismissed.
        if(onNext != null)
        {
            Button buttonOk = new Button(buttonExit.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
            buttonOk.setLayoutParams(layoutParams);
            buttonOk.setGravity(Gravity.RIGHT);
            buttonOk.setText("Next >>");
            buttonOk.setTextColor(_textColor);
            buttonOk.setBackgroundColor(Color.TRANSPARENT);
            buttonOk.setOnClickListener((v) -> {
                Dismiss();
                onNext.OnInteract();
            });
            buttonOk.setPadding(0, 0, 0, 0);
            parent.addView(buttonOk);
        }
    }
}
