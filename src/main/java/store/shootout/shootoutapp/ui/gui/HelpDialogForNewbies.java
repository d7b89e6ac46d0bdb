/*
 * Shows first-run help in two forms. ShowHelpDialog shows a message dialog at most once per
 * preference key, storing 1 under that key after showing it. ShowTutorialDialog builds an 800 by
 * 400 pixel popup at a given corner of the anchor's window. The popup holds the message and an
 * exit button on the left. When a next label is given, a right-hand button dismisses the popup and
 * then runs the continuation, so tutorial steps can be chained.
 */
package store.shootout.shootoutapp.ui.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import store.shootout.shootoutapp.Lobby.Lobby;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class HelpDialogForNewbies {
    public static void ShowHelpDialog(Context context, String preferenceName, String title, String message){
        // While the tutorial window is showing, nothing is shown or stored, so the help appears on
        // a later call instead of being lost.
        if(!TutorialWindow.IsShowing() && (Lobby.GetStoredInt(preferenceName, 0) == 0)){
            Dialogs.showMessageDialog(context, title, message, false);
            Lobby.StoreInt(preferenceName, 1);
        }
    }

    public static Dialog ShowTutorialDialog(View anchor, Context context, String message, int corner, float messageFontSize, String nextText, ParameterLessListener nextContinuation) {
        int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setPadding(50, 50, 50, 0);

        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextSize(messageFontSize);
        tv.setTextColor(textColor);
        ll.addView(tv);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.BOTTOM);
        rl.setPadding(0, 100, 0, 0);
        ll.addView(rl);
        // The size is in pixels; the final true makes the popup focusable.
        PopupWindow popup = new PopupWindow(ll, 800, 400, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(context.getDrawable(R.drawable.numeric_pad_background));
        // Returning false lets every touch go on to the popup's normal handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // corner is the placement gravity, offset 10 pixels on each axis from that edge.
        popup.showAtLocation(anchor, corner, 10, 10 );
        Button b = new Button(context);
        RelativeLayout.LayoutParams rlLayoutParameters1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParameters1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        b.setLayoutParams(rlLayoutParameters1);
        b.setGravity(Gravity.LEFT);
        b.setText("Exit tutorial");
        b.setTextColor(textColor);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setOnClickListener(v -> popup.dismiss());
        rl.addView(b);
        // With a null nextText only the exit button is shown, and nextContinuation is never
        // called, so it may then be null.
        if(nextText != null) {
            b = new Button(context);
            rlLayoutParameters1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlLayoutParameters1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            b.setLayoutParams(rlLayoutParameters1);
            b.setGravity(Gravity.RIGHT);
            b.setText(nextText);
            b.setTextColor(textColor);
            b.setBackgroundColor(Color.TRANSPARENT);
            b.setOnClickListener(v -> {
                popup.dismiss();
                nextContinuation.OnInteract();
            });
            rl.addView(b);
        }
        return null;
    }
}
