/*
 * One-value callback with the same shape as SingleParameterListener; Default returns a raw-typed
 * listener that does nothing.
 */
package store.shootout.shootoutapp.utilities;

public interface SingleParameterListenerWithMinDelay<T> {
    void OnInteract(T t);
    static <S> SingleParameterListenerWithMinDelay Default() {
        return new SingleParameterListenerWithMinDelay<S>() {
            @Override
            public void OnInteract(S s) {

            }
        };
    }
}
