/*
 * Formats typed text against a mask, where '#' marks an input slot and any other character is a
 * literal added automatically as the user types. beforeTextChanged records whether the edit
 * removed text. afterTextChanged then adds literals only for insertions, so deleting is never
 * undone by the watcher.
 */
package store.shootout.shootoutapp.ui.gui;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskWatcher implements TextWatcher {
    private boolean isRunning = false;
    private boolean isDeleting = false;
    private final String mask;

    public MaskWatcher(final String aMask) {
        mask = aMask;
    }

    public static MaskWatcher buildCpf() {
        return new MaskWatcher("###.###.###-##");
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // A deletion is when more characters were replaced than added.
        isDeleting = before > count;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (!isRunning && !isDeleting) {
            // Guards against re-entry, because append and insert change the text and call this
            // watcher again.
            isRunning = true;

            final int aCurrentLength = editable.length();

            if (aCurrentLength < mask.length()) {
                // If the next slot is a literal, it is appended; for example, "123" against the
                // built mask becomes "123.".
                if (mask.charAt(aCurrentLength) != '#') {
                    editable.append(mask.charAt(aCurrentLength));
                } else if (aCurrentLength > 0 && mask.charAt(aCurrentLength - 1) != '#') {
                    editable.insert(aCurrentLength - 1, mask, aCurrentLength - 1, aCurrentLength);
                }
            }

            isRunning = false;
        }
    }
    //---------------------------------------------------------------------------------------------
}
