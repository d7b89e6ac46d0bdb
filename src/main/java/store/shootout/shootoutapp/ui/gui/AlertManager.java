/*
 * Gathers alert messages into one indefinite Snackbar, shown at the bottom or moved to the top,
 * that lists each live message on its own line with an optional right-aligned image. Each message
 * is removed after its duration, either by a delayed main-thread task or, for animated images, by
 * a background thread that redraws the image about every 16 ms until time runs out. Unique alerts
 * carry an id, so a new alert with the same id replaces the earlier message and cancels its
 * pending removal. Clicking the Snackbar clears all messages and dismisses it.
 */
package store.shootout.shootoutapp.ui.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.Utilities;

public class AlertManager {

    public static int DURATION_SHORT = 2500, DURATION_LONG = 5000; // milliseconds

    /**
     * Messages in display order. The list is synchronized because animator threads remove from it
     * while the main thread reads it.
     */
    private List<String> _messages = Collections.synchronizedList(new LinkedList<>());
    /**
     * Images and animators are keyed by message text, so two live alerts with identical text share
     * one entry.
     */
    private Hashtable<String, Bitmap> _images = new Hashtable<>();
    private Hashtable<String, SingleParameterFunction<Double,Bitmap>> _imageAnimators = new Hashtable<>();
    /**
     * Maps a unique-alert id to the message text it currently shows.
     */
    private Hashtable<String, String> _uniqueMessages = new Hashtable<>();
    /**
     * The pending removal for each unique id: either a Runnable posted on _handler or a running
     * animator Thread.
     */
    private Hashtable<String, Runnable> _removeTasks = new Hashtable<>();
    private Activity _activity;
    private View _parentView;
    private Snackbar _theSnackbar;
    // One handler posts and cancels the removals: removeCallbacks only finds what its own handler posted.
    private Handler _handler = new Handler(Looper.getMainLooper());

    public AlertManager(Activity activity, View parentView, boolean atBottom){
        _activity = activity;
        _parentView = parentView;
        // The same Snackbar is reused for every alert. LENGTH_INDEFINITE leaves dismissal to the
        // removal tasks or a click.
        _theSnackbar = Snackbar.make(parentView,"",Snackbar.LENGTH_INDEFINITE);

        View view = _theSnackbar.getView();
        if (!atBottom){
            // The cast relies on the Snackbar view carrying FrameLayout parameters; gravity TOP
            // then places the bar at the top of its parent.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
        }
        view.setOnClickListener(view1 -> {
            _messages.clear();
            _theSnackbar.dismiss();
        });

        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Utilities.GetColor(activity, R.attr.ButtonForegroundColor));
        // Allows up to 20 lines, so several stacked messages stay readable.
        textView.setMaxLines(20);
    }

    public void ShowAlert(String message, int duration){
        // Plain alerts have no id, so they are never replaced and their removal cannot be
        // cancelled.
        _messages.add(message);
        _showMessage(message, duration, null);
    }

    public void ShowAlert(String message, Bitmap image, int duration){
        _messages.add(message);
        _images.put(message,image);
        _showMessage(message, duration, null);
    }

    public void ShowUniqueAlert(String id, String message, int duration){
        if (_uniqueMessages.containsKey(id)){
            // Dropping the earlier text for this id leaves only the newest message from that id in
            // the bar.
            _messages.remove(_uniqueMessages.get(id));
        }
        _messages.add(message);
        _uniqueMessages.put(id,message);
        _showMessage(message, duration, id);
    }

    public void ShowUniqueAlert(String id, String message, Bitmap image, int duration){
        if (_uniqueMessages.containsKey(id)){
            _messages.remove(_uniqueMessages.get(id));
        }
        _messages.add(message);
        _images.put(message,image);
        _uniqueMessages.put(id,message);

        _showMessage(message, duration, id);
    }

    public void ShowUniqueAlert(String id, String message, SingleParameterFunction<Double,Bitmap> imageAnimator, int duration){
        if (_uniqueMessages.containsKey(id)){
            _messages.remove(_uniqueMessages.get(id));
        }
        _messages.add(message);
        _imageAnimators.put(message,imageAnimator);
        _uniqueMessages.put(id,message);

        _showMessage(message, duration, id);
    }

    private void _showMessage(String message, int duration, String id){

        // Cancelling the earlier removal for this id stops it from deleting the new message early,
        // for example when the same text is shown again.
        if (id != null && _removeTasks.containsKey(id)){
            // An animator thread is only interrupted. It ends on its own once it sees a different
            // animator registered for its message.
            if (_removeTasks.get(id) instanceof Thread){
                ((Thread)_removeTasks.get(id)).interrupt();
            }else{
                _handler.removeCallbacks(_removeTasks.get(id));
            }
        }
        Runnable remove;

        // UI work goes through the main looper, so the Show methods can be called from any thread.
        new Handler(Looper.getMainLooper()).post(()->{
            _updateSnackbar();
            if (!_theSnackbar.isShown())_theSnackbar.show();
        });

        if (_imageAnimators.containsKey(message)){
            // Image animator
            remove = new Thread(() -> {
                SingleParameterFunction<Double,Bitmap> animator = _imageAnimators.get(message);
                double t = 0;
                // t is in seconds and duration in milliseconds. With 2500 ms the loop runs while t
                // < 2.5, roughly 157 frames of 16 ms.
                while (t*1000 < duration){
                    if (_imageAnimators.get(message) != animator){
                        // Another animator was added for this message, so we stop this one
                        return;
                    }
                    // The bitmap for time t replaces the previous frame under the message key, and
                    // a Snackbar refresh is posted so it appears.
                    _images.put(message, _imageAnimators.get(message).Evaluate(t));
                    new Handler(Looper.getMainLooper()).post(()-> _updateSnackbar());
                    double delta = 0.016; // = 16 ms
                    t += delta;
                    long sleepTime = (long) (delta*1000);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // keep animating; the animator check above decides whether to stop
                    }
                }

                // After the last frame, the message, its animator and its image are dropped. The
                // bar update is posted because this code runs on the animator thread.
                _messages.remove(message);
                _imageAnimators.remove(message);
                if (_images.containsKey(message)) _images.remove(message);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (_messages.isEmpty()){
                        _theSnackbar.dismiss();
                    }else{
                        _updateSnackbar();
                    }
                });
            });

            ((Thread)remove).start();
        }else{
            // Ordinary message or message with bitmap
            remove = () -> {
                // Runs on the main thread through _handler, so it can touch the Snackbar directly.
                _messages.remove(message);
                if (_images.containsKey(message)) _images.remove(message);
                if (_messages.isEmpty()){
                    _theSnackbar.dismiss();
                }else{
                    _updateSnackbar();
                }
            };

            _handler.postDelayed(remove, duration);
        }

        // Stored after scheduling so the next alert with this id can cancel it.
        if (id != null) _removeTasks.put(id,remove);
    }

    private void _updateSnackbar(){
        // Counts down so a newline goes between messages but not after the last one.
        int n = _messages.size();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        ArrayList<String> msgs = new ArrayList<String>();
        // Iterates over a snapshot, so animator threads removing messages cannot disturb the loop.
        msgs.addAll(_messages);
        for (String msg : msgs) {
            Truss truss = new Truss();
            truss.append(msg);
            if (_images.containsKey(msg)){
                // With an image, the text is followed by a newline wrapped in LineOverlapSpan,
                // then an ALIGN_OPPOSITE space that carries the ImageSpan.
                truss = truss.pushSpan(new LineOverlapSpan()).append("\n").popSpan()
                        .pushSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE))
                        .append(" ",new ImageSpan(_activity, _images.get(msg), ImageSpan.ALIGN_BASELINE),0);
            }
            sb.append(truss.build());
            if (--n > 0) sb.append("\n");
        }

        TextView textView = _theSnackbar.getView().findViewById(R.id.snackbar_text);

        textView.setText(sb);
    }
}
