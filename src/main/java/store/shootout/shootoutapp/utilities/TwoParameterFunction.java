/*
 * Function of two inputs producing one result, usable as a lambda.
 */
package store.shootout.shootoutapp.utilities;

public interface TwoParameterFunction<T1, T2, R> {
    R Evaluate(T1 t1, T2 t2);
}
