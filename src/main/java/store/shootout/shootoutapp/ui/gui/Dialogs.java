/*
 * Builds themed AlertDialogs from code: a one-field text prompt, a two-field prompt and a plain
 * message, plus helpers for the soft keyboard and dialog width. The input dialogs keep their Ok
 * button disabled and drawn transparent until the caller's validator accepts the current text,
 * re-checking on show and on every edit. Their Ok click handler is replaced after show(), so the
 * one-field dialog stays open until the caller closes it, while the two-field dialog dismisses
 * itself after the callback. Each dialog is shown, then given its background drawable and, through
 * SetDialogWidth, 80% of the visible frame's width.
 */
package store.shootout.shootoutapp.ui.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.SingleParameterFunction;
import store.shootout.shootoutapp.utilities.SingleParameterListener;
import store.shootout.shootoutapp.utilities.TwoParameterFunction;
import store.shootout.shootoutapp.utilities.TwoParameterListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class Dialogs {

    /**
     * Takes the visible display frame of the dialog's decor view and sets the window to 80% of
     * that width while keeping its current height, e.g. a 1080 px wide frame gives 864 px. Every
     * caller here runs it after show().
     */
    public static void SetDialogWidth(AlertDialog dialog)
    {
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        window.setLayout((int) (displayRectangle.width() * 0.8f), window.getAttributes().height);
    }
    public static AlertDialog showTextInputDialogAndDismiss(Context context, String title, String message, String pre, boolean cancelable, SingleParameterListener<String> onOk, SingleParameterFunction<String, Boolean> validateField) {
        // Wraps onOk so that the dialog is dismissed right after the callback runs with the
        // entered text; validation works as in showTextInputDialog.
        return showTextInputDialog(context, title, message, pre, cancelable, (text, dialog) -> { onOk.OnInteract(text); dialog.dismiss();}, validateField);
    }

    /**
     * Shows a prompt with a message and a single-line field filled with pre and fully selected, so
     * typing replaces it. Unlike the dismissing variant, onOk receives the dialog and Ok never
     * closes it on its own, so the callback decides. Cancel, back and outside taps only close the
     * dialog when cancelable is true. Returns the dialog already shown.
     */
    public static AlertDialog showTextInputDialog(Context context, String title, String message, String pre, boolean cancelable, TwoParameterListener<String, AlertDialog> onOk, SingleParameterFunction<String, Boolean> validateField) {
        int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);
        int textSelectionColor = Utilities.GetColor(context, R.attr.TextSelection);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 0, 50, 0);

        TextView task_msg = new TextView(context);
        task_msg.setText(message);
        task_msg.setTextColor(textColor);
        layout.addView(task_msg);

        EditText taskEditText = new EditText(context);
        taskEditText.setTextColor(textColor);
        taskEditText.setHighlightColor(textSelectionColor);
        taskEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The prefill is appended before the TextWatcher below is attached, so it does not trigger
        // validation; the show listener validates pre instead.
        taskEditText.append(pre);
        taskEditText.selectAll();
        layout.addView(taskEditText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("Ok", null);

        if(cancelable)
            builder.setNegativeButton("Cancel", null);

        //Text view set

        TextView customTitle = new TextView(context);
        customTitle.setText(title);
        customTitle.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
        customTitle.setTextColor(textColor);
        customTitle.setPadding(50,40,20,20);
        builder.setCustomTitle(customTitle);
        builder.setCancelable(cancelable);

        AlertDialog dialog = builder.create();
        taskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on each edit; a rejected value both disables Ok and makes its text
                // transparent, so the button looks absent rather than greyed.
                boolean canAccept = validateField.Evaluate(editable.toString());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canAccept);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(canAccept ? textColor : Color.TRANSPARENT);
            }
        });

        // Called before show(): the field takes focus now, and the keyboard request runs 200 ms
        // later on the field's queue.
        showKeyboard(context, taskEditText);
        // The buttons can be reached only once the dialog is shown, so the first validation and
        // button colouring happen here; when cancelable is false there is no negative button to
        // colour.
        dialog.setOnShowListener(dialog1 -> {
            boolean canAccept = validateField.Evaluate(pre);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canAccept);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(canAccept ? textColor : Color.TRANSPARENT);
            if(cancelable)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        });

        dialog.show();
        // The background and width are applied after show(), once the dialog's window is set up.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
        SetDialogWidth(dialog);

        //Override onclick to avoid dialog auto dismiss
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = String.valueOf(taskEditText.getText());
                onOk.OnInteract(s, dialog);
            }
        });

        return dialog;
    }

    /**
     * Gives the field focus, then asks the input method to show the keyboard after 200 ms, posted
     * to the view so it runs on its UI thread.
     */
    public static void showKeyboard(Context context, EditText editText)
    {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Hides the keyboard using the window token of the activity's focused view; when no view has
     * focus it does nothing.
     */
    public static void hideKeyboard(AppCompatActivity activity)
    {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows two fields: a single-line email-style field under message1 and a multi-line field of 4
     * to 8 rows under message2. The dialog is always cancelable and has a Cancel button. On Ok,
     * onOk gets both texts and then the dialog is dismissed.
     */
    public static AlertDialog showMultiTextInputDialog(Context context, String title, String message1, String message2, TwoParameterListener<String, String> onOk, TwoParameterFunction<String, String, Boolean> validateFields) {
        int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);
        int textSelectionColor = Utilities.GetColor(context, R.attr.TextSelection);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 0, 50, 0);

        TextView task_msg = new TextView(context);
        task_msg.setText(message1);
        task_msg.setTextColor(textColor);
        layout.addView(task_msg);

        EditText taskEditText1 = new EditText(context);
        taskEditText1.setTextColor(textColor);
        taskEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        taskEditText1.setHighlightColor(textSelectionColor);
        layout.addView(taskEditText1);

        task_msg = new TextView(context);
        task_msg.setText(message2);
        task_msg.setTextColor(textColor);
        layout.addView(task_msg);

        final EditText taskEditText2 = new EditText(context);
        taskEditText2.setTextColor(textColor);
        taskEditText2.setHighlightColor(textSelectionColor);
        taskEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        taskEditText2.setMinLines(4);
        taskEditText2.setMaxLines(8);
        taskEditText2.setGravity(Gravity.TOP);
        layout.addView(taskEditText2);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("Ok", null);

        builder.setNegativeButton("Cancel", null);

        //Text view set
        TextView customTitle = new TextView(context);
        customTitle.setText(title);
        customTitle.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
        customTitle.setTextColor(textColor);
        customTitle.setPadding(50,40,20,20);
        builder.setCustomTitle(customTitle);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        taskEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each field's watcher passes both current texts to the validator, so a change in
                // one field can enable or disable Ok depending on the other.
                boolean canAccept = validateFields.Evaluate(taskEditText1.getText().toString(), taskEditText2.getText().toString());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canAccept);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(canAccept ? textColor : Color.TRANSPARENT);
            }
        });

        taskEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean canAccept = validateFields.Evaluate(taskEditText1.getText().toString(), taskEditText2.getText().toString());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canAccept);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(canAccept ? textColor : Color.TRANSPARENT);
            }
        });

        showKeyboard(context, taskEditText1);
        dialog.setOnShowListener(dialog1 -> {
            // Both fields start empty, so the initial check uses two empty strings.
            boolean canAccept = validateFields.Evaluate("", "");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(canAccept);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(canAccept ? textColor : Color.TRANSPARENT);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
        SetDialogWidth(dialog);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s1 = String.valueOf(taskEditText1.getText());
                String s2 = String.valueOf(taskEditText2.getText());
                onOk.OnInteract(s1, s2);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static void showMessageDialog(Context context, String title, String message, boolean cancelable) {
        int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 0, 50, 0);

        TextView task_msg = new TextView(context);
        task_msg.setText(message);
        task_msg.setTextColor(textColor);
        layout.addView(task_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("Ok", null);

        // Without a title, 100 px of top padding takes the place the title would have used.
        if(title != null) {
            //Text view set
            TextView customTitle = new TextView(context);
            customTitle.setText(title);
            customTitle.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
            customTitle.setTextColor(textColor);
            customTitle.setPadding(50,40,20,20);
            builder.setCustomTitle(customTitle);
        }
        else
        {
            layout.setPadding(50, 100, 50, 0);
        }

        builder.setCancelable(cancelable);

        //Android UI must be created on main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
            SetDialogWidth(dialog);

            // Only the positive button is recoloured; its click simply dismisses the dialog.
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setTextColor(textColor);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        });
    }
}
