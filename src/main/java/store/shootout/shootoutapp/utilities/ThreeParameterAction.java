/*
 * Callback taking three values and returning nothing, usable as a lambda.
 */
package store.shootout.shootoutapp.utilities;

public interface ThreeParameterAction<T, U, V> {
    void Interact(T t, U u, V v);
}
