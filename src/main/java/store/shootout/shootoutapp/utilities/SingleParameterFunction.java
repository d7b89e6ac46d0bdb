/*
 * Single-method interface mapping one input to one result, usable as a lambda.
 */
package store.shootout.shootoutapp.utilities;

public interface SingleParameterFunction<TIn, TOut> {
    TOut Evaluate(TIn x);
}
