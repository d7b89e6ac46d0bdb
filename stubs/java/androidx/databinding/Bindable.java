// Plain stand-in for the AndroidX data-binding runtime, written from this app's callers.
package androidx.databinding;

/** Marks a bindable property of a generated binding. */
public @interface Bindable {
}
