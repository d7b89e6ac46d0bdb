/*
 * Callback contract that takes five typed arguments and returns nothing.
 */
package store.shootout.shootoutapp.utilities;

public interface FiveParameterAction<T1, T2, T3, T4, T5> {
    void Interact(final T1 item1, final T2 item2, final T3 item3, final T4 item4, final T5 item5);
}
