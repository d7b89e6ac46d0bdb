/*
 * One-value callback; Default gives a raw-typed listener that ignores its argument.
 */
package store.shootout.shootoutapp.utilities;

public interface SingleParameterListener<T> {
    void OnInteract(T t);
    static <S> SingleParameterListener Default(){
        return new SingleParameterListener<S>() {
            @Override
            public void OnInteract(S s) {

            }
        };
    };
}
