/*
 * Holds three values in final fields; equality and hashing use all three items, and each item may
 * be null.
 */
package store.shootout.shootoutapp.utilities;

import java.util.Objects;

public class Triple<T, U, V> {
    public final T Item1;
    public final U Item2;
    public final V Item3;
    public Triple(T item1, U item2, V item3) {
        Item1 = item1;
        Item2 = item2;
        Item3 = item3;
    }
    public static <T, U, V> Triple<T, U, V> of(T item1, U item2, V item3) {
        return new Triple<T, U, V>(item1, item2, item3);
    }

    /*
     * 1st override : equals
     * 2nd override : hashCode
     * 3rd override : toString
     */
    @Override
    public boolean equals(Object obj) {
        // Generic types are erased, so only the items are compared; a null or non-Triple argument
        // gives false.
        if (obj instanceof Triple && Objects.equals(Item1, ((Triple<?, ?, ?>) obj).Item1) && Objects.equals(Item2, ((Triple<?, ?, ?>) obj).Item2) && Objects.equals(Item3, ((Triple<?, ?, ?>) obj).Item3)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int code = 0;
        // Weights are 961, 31 and 1, with null counted as 0. For (1, 2, 3) of Integers the code is
        // 961 + 62 + 3 = 1026. Equal triples get equal codes, as equals requires.
        code += Objects.hashCode(Item1) * 31 * 31;
        code += Objects.hashCode(Item2) * 31;
        code += Objects.hashCode(Item3);
        return code;
    }

    @Override
    public String toString() {
        return "(" + Item1 + ", " + Item2 + ", " + Item3 + ")";
    }
}
