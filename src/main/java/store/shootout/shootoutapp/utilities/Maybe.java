/*
 * Holds an optional value with a separate presence flag, so of(null) is present and holds null,
 * unlike empty(). get throws a RuntimeException when no value is present, so callers check
 * isPresent first.
 */
package store.shootout.shootoutapp.utilities;

public class Maybe<T> {
    private T _value = null;
    private boolean _isPresent;

    private Maybe() {
    }

    public static <T> Maybe<T> empty() {
        final Maybe<T> result = new Maybe<>();
        result._isPresent = false;
        return result;
    }

    public static <T> Maybe<T> of(final T value) {
        final Maybe<T> result = new Maybe<>();
        result._value = value;
        result._isPresent = true;
        return result;
    }

    public T get() {
        if (_isPresent) {
            return _value;
        } else {
            throw new RuntimeException("Value not present");
        }
    }

    public boolean isPresent() {
        return _isPresent;
    }
}
