/*
 * Two-value callback; Default returns a raw-typed listener that ignores both arguments.
 */
package store.shootout.shootoutapp.utilities;

public interface TwoParameterListener<T, U> {
    void OnInteract(T t, U u);
    static <A, B, C> TwoParameterListener Default(){
        return new TwoParameterListener<A, B>() {
            @Override
            public void OnInteract(A t, B c) {

            }
        };
    };
}
