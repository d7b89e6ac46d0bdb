// Plain stand-in for the AndroidX data-binding runtime, written from this app's callers.
package androidx.databinding;

/** The component handed to generated bindings; this app declares no binding adapters of its own. */
public interface DataBindingComponent {
}
