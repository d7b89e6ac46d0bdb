/*
 * Shows a cancelable yes/no AlertDialog with a custom title and message view. The text and both
 * buttons take their color from the LobbyGameOptionField theme attribute. Each button runs its
 * listener only if one was given, so either may be null. Cancelling the dialog runs neither
 * listener.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class ConfirmationDialog {

    public static void Show(Context context, String title, String message, String yesText, String noText, ParameterLessListener yesListener, ParameterLessListener noListener){


        int textColor = Utilities.GetColor(context, R.attr.LobbyGameOptionField);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        TextView theTitle = new TextView(context);
        theTitle.setText(title);
        theTitle.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);

        theTitle.setTextColor(textColor);
        // The left padding of 50 matches the message's, so the title and the text line up.
        theTitle.setPadding(50,40,20,20);
        builder.setCustomTitle(theTitle);

        TextView theMessage = new TextView(context);
        theMessage.setText(message);
        theMessage.setTextColor(textColor);
        theMessage.setPadding(50,0,50,0);
        builder.setView(theMessage);

        builder.setPositiveButton(yesText, (dialog, which) -> {
            if (yesListener != null) yesListener.OnInteract();

        });

        builder.setNegativeButton(noText, (dialog, which) -> {
            if (noListener != null) noListener.OnInteract();
        });

        AlertDialog dialog = builder.create();
        // The buttons only exist once the dialog is shown, so their color is set in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        });
        dialog.show();
        // The window background and width are changed after show(), once the dialog window is in
        // use.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
        Dialogs.SetDialogWidth(dialog);
    }
}
