/*
 * Interface producing one value from no input, usable as a lambda.
 */
package store.shootout.shootoutapp.utilities;

public interface ZeroParameterFunction<T> {
    T Evaluate();
}
