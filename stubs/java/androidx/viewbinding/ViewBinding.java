// Plain stand-in for the AndroidX data-binding runtime, written from this app's callers.
package androidx.viewbinding;

import android.view.View;

/** A binding that holds the root view of its layout. */
public interface ViewBinding {
    View getRoot();
}
