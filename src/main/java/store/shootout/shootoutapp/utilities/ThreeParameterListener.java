/*
 * Three-value callback; Default returns a raw-typed listener that ignores all three arguments.
 */
package store.shootout.shootoutapp.utilities;

public interface ThreeParameterListener<T, U, V> {
    void OnInteract(T t, U u, V v);
    static <A, B, C> ThreeParameterListener Default(){
        return new ThreeParameterListener<A, B, C>() {
            @Override
            public void OnInteract(A a, B b, C c) {

            }
        };
    };
}
