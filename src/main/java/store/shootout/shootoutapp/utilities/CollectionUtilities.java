/*
 * Static helpers that test, search, map, filter and take maxima over a collection, returning plain
 * booleans, indexes, Maybe values or new LinkedLists. Most of them first copy the input into a
 * LinkedList and loop over that copy, so a callback that changes the source collection does not
 * disturb the loop. ForEach is the exception and iterates the collection itself. Any, FindFirst
 * and FindFirstIndex stop at the first match. All is built on Any, and RemoveIf on Filter.
 */
package store.shootout.shootoutapp.utilities;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CollectionUtilities {
    /**
     * Returns false for an empty collection because the loop never runs.
     */
    public static <T> boolean Any(final Collection<T> collection, final SingleParameterFunction<T, Boolean> predicate) {
        boolean result = false;

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            if (predicate.Evaluate(item)) {
                result = true;
                break;
            }
        }

        return result;
    }
    public static <T> boolean All(final Collection<T> collection, final SingleParameterFunction<T, Boolean> predicate) {
        // True when no item fails the predicate, so an empty collection gives true. For example,
        // with [1, 2] and x > 0 the negated predicate fails for both items, Any returns false, and
        // All returns true.
        return !Any(collection, item -> !predicate.Evaluate(item));
    }

    public static <T> Maybe<T> FindFirst(final Collection<T> collection, final SingleParameterFunction<T, Boolean> predicate) {
        Maybe<T> result = Maybe.empty();

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            if (predicate.Evaluate(item)) {
                result = Maybe.of(item);
                break;
            }
        }

        return result;
    }

    /**
     * The index follows the collection's own iteration order. The result is -1 when nothing
     * matches, including for an empty collection.
     */
    public static <T> int FindFirstIndex(final Collection<T> collection, final SingleParameterFunction<T, Boolean> predicate) {
        int n = 0;

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            if (predicate.Evaluate(item)) {
                return n;
            }

            ++n;
        }

        return -1;
    }

    public static <T, U> List<U> Map(final Collection<T> collection, final SingleParameterFunction<T, U> function) {
        final List<U> result = new LinkedList<>();

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            result.add(function.Evaluate(item));
        }

        return result;
    }

    public static <T> void ForEach(final Collection<T> collection, final SingleParameterListener<T> action) {
        // Unlike the other helpers this loops over the live collection, not a copy, so an action
        // that adds or removes items from it can make the iterator fail.
        for (final T item : collection) {
            action.OnInteract(item);
        }
    }

    public static <T> List<T> Filter(final Collection<T> collection, final SingleParameterFunction<T, Boolean> filter) {
        final List<T> result = new LinkedList<>();

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            if (filter.Evaluate(item)) {
                //noinspection UseBulkOperation
                result.add(item);
            }
        }

        return result;
    }

    /**
     * An item replaces the current best only when isGreaterThan(item, best) is true, so on ties
     * the earlier item stays. Empty input gives Maybe.empty().
     */
    public static <T> Maybe<T> Max(final Collection<T> collection, final TwoParameterFunction<T, T, Boolean> isGreaterThan) {
        Maybe<T> result = Maybe.empty();

        //noinspection ForLoopReplaceableByForEach
        for (final T item : new LinkedList<>(collection)) {
            if (!result.isPresent() || isGreaterThan.Evaluate(item, result.get())) {
                result = Maybe.of(item);
            }
        }

        return result;
    }

    /**
     * Uses a strict <, so the first of several equal maxima is kept. An empty collection gives
     * Maybe.empty().
     */
    public static Maybe<Float> Max(final Collection<Float> collection) {
        Maybe<Float> result = Maybe.empty();

        //noinspection ForLoopReplaceableByForEach
        for (final Float item : new LinkedList<>(collection)) {
            if (!result.isPresent() || result.get() < item) {
                result = Maybe.of(item);
            }
        }

        return result;
    }

    public static <T> void RemoveIf(final List<T> collection, final SingleParameterFunction<T, Boolean> predicate) {
        // All matches are collected into a separate list first, so the predicate never sees a list
        // that is partly modified.
        collection.removeAll(Filter(collection, predicate));
    }
}
