/*
 * Callback taking two values and returning nothing, usable as a lambda.
 */
package store.shootout.shootoutapp.utilities;

public interface TwoParameterAction<T, U> {
    void Interact(T t, U u);
}
